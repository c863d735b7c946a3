/*
 * Callback that receives the schedule event chosen by the user.
 */
package org.brirelia.presentation.ui.schedule;

import org.brirelia.presentation.features.schedule.old.api.ScheduleEvent;

public interface OnEventSelectedListener {
    void onEventSelected(ScheduleEvent event);
}
