/*
 * Integer flags for a user's favorite state, two string keys, and a two-value ticket enum.
 */
package org.brirelia.presentation.ui.activities.event;

public class EventConst {

    public static final int FAVORIT_USER = 1;

    public static final int NOT_FAVORIT_USER = 0;

    public static final String EVENT_ID = "event_id";

    public static final String TICKET_TYPE = "ticket_type";

    enum TICKET_TIKE{
        FORWARD,
        BACK;
    }


}
