/*
 * Merges a profile's event and transport entries into one list of IActivity items, newest first.
 * getUserActivity copies both lists into a fresh list and sorts it with DESCENDING_COMPARATOR,
 * which other code can reuse.
 */
package org.brirelia.presentation.ui.activities.profile.fragment.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.utils.L;

public class ActivityUtils {
    public static List<IActivity> getUserActivity(Profile pProfile) {
        final List<IActivity> lActivityList = new ArrayList<>();

        // A null profile gives an empty, mutable list instead of null, so callers need no null
        // check.
        if (pProfile == null) {
            return lActivityList;
        }

        L.INSTANCE.d(pProfile.toString());

        lActivityList.addAll(pProfile.getEventsList());
        lActivityList.addAll(pProfile.getTransportList());
        // Collections.sort is stable, so an event and a transport with equal times keep the event
        // first.
        Collections.sort(lActivityList, DESCENDING_COMPARATOR);

        return lActivityList;
    }

    //region Sort comparators
    public static final Comparator<IActivity> DESCENDING_COMPARATOR = new Comparator<IActivity>() {
        @Override
        public int compare(IActivity lhs, IActivity rhs) {
            // Arguments are swapped to sort largest time first; for times 200 and 100 the result
            // is positive, so 200 goes earlier.
            return Long.compare(rhs.getActionTime(), lhs.getActionTime());
        }
    };
    //endregion
}
