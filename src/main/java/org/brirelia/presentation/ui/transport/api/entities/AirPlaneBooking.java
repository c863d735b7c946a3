/*
 * Request body for a flight booking: a session id, a flight id and a passenger list, all exposed
 * for serialization so Gson writes them under the snake_case keys.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AirPlaneBooking{	
	@Expose(serialize=true)
	@SerializedName("session_id")
	private String session_id;


	@Expose(serialize=true)
	@SerializedName("flight_id")
	private String flight_id;

	/**
	 * The list goes out under the plural key "passengers" although the field and its accessors are
	 * singular; Gson follows the annotation, not the accessor names.
	 */
	@Expose(serialize=true)
	@SerializedName("passengers")
	private List<AirplanePassenger> passenger;
	
	public String getSessionId() {
		return session_id;
	}

	public void setSessionId(String session_id) {
		this.session_id = session_id;
	}

	public String getFlightId() {
		return flight_id;
	}

	public void setFlightId(String flight_id) {
		this.flight_id = flight_id;
	}

	public List<AirplanePassenger> getPassenger() {
		return passenger;
	}

	public void setPassenger(List<AirplanePassenger> passenger) {
		this.passenger = passenger;
	}
}
