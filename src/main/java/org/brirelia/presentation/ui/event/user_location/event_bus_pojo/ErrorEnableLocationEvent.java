package org.brirelia.presentation.ui.event.user_location.event_bus_pojo;

/** Location is switched off on the device, so no location or city can be found. */
public class ErrorEnableLocationEvent {
}
