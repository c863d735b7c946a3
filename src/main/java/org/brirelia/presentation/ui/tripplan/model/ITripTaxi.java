/*
 * Attaches two optional taxi entries, named to and from, to a trip-plan item, with a flag for
 * showing them.
 */
package org.brirelia.presentation.ui.tripplan.model;

public interface ITripTaxi {
    TripPlanTaxi getTaxiTo();

    TripPlanTaxi getTaxiFrom();

    void setTaxiTo(TripPlanTaxi taxiModel);

    void setTaxiFrom(TripPlanTaxi taxiModel);

    boolean isTaxiVisible();

    void setTripTaxiVisibility(boolean isVisible);
}
