/*
 * Holds one shared string constant, EVENT_ID, whose value is its name.
 */
package org.brirelia.presentation.ui.event.user_location;

public class EventLocationUtils {
    public static final String EVENT_ID = "EVENT_ID";
}
