/*
 * Holds the events and users of one answer and builds an id-to-user index over the users list.
 * Gson fills both lists. The map is transient, so Gson skips it and it stays an empty HashMap from
 * its initializer. createUsersMap must run after parsing, before getUsersMap returns anything
 * useful.
 */
package org.brirelia.presentation.ui.hotels.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;

/** Events near a hotel in the stay's dates, with the users who go to them. */
public class HotelEventsResponse {

	@SerializedName("events")
	@Expose(serialize = false)
	private List<Event> events = new ArrayList<>();
	@SerializedName("users")
	@Expose(serialize = false)
	private List<User> users = new ArrayList<>();

	private transient Map<Long, User> usersMap = new HashMap<>();

	public List<Event> getEvents() {
		return events;
	}

	/**
	 * Rebuilds the map from scratch on each call. If two users share an id, the later one in the
	 * list wins.
	 */
	public void createUsersMap() {
		usersMap = new HashMap<>();
		for (User user : users) {
			usersMap.put(user.getId(), user);
		}
	}

	public Map<Long, User> getUsersMap() {
		return usersMap;
	}
}
