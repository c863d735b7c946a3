/*
 * Contract for ticket-like items: their ETickets kind, ticket id and action time as a long.
 */
package org.brirelia.presentation.ui.activities.event.api;

public interface ITickets {
    ETickets getActivityType();

    int getTicketId();

    long getActionTime();
}
