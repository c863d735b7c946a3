/*
 * Flight check-in record that is both stored through ORMLite and written to JSON through Gson.
 * Trip, check-in, flight and supplier strings go to both; the generated id and the segment
 * collection are database-only.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ORMLite maps this class to the named table; the empty constructor is what ORMLite uses to
 * instantiate rows.
 */
@DatabaseTable(tableName = "table_air_plane_chick")
public class AirPlaneCheckin {

	@Expose(serialize=true)
	@SerializedName("trip_id")
	@DatabaseField(columnName="trip_id")
	private String tripId;

	@Expose(serialize=true)
	@SerializedName("checkin_id")
	@DatabaseField(columnName="checkin_id")
	private String checkInId;

	/**
	 * The transient modifier keeps Gson from writing this field in any configuration; ORMLite
	 * assigns it on insert through generatedId.
	 */
	@Expose(serialize=false)
	@DatabaseField(generatedId = true)
	transient int id;

	@Expose(serialize=true)
	@SerializedName("flight")
	@DatabaseField(columnName="flight")
	private String flightId;

	@Expose(serialize=true)
	@SerializedName("supplier")
	@DatabaseField(columnName="supplier")
	private String supperlier;

	@ForeignCollectionField(eager = true, columnName = "segments")
	private Collection<Segment> segments;

	public AirPlaneCheckin() {

	}

	public String getTripId() {
		return tripId;
	}

	public void setTripId(String tripId) {
		this.tripId = tripId;
	}

	public String getCheckInId() {
		return checkInId;
	}

	public void setCheckInId(String checkInId) {
		this.checkInId = checkInId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFlightId() {
		return flightId;
	}

	public void setFlightId(String flightId) {
		this.flightId = flightId;
	}

	public String getSupperlier() {
		return supperlier;
	}

	public void setSupperlier(String supperlier) {
		this.supperlier = supperlier;
	}

	/**
	 * The stored collection is cast to List; when it is null a fresh empty list is returned and
	 * not kept, so adding to it does not change this object.
	 */
	public List<Segment> getSegments() {
		if(segments!=null)
			return (List<Segment>) segments;
		else
			return new ArrayList<Segment>();
	}

	public void setSegments(List<Segment> segments) {
		this.segments = segments;
	}

	/**
	 * Leaves out tripId and checkInId.
	 */
	@Override
	public String toString() {
		return "AirPlaneCheckin [id=" + id + ", flightId=" + flightId
				+ ", supperlier=" + supperlier + ", segments=" + segments + "]";
	}



}
