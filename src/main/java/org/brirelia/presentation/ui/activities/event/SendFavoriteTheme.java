package org.brirelia.presentation.ui.activities.event;

import org.brirelia.presentation.ui.schedule.api.ScheduleEvents;

public interface SendFavoriteTheme {
    void sendRqquest(ScheduleEvents scheduleEvents);
}
