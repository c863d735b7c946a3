/*
 * Pairs one seat number with the passenger booked on it; OrderSeatsFragment builds one per chosen
 * seat and passes the list to the booking request body.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import org.brirelia.presentation.ui.transport.db.PeopleTickets;

/** A chosen seat and the passenger it is booked for. */
public class SeatToTicket {
    private final int seatNumber;
    private final PeopleTickets people;

    public SeatToTicket(int seatNumber, PeopleTickets people) {
        this.seatNumber = seatNumber;
        this.people = people;
    }

    public int getSeatNumber() {
        return seatNumber;
    }

    public PeopleTickets getPeople() {
        return people;
    }
}
