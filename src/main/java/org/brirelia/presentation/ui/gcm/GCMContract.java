package org.brirelia.presentation.ui.gcm;

/** Broadcast actions sent when a push arrives. */
public final class GCMContract {
    /** A meeting partner switched GPS sharing on or off. */
    public static final String ACTION_MEETING_GPS_CHANGE = "org.brirelia.gcm.ACTION_MEETING_GPS_CHANGE";

    /**
     * Holds constants only and is never instantiated.
     */
    private GCMContract() {
    }
}
