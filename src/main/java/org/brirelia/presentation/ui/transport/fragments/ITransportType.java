/*
 * Tells whether an item is a train entry or an airplane entry.
 */
package org.brirelia.presentation.ui.transport.fragments;

public interface ITransportType {
    enum TransportType {
        TRAIN, AIRPLANE;
    }

    TransportType getTransportType();
}
