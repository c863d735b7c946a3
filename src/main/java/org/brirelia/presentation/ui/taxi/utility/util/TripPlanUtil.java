/*
 * Reports whether a fragment was opened with the "TRIP PLAN" flag set in its arguments, defaulting
 * to false when absent.
 */
package org.brirelia.presentation.ui.taxi.utility.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class TripPlanUtil {

    public static boolean getIsTriPlan(Fragment fragment) {
        Bundle bundle = fragment.getArguments();
        if (bundle != null) {
            return bundle.getBoolean("TRIP PLAN", false);
        }
        return false;
    }
}
