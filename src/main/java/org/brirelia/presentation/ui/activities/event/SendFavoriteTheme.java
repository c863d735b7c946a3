/*
 * Callback handing a ScheduleEvents object to sendRqquest.
 */
package org.brirelia.presentation.ui.activities.event;

import org.brirelia.presentation.features.schedule.old.api.ScheduleEvents;

public interface SendFavoriteTheme {
    void sendRqquest(ScheduleEvents scheduleEvents);
}
