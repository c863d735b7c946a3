/*
 * Holds the hotel search filter: dates, price range, distance, stars, number of adults and child
 * ages, stored in a private SharedPreferences file. Each call to getConfig builds a new instance,
 * which reads the stored values, or defaults, when it is created. Setters change only this
 * in-memory copy, and nothing is written until save stores all fields together. Two instances
 * therefore do not see each other's unsaved changes, and the last one saved overwrites every
 * field.
 */
package org.brirelia.presentation.ui.hotels.model;

import android.content.Context;
import android.content.SharedPreferences;

public class HotelsFilterConfig {

    /**
     * 24 h × 60 min × 60 s × 1000 ms = 86,400,000.
     */
    public static final long DAY_IN_MILIS = 86400000;

    private static final String HOTELS_CONFIG_PREFS = "hotels.config.prefs";

    private long dateFrom;
    private long dateTo;

    private int minPrice;
    private int maxPrice;
    private int distance;
    private int stars;

    private int numbAdults;

    private String childAges;

    private Context context;

    /**
     * Private, so instances come only from getConfig, which always reads from storage.
     */
    private HotelsFilterConfig(Context context) {
        this.context = context;
        this.inittialize();
    }

    public static HotelsFilterConfig getConfig(Context context) {
        return new HotelsFilterConfig( context );
    }

    private void inittialize() {
        SharedPreferences prefs = context.getSharedPreferences(
                HOTELS_CONFIG_PREFS, Context.MODE_PRIVATE );
        // The defaults depend on the time of reading: check-in is now and check-out is a day
        // later. currentTimeMillis is called twice, so the default range can be a few milliseconds
        // longer than one day.
        this.dateFrom = prefs.getLong( Flags.DATE_FROM_KEY, System.currentTimeMillis() );
        this.dateTo = prefs.getLong( Flags.DATE_TO_KEY,
                System.currentTimeMillis() + DAY_IN_MILIS );
        this.minPrice = prefs.getInt( Flags.MIN_PRICE_KEY, 0 );
        // With no stored values, the defaults are min price 0, max price 1000, distance 79, stars
        // 1, adults 1 and an empty child-ages string.
        this.maxPrice = prefs.getInt( Flags.MAX_PRICE_KEY, 1000 );
        this.distance = prefs.getInt( Flags.DISTANCE_KEY, 79 );
        this.stars = prefs.getInt( Flags.STARS_KEY, 1 );
        this.numbAdults = prefs.getInt( Flags.NUMB_ADULTS_KEY, 1 );
        this.childAges = prefs.getString( Flags.CHILD_AGES_KEY, "" );
    }

    public void save() {
        SharedPreferences prefs = this.context.getSharedPreferences(
                HOTELS_CONFIG_PREFS, Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong( Flags.DATE_FROM_KEY, this.dateFrom );
        editor.putLong( Flags.DATE_TO_KEY, this.dateTo );
        editor.putInt( Flags.MIN_PRICE_KEY, this.minPrice );
        editor.putInt( Flags.MAX_PRICE_KEY, this.maxPrice );
        editor.putInt( Flags.DISTANCE_KEY, this.distance );
        editor.putInt( Flags.STARS_KEY, this.stars );
        editor.putInt( Flags.NUMB_ADULTS_KEY, this.numbAdults );
        // An empty string removes the key rather than storing it, and a later read returns the
        // same "" default. If setChildAges was given null, length() throws NullPointerException
        // here and nothing is written.
        if (this.childAges.length() == 0) {
            editor.remove( Flags.CHILD_AGES_KEY );
        } else {
            editor.putString( Flags.CHILD_AGES_KEY, this.childAges );
        }
        // commit writes synchronously. Its boolean result is ignored, so a failed write goes
        // unnoticed.
        editor.commit();
    }

    public long getDateFrom() {
        return this.dateFrom;
    }

    public void setDateFrom(long dateFrom) {
        this.dateFrom = dateFrom;
    }

    public long getDateTo() {
        return this.dateTo;
    }

    public void setDateTo(long dateTo) {
        this.dateTo = dateTo;
    }

    public int getMinPrice() {
        return this.minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public int getMaxPrice() {
        return this.maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
    }

    public int getDistance() {
        return this.distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getStars() {
        return this.stars;
    }

    public void setStars(int stars) {
        this.stars = stars;
    }

    public int getNumbAdults() {
        return this.numbAdults;
    }

    public void setNumbAdults(int numbAdults) {
        this.numbAdults = numbAdults;
    }

    public String getChildAges() {
        return this.childAges;
    }

    public void setChildAges(String childAges) {
        this.childAges = childAges;
    }

    /**
     * These strings are the stored keys. Renaming one leaves values saved under the old name
     * unread.
     */
    private static class Flags {
        public static final String DATE_FROM_KEY = "key.dateFrom";
        public static final String DATE_TO_KEY = "key.dateTo";
        public static final String MIN_PRICE_KEY = "key.minPrice";
        public static final String MAX_PRICE_KEY = "key.maxPrice";
        public static final String DISTANCE_KEY = "key.distance";
        public static final String STARS_KEY = "key.stars";
        public static final String NUMB_ADULTS_KEY = "key.numbAdults";
        public static final String CHILD_AGES_KEY = "key.childAges";
    }

}
