/*
 * The orders a hotel list can be sorted in. SortUtils maps each one to a radio button.
 */
package org.brirelia.presentation.ui.hotels.model;

public enum SortType {
    POPULARITY,
    DEALS,
    PRICE,
    STARS,
    RATING,
    DISTANCE,
    MY_FRIENDS,
    MY_EVENTS
}
