/*
 * Event with no data; posting it is the whole message.
 */
package org.brirelia.presentation.ui.taxi.pojo;

public class RecreateRideEvent {

    public RecreateRideEvent() {
    }

}
