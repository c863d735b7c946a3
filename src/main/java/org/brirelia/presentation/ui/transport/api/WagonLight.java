/*
 * Holds wagon seat count, subclass and class as read from JSON; every field is marked not to be
 * serialized, so it only matters on input when Gson honours @Expose.
 */
package org.brirelia.presentation.ui.transport.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WagonLight implements Serializable {

	@Expose(serialize=false)
	@SerializedName("seats")
	private int seats;

	@Expose(serialize=false)
	@SerializedName("subclass")
	private int subclass;

	/**
	 * The JSON key "class" is mapped here because class is a reserved word in Java.
	 */
	@Expose(serialize=false)
	@SerializedName("class")
	private String wagonClass;

	public int getSubclass() {
		return subclass;
	}

	public void setSubclass(int subclass) {
		this.subclass = subclass;
	}

	public String getWagonClass() {
		return wagonClass;
	}

	public void setWagonClass(String wagonClass) {
		this.wagonClass = wagonClass;
	}

	public int getSeats() {
		return seats;
	}

	public void setSeats(int seats) {
		this.seats = seats;
	}

}
