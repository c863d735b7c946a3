/*
 * Declares three string constants used as database names, for phones, taxi services and city taxi
 * carriers.
 */
package org.brirelia.presentation.ui;

public class AssetDbContract {

    public static final String PHONES_DB_NAME = "phones";
    public static final String TAXI_SERVICES_DB_NAME = "taxi_services_db";
    public static final String TAXI_CARRIERS_CITY_DB_NAME = "taxi_carriers_city";

}
