/*
 * Response from a booking call: a locator and an expiration time, both read from JSON only, since
 * neither field is marked for serialization.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AirplaneBookingResponce {
	

	@Expose(serialize=false)
	@SerializedName("locator")
	public String locator;
	
	/**
	 * Held as an int; the field name keeps the JSON's snake_case, and its getter and setter follow
	 * it.
	 */
	@Expose(serialize=false)
	@SerializedName("expiration_time")
	public int expiration_time;

	public String getLocator() {
		return locator;
	}

	public void setLocator(String locator) {
		this.locator = locator;
	}


	public int getExpiration_time() {
		return expiration_time;
	}

	public void setExpiration_time(int expiration_time) {
		this.expiration_time = expiration_time;
	}

	@Override
	public String toString() {
		return "AirplaneBookingResponce [locator=" + locator
				+ ", expiration_time=" + expiration_time + "]";
	}
	
	
}
