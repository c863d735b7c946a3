/*
 * One user read from JSON: id, display name and avatar. HotelEventsResponse indexes users by id.
 * toString returns only the name, so a list that shows this object prints the name, or null if it
 * is missing.
 */
package org.brirelia.presentation.ui.hotels.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A user who goes to an event near the hotel. */
public class User {

	@SerializedName("id")
	@Expose(serialize = false)
	private long id;
	@SerializedName("name")
	@Expose(serialize = false)
	private String name;
	@SerializedName("avatar")
	@Expose(serialize = false)
	private String avatar;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}

	@Override
	public String toString() {
		return name;
	}
}
