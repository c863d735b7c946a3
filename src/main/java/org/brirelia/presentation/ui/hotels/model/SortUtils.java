/*
 * Connects the sort radio buttons, the SortType stored in AppPreferences, and the comparators that
 * order Hotel lists. getSortType turns a checked button id into a SortType, and getSelectedBtnId
 * turns the saved preference back into a button id. getSortComparator builds a HotelsComparator
 * for a button id. In all three methods, anything they don't recognize falls back to distance, so
 * an unmatched id or value always ends up on distance sorting.
 */
package org.brirelia.presentation.ui.hotels.model;

import android.util.Log;

import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.hotels.api.entities.Hotel;

public class SortUtils {

    /**
     * Example: rbPrice gives PRICE, while 0 or any id not listed gives DISTANCE.
     */
    public static SortType getSortType(int selectedId) {
        switch (selectedId) {
            case R.id.rbDeals:
                return SortType.DEALS;
            case R.id.rbEvents:
                return SortType.MY_EVENTS;
            case R.id.rbFriends:
                return SortType.MY_FRIENDS;
            case R.id.rbDistance:
                return SortType.DISTANCE;
            case R.id.rbPopular:
                return SortType.POPULARITY;
            case R.id.rbPrice:
                return SortType.PRICE;
            case R.id.rbRating:
                return SortType.RATING;
            case R.id.rbStars:
                return SortType.STARS;
            default:
                return SortType.DISTANCE;
        }
    }

    public static int getSelectedBtnId() {
        // Logs at error level with an empty tag on every call.
        Log.e( "", "getSelectedBtnId : " + AppPreferences.INSTANCE.getHotelsSortSearch() );
        // A switch on an enum throws NullPointerException if the preference returns null, so the
        // distance default does not cover null.
        switch (AppPreferences.INSTANCE.getHotelsSortSearch()) {
            case DEALS:
                return R.id.rbDeals;
            case MY_EVENTS:
                return R.id.rbEvents;
            case MY_FRIENDS:
                return R.id.rbFriends;
            case DISTANCE:
                return R.id.rbDistance;
            case POPULARITY:
                return R.id.rbPopular;
            case PRICE:
                return R.id.rbPrice;
            case RATING:
                return R.id.rbRating;
            case STARS:
                return R.id.rbStars;
            default:
                return R.id.rbDistance;
        }
    }

    /**
     * Distance and price sort ascending, so the nearest or cheapest hotel comes first. Every other
     * key sorts descending, so the largest value comes first.
     */
    public static HotelsComparator<Hotel> getSortComparator(int btnId) {
        switch (btnId) {
            case R.id.rbDistance:
                return new HotelsComparator<Hotel>(true) {
                    @Override
                    protected double getCompareValue(Hotel hotel) {
                        return hotel.getProximityDistance();
                    }
                };
            case R.id.rbPopular:
                return new HotelsComparator<Hotel>(false) {
                    @Override
                    protected double getCompareValue(Hotel hotel) {
                        return hotel.getTripAdvisorReviewCount();
                    }
                };
            case R.id.rbPrice:
                return new HotelsComparator<Hotel>(true) {
                    @Override
                    protected double getCompareValue(Hotel hotel) {
                        return hotel.getAverageRate();
                    }
                };
            case R.id.rbDeals:
                return new HotelsComparator<Hotel>(false) {
                    @Override
                    protected double getCompareValue(Hotel hotel) {
                        // The key is the percentage discount from the base rate. Example: average
                        // rate 80 and base rate 100 give 100 − 8000/100 = 20. Sorting is
                        // descending, so bigger discounts come first.
                        return 100 - (hotel.getAverageRate() * 100) / hotel.getAverageBaseRate();
                    }
                };
            case R.id.rbStars:
                return new HotelsComparator<Hotel>(false) {
                    @Override
                    protected double getCompareValue(Hotel hotel) {
                        return hotel.getHotelRating();
                    }
                };
            case R.id.rbRating:
                return new HotelsComparator<Hotel>(false) {
                    @Override
                    protected double getCompareValue(Hotel hotel) {
                        return hotel.getTripAdvisorRating();
                    }
                };
            case R.id.rbFriends: {
                // The key is always 0, so every pair compares equal and the final order depends on
                // the sort used; a stable sort keeps the input order.
                return new HotelsComparator<Hotel>(false) {
                    @Override
                    protected double getCompareValue(Hotel hotel) {
                        return 0;
                    }
                };
            }
            case R.id.rbEvents: {
                // Uses the review count in descending order, the same key as the popularity sort.
                return new HotelsComparator<Hotel>(false) {
                    @Override
                    protected double getCompareValue(Hotel hotel) {
                        return hotel.getTripAdvisorReviewCount();
                    }
                };
            }
            default:
                // The same as the rbDistance case, so unknown ids sort by nearest first.
                return new HotelsComparator<Hotel>(true) {
                    @Override
                    protected double getCompareValue(Hotel hotel) {
                        return hotel.getProximityDistance();
                    }
                };
        }
    }

}
