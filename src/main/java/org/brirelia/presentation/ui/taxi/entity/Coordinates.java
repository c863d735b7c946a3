/*
 * Holds a ride's start and end points as four coordinate columns in coordinates_entity, mapped the
 * same way to JSON. A ride row stores only this row's generated id, and because that link is
 * marked foreignAutoCreate, creating the ride also inserts a new Coordinates.
 */
package org.brirelia.presentation.ui.taxi.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "coordinates_entity")
public class Coordinates implements Serializable {

	private static final long serialVersionUID = 173755425354270324L;

	/**
	 * Assigned by the database on insert; while it is 0 the object counts as not yet stored, which
	 * is what lets a ride create it automatically.
	 */
	@DatabaseField(generatedId = true, columnName = "id")
	@Expose(serialize = true)
	@SerializedName("id")
	private long id;

	@DatabaseField(columnName = "from_lat")
	@Expose(serialize = true)
	@SerializedName("from_lat")
	private double fromLat;

	@DatabaseField(columnName = "from_lng")
	@Expose(serialize = true)
	@SerializedName("from_lng")
	private double fromLng;

	@DatabaseField(columnName = "to_lat")
	@Expose(serialize = true)
	@SerializedName("to_lat")
	private double toLat;

	@DatabaseField(columnName = "to_lng")
	@Expose(serialize = true)
	@SerializedName("to_lng")
	private double toLng;

	/**
	 * Back-reference to the owning ride, stored as its id and loaded in full when this row is
	 * queried.
	 */
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private TaxiRide taxiRide;

	public double getFromLat() {
		return fromLat;
	}

	public void setFromLat(double fromLat) {
		this.fromLat = fromLat;
	}

	public double getFromLng() {
		return fromLng;
	}

	public void setFromLng(double fromLng) {
		this.fromLng = fromLng;
	}

	public double getToLat() {
		return toLat;
	}

	public void setToLat(double toLat) {
		this.toLat = toLat;
	}

	public double getToLng() {
		return toLng;
	}

	public void setToLng(double toLng) {
		this.toLng = toLng;
	}

	public TaxiRide getTaxiRide() {
		return taxiRide;
	}

	public void setTaxiRide(TaxiRide taxiRide) {
		this.taxiRide = taxiRide;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

}
