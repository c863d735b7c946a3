package org.brirelia.presentation.ui.transport.events;

/** The user wants to buy a train ticket on the partner site. */
public class RussiaTrainTicketEvent {
}
