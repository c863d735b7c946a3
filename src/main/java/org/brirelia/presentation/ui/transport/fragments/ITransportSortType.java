/*
 * Gives a long sort key for departure, arrival or time on the road.
 */
package org.brirelia.presentation.ui.transport.fragments;

public interface ITransportSortType {
    enum TransportSortType {
        DEPART, ARRIVE, TIMEINROAD;
    }

    long  getSortValue(TransportSortType sortType);
}
