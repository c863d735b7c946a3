/*
 * Stores the city of a ride as its own ORMLite row, keeping the city number and name carried under
 * the JSON keys id and name.
 */
package org.brirelia.presentation.ui.taxi.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ride_city_entity")
public class RideCity implements Serializable {

	private static final long serialVersionUID = 282908219546242311L;

	@DatabaseField(generatedId = true, columnName = "i")
	@SerializedName("i")
	private long i;

	@DatabaseField(columnName = "id")
	@Expose(serialize = true)
	@SerializedName("id")
	private int id;

	@DatabaseField(columnName = "name")
	@Expose(serialize = true)
	@SerializedName("name")
	private String name;

	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private TaxiRide taxiRide;

	public RideCity() {

	}
	

	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public TaxiRide getTaxiRide() {
		return taxiRide;
	}

	public void setTaxiRide(TaxiRide taxiRide) {
		this.taxiRide = taxiRide;
	}

	public long getI() {
		return i;
	}

	public void setI(long i) {
		this.i = i;
	}
}
