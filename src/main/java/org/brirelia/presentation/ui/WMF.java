/*
 * Collects app-wide constants in nested holders: a default search radius, activity request codes,
 * an intent extra key, integer indices for fragments, and the result page addresses of a ticket
 * purchase. Most fragment indices are offsets from TrainCarriegeFragment_INDEX, so their values
 * move together if that base changes.
 */
package org.brirelia.presentation.ui;

public class WMF {
    public static class Defaults {
        /**
         * Declared as a boxed Integer, so it is not a compile-time constant and cannot serve as a
         * switch case label.
         */
        public static final Integer SEARCH_EVENTS_RADIUS = 300;
    }

    public static class RequestCodes {
        public static final int TransportMainActivity_RSULT_CODE = 100;
        /**
         * Evaluates to 101, one past the other request code, so results from the two activities
         * can be told apart.
         */
        public static final int TransportSearchResultsActivity_RSULT_CODE = TransportMainActivity_RSULT_CODE + 1;
    }

    public static class Extras {
        public static final String TICKET_ID_EXTRA = "extra.ticket.id";
    }

    /**
     * Indices run from 100 to 132 with no repeats: TrainWagons is 100, the base is 101, offsets +1
     * to +11 fill 102 to 112, the hotel block takes 113 to 119, and offsets +19 to +31 fill 120 to
     * 132.
     */
    public static class Fragments {
        public final static int TrainWagonsFragment_INDEX = 100;
        public final static int TrainCarriegeFragment_INDEX = 101;
        public final static int OrderSeatsFragment_INDEX = TrainCarriegeFragment_INDEX + 1;
        public final static int SavedPassengersFragment_INDEX = TrainCarriegeFragment_INDEX + 2;
        public final static int AddPassengerFragment_INDEX = TrainCarriegeFragment_INDEX + 3;
        public final static int RegisterUserFragment_INDEX = TrainCarriegeFragment_INDEX + 4;
        public final static int OrderTicketsRulesFragment_INDEX = TrainCarriegeFragment_INDEX + 5;
        public final static int BuyTicketsFragment_INDEX = TrainCarriegeFragment_INDEX + 6;
        public final static int TicketDetailsFragment_INDEX = TrainCarriegeFragment_INDEX + 7;
        public final static int TripOfferFragment_INDEX = TrainCarriegeFragment_INDEX + 8;
        public final static int TrainDetailsFragment_INDEX = TrainCarriegeFragment_INDEX + 10;
        public final static int FilterFragment_INDEX = TrainCarriegeFragment_INDEX + 11;
        /**
         * A literal, not an offset, so changing TrainCarriegeFragment_INDEX would move the offset
         * entries onto or away from 113 to 119 while the hotel entries stay put.
         */
        public static final int HotelBookNow_INDEX = 113;
        public static final int HotelRoomDetails_INDEX = HotelBookNow_INDEX + 1;
        public static final int HotelOpenMapDetails_INDEX = HotelBookNow_INDEX + 2;
        public static final int HotelTravelers_INDEX = HotelBookNow_INDEX + 3;
        public static final int HotelCreditCard_INDEX = HotelBookNow_INDEX + 4;
        public static final int HotelTravelersInfo_INDEX = HotelBookNow_INDEX + 5;
        public static final int HotelGallary_INDEX = HotelBookNow_INDEX + 6;

        public final static int AirPlaneFragment_INDEX = TrainCarriegeFragment_INDEX + 19;
        public final static int AirPlaneBookingFragment_INDEX = TrainCarriegeFragment_INDEX + 20;
        public final static int AirPlaneBuyTicketFragment_INDEX = TrainCarriegeFragment_INDEX + 21;
        public final static int AirPlaneBookingDetailsFragment_INDEX = TrainCarriegeFragment_INDEX + 22;

        public static final int BookingFragment_INDEX = TrainCarriegeFragment_INDEX + 23;
        public final static int BookingDetailsFragment_INDEX = TrainCarriegeFragment_INDEX + 24;
        public final static int SortDialog_INDEX = TrainCarriegeFragment_INDEX + 25;
        public final static int HotelDetailsFragment_INDEX = TrainCarriegeFragment_INDEX + 26;
        public final static int HotelBookingCancel_INDEX = TrainCarriegeFragment_INDEX + 27;

        public final static int CheckinsListFragment_INDEX = TrainCarriegeFragment_INDEX + 28;
        public final static int PeoplesListFragment_INDEX = TrainCarriegeFragment_INDEX + 29;
        public final static int EventsListFragment_INDEX = TrainCarriegeFragment_INDEX + 30;
        public final static int ProfileFragment_INDEX = TrainCarriegeFragment_INDEX + 31;


        /**
         * Offset +9 gives 110, the slot between TripOfferFragment (109) and TrainDetailsFragment
         * (111), even though it is declared last.
         */
        public static final int MyTicketsFragment_INDEX = TrainCarriegeFragment_INDEX + 9;
    }

    public static final String BUY_TICKET_SUCCSESS_OPERATION_URL = "https://files.example/WMF_buy_ticket/success.html";
    public static final String BUY_TICKET_UNSUCCSESS_OPERATION_URL = "https://files.example/WMF_buy_ticket/unsuccess.html";

}
