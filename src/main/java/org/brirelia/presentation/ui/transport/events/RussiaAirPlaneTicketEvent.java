package org.brirelia.presentation.ui.transport.events;

/** The user wants to buy a flight on the partner site. */
public class RussiaAirPlaneTicketEvent {
}
