/*
 * Holds the URL strings used to reach the taxi service, a share link prefix and the Google
 * Directions endpoint. Most taxi endpoints are built by appending a versioned path to one base
 * URL.
 */
package org.brirelia.presentation.ui.taxi.utility.contract;

public class CallTaxiApiContract {

    //process of call taxi
    public static final String SHARE_TAXI_URL = "http://share.example/rides/";
    /**
     * Every REQUEST_ and CHECK_ constant below is derived from this base, so changing it moves all
     * of them at once, while the share and directions URLs stay independent.
     */
    public static final String REQUEST_TAXI_BASE_URL = "https://api.rides.example/api";
    public static final String REQUEST_GET_ALL_GROUP_TAXI_URL = REQUEST_TAXI_BASE_URL + "/v3/taxi/all";
    public static final String REQUEST_GET_ALL_GROUP_IN_RADIUS = REQUEST_TAXI_BASE_URL + "/v3/taxi/all_by_radius";
    public static final String REQUEST_TAXI_IN_CITY_URL = REQUEST_TAXI_BASE_URL + "/v3/taxi/carrier/allByCity";
    public static final String REQUEST_TAXI_CALCULATE_COST_URL = REQUEST_TAXI_BASE_URL + "/v3/taxi/carrier/calculate";
    public static final String REQUEST_JOIN_GROUP_TAXI_URL = REQUEST_TAXI_BASE_URL + "/v3/taxi/join";
    /**
     * Endpoints ending in a slash (get, order, cancel, my_online_info and user geo) are shaped so
     * a path segment can follow directly; the others end at a bare path name.
     */
    public static final String REQUEST_GET_GROUP_BY_ID_TAXI_URL = REQUEST_TAXI_BASE_URL + "/v3/taxi/get/";
    public static final String REQUEST_TAXI_RIDE_INFO_URL = REQUEST_TAXI_BASE_URL + "/v3/taxi/ride_info";
    public static final String REQUEST_ORDER_TAXI_URL = REQUEST_TAXI_BASE_URL + "/v3/taxi/order/";
    public static final String REQUEST_DELETE_GROUP_BY_ID_TAXI_URL = REQUEST_TAXI_BASE_URL + "/v3/taxi/cancel/";
    public static final String REQUEST_GET_ALL_USER_TAXI_GROUP_URL = REQUEST_TAXI_BASE_URL + "/v3/taxi/all_my_history";
    public static final String REQUEST_ONLINE_RIDE_STATUS_INFO = REQUEST_TAXI_BASE_URL + "/v3/taxi/my_online_info/";
    public static final String CHECK_UBER_TOKEN_REQUEST = REQUEST_TAXI_BASE_URL + "/v3/taxi/carrier/check_uber_token";

    public static final String REQUEST_SAVE_USER_GEO_LOCATION = REQUEST_TAXI_BASE_URL + "/v3/user/geo/";

    //google api
    public static final String ROAD_REQUEST = "https://maps.googleapis.com/maps/api/directions/json?";
}
