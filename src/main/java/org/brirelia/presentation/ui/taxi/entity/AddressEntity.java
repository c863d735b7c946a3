/*
 * Holds one map point as an ORMLite row in address_entity and as Gson JSON with the same keys; a
 * LatLng is split into its two coordinates, and a ride row points at the point through its
 * generated id.
 */
package org.brirelia.presentation.ui.taxi.entity;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "address_entity")
public class AddressEntity implements Serializable {

	private static final long serialVersionUID = -7325573103390539812L;

	@DatabaseField(generatedId = true, columnName = "id")
	@Expose(serialize = true)
	@SerializedName("id")
	private long id;

	@DatabaseField(columnName = "longitude")
	@Expose(serialize = true)
	@SerializedName("longitude")
	private double longitude;

	@DatabaseField(columnName = "latitude")
	@Expose(serialize = true)
	@SerializedName("latitude")
	private double latitude;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private TaxiRide taxiRide;

	/**
	 * Copies both coordinates, e.g. LatLng(52.5, 13.4) gives latitude 52.5 and longitude 13.4; a
	 * null argument throws NullPointerException.
	 */
	public AddressEntity(LatLng latlng) {
		longitude = latlng.longitude;
		latitude = latlng.latitude;
	}

	public AddressEntity() {

	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public TaxiRide getTaxiRide() {
		return taxiRide;
	}

	public void setTaxiRide(TaxiRide taxiRide) {
		this.taxiRide = taxiRide;
	}

}
