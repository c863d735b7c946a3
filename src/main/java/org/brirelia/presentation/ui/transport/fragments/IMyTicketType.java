/*
 * A ticket in the user's list: a transport type plus an integer ticket id.
 */
package org.brirelia.presentation.ui.transport.fragments;

public interface IMyTicketType extends ITransportType {
    int getTicketId();
}
