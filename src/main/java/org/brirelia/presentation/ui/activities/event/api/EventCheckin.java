/*
 * Plain body object that Gson serializes for check-in requests. Each field maps to one JSON key. A
 * plain Gson instance ignores Expose, so all fields are written: ints default to 0 and null
 * strings are omitted.
 */
package org.brirelia.presentation.ui.activities.event.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EventCheckin {

	@Expose(serialize = true)
	@SerializedName("event_id")
	private int event_id;

	@Expose(serialize = true)
	@SerializedName("venue_id")
	private int venue_id;

	@Expose(serialize = true)
	@SerializedName("appId")
	private int appId;

	@Expose(serialize = true)
	@SerializedName("message")
	private String message;

	@Expose(serialize = true)
	@SerializedName("about")
	private String about;

	@Expose(serialize = true)
	@SerializedName("interest")
	private String interest;

	@Expose(serialize = true)
	@SerializedName("checkin_status")
	private int checkin_status;

	public void setCheckinStatus(int checkin_status) {
		this.checkin_status = checkin_status;
	}

	public int getCheckinStatus() {
		return checkin_status;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public int getEventId() {
		return event_id;
	}

	public void setEventId(int event_id) {
		this.event_id = event_id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getInterest() {
		return interest;
	}

	/**
	 * Writes the "interest" key, and RequestBuilder.setInterests calls it under this name.
	 */
	public void setInterst(String interest) {
		this.interest = interest;
	}

	public String getAbout() {
		return about;
	}

	public void setAbout(String about) {
		this.about = about;
	}

	public int getVenueId() {
		return venue_id;
	}

	public void setVenueId(int venue_id) {
		this.venue_id = venue_id;
	}
}
