/*
 * Common shape of the timeline entries that ActivityUtils merges and sorts.
 */
package org.brirelia.presentation.ui.activities.profile.fragment.api;

public interface IActivity {
    
    long getActionTime();

    long getActivityId();

    EActivity getActivityType();
}
