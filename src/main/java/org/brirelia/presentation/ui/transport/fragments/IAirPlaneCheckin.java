/*
 * Callback contract to check in, or delete a check-in, for a given flight.
 */
package org.brirelia.presentation.ui.transport.fragments;

import org.brirelia.presentation.ui.transport.api.entities.AirPlaneCheckin;
import org.brirelia.presentation.ui.transport.api.entities.Flight;

public interface IAirPlaneCheckin {
    void checkin(AirPlaneCheckin checkin, Flight flight);

    void deleteCheckin(AirPlaneCheckin checkin, Flight flight);
}
