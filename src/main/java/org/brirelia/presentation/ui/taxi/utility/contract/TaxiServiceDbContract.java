/*
 * Names the taxi service store and its fields for cost, phones, city, cover and link values. _ID
 * and ID are separate keys, so an underscore-prefixed row id and a plain id field stay distinct.
 */
package org.brirelia.presentation.ui.taxi.utility.contract;

public class TaxiServiceDbContract {

    public static final String DB_NAME = "taxi_service";
    public static final String _ID = "_id";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String AVG_COST = "avg_cost";
    public static final String MIN_COST = "min_cost";
    public static final String PHONES = "phones";
    public static final String CITY_ID = "city_id";
    public static final String CITY = "city";
    public static final String COVER = "cover";
    public static final String ANDROID_URL = "android_url";
}
