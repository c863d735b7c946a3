/*
 * Collects shared constants for the taxi screens: integer codes for taxi kind, ride status, order
 * direction and origin, plus string keys and labels. The class is abstract and holds only static
 * members. Values repeat across groups, with 1 meaning group taxi, active status, taxi type, sent
 * ride info, online order and event origin, so a number is only meaningful together with the group
 * it came from.
 */
package org.brirelia.presentation.ui.taxi.utility.contract;

public abstract class CallTaxiContract {

    //all taxi type
    public static final int INDIVIDUAL_TAXI = 0;
    public static final int GROUP_TAXI = 1;

    public static final String TYPE_KEY = "TAXI TYPE KEY";
    public static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;

    public static final String RIDE_ID = "ID";

    //taxi state
    public final static short TAXI_STATUS_CANCELED = 0;
    /**
     * Ride statuses run from 0 for canceled to 3; they are shorts, so comparing them with int
     * values widens them first.
     */
    public final static short TAXI_STATUS_ACTIVE = 1;
    public final static short TAXI_STATUS_FINISHED = 2;
    public final static short TAXI_STATUS_WEIT = 3;

    //taxi types
    public final static byte TAXI = 1;
    public final static byte CAR = 2;

    //taxi ride states
    public static final int RIDE_INFO_NOT_SEND = 0;
    public static final int RIDE_INFO_SEND = 1;

    //key to group taxi fragment
    public static final String MAP_ARG_FIRST_MARKER = "MAP ARG FIRST";
    public static final String MAP_ARG_SECOND_MARKER = "MAP ARG SECOND";
    public static final String MAP_CITY_KEY = "MAP CITY KEY";
    public static final String MAP_ARG_HOME_ADDRESS = "MAP ARG HOME ADDRESS";
    public static final String MAP_ARG_WORK_ADDRESS = "MAP ARG WORK ADDRESS";
    public static final String MAP_ARG_KEY = "MAP ARG KEY";

    //taxi_order_type
    public static final int ORDER_ONLINE = 1;
    public static final String TAXI_ORDER_TYPE = "TAXI ORDER TYPE";
    public static final String TAXI_ORDER_TYPE_ONLINE = "TAXI ORDER TYPE ONLINE";

    public static final String TRIP_PLAN = "TRIP PLAN";

    //tabs
    public static final String TAB_CALL_TAXI = "CALL TAXI";
    public static final String TAB_CALL_TAXI_HISTORY = "MY HISTORY";

    public final static String RECREATE_TAXI = "RECREATE_TAXI";
    public final static String CALL_INDIVIDUAL_TAXI = "CALL INDIVIDUAL TAXI";
    public final static String BROAD_TAXI = "BROAD TAXI";
    public final static String JOIN_TO_GROUP_TAXI = "JOIN TO GROUP TAXI";

    //origin ride
    public static final String TAXI_TRAIN_AFTER = "TAXI TRAIN AFTER";
    public static final String TAXI_TRAIN_BEFORE = "TAXI TRAIN BEFORE";

    public static final String TAXI_HOTEL_AFTER = "TAXI HOTEL AFTER";
    /**
     * This key and TAXI_EVENT_BEFORE end in a trailing space, unlike their AFTER partners, so
     * anything matching them must use the constant rather than retyping the text.
     */
    public static final String TAXI_HOTEL_BEFORE = "TAXI HOTEL BEFORE ";

    public static final String TAXI_EVENT_AFTER = "TAXI EVENT AFTER";
    public static final String TAXI_EVENT_BEFORE = "TAXI EVENT BEFORE ";

    public static final String TAXI_EVENT = "TAXI EVENT";

    //taxi order types
    public static final short TAXI_AFTER = 0;
    /**
     * Order direction is 0 for after and 1 for before.
     */
    public static final short TAXI_BEFORE = 1;


    //taxi origins
    public static final short EVENT_TAXI = 1;
    /**
     * Origin codes start at 1 for events, with 2 for trains.
     */
    public static final short TRAIN_TAXI = 2;
    public static final String TAXI_RIDE = "TAXI RIDE";
    public static final String TRAIN_CHECK_IN_ID = "TRAIN CHECK IN ID";
    public static final String TAXI_NUMBER_KEY = "TAXI NUMBER KEY";
    public static final String UNKNOWN = "Unknown";
}
