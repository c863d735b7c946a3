/*
 * JSON keys for ticket data, a message fragment used to spot lookup failures, and ticket sale
 * status codes 0 to 4.
 */
package org.brirelia.presentation.ui.activities.event;

public class EventTicketContract {

    public static final String EVENT_TICKET_STATUS = "status";

    public static final String EVENT_COUPONS = "coupons";

    public static final String PRICE = "price";

    public static final String EVENT_TICKETS = "tickets";


    /**
     * Matched by substring against Volley error messages in EventLocationActivity.
     */
    public static final String NO_INTERNET_CONNECTION_MESSAGE = "No address associated with hostname";

    public static final int WE_DONT_SELL = 0;
    public static final int SELL = 1;
    public static final int ALL_TICKETS_SOLD = 2;
    public static final int STOP_SELLING = 3;
    public static final int WELL_BE_SOON = 4;

}
