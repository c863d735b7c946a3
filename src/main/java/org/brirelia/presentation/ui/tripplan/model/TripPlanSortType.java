/*
 * Common view that trip-plan items share for sorting: type code, availability and check-in id.
 */
package org.brirelia.presentation.ui.tripplan.model;

public interface TripPlanSortType {
    int getTripPlanType();
    boolean isAvailable();
    int getCheckin_id();
}
