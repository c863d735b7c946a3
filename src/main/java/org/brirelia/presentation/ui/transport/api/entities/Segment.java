/*
 * Describes one flight segment, and each instance can be both parsed from JSON by Gson and stored
 * as a row of table_segment by ORMLite. Each data field uses the same name for its JSON key and
 * its column, so one object moves unchanged from the API response into the database. The
 * airPlaneCheckin reference is stored as a foreign key, and foreignAutoRefresh makes ORMLite load
 * the related check-in whenever a segment is queried. Times are kept as strings; Flight parses
 * departure_time and arrival_time with a day.month.year hours:minutes pattern to sort flights.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "table_segment")
public class Segment implements Serializable {

	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	@Expose(serialize = true)
	private int id;
	
	// Check-in this segment belongs to
	@DatabaseField(foreign = true, foreignAutoRefresh = true)
	private AirPlaneCheckin airPlaneCheckin;
	
	/**
	 * The field name is camelCase, but both the JSON key and the column are "flight_id" because
	 * each is named explicitly.
	 */
	@Expose(serialize = true)
	@DatabaseField(columnName = "flight_id")
	@SerializedName("flight_id")
	private String flightId;
	
	@DatabaseField(columnName = "checkin_id")
	private int checkinId;

	/**
	 * Position of the segment in its route. Flight finds the first and last segment by list
	 * position, not by this value.
	 */
	@Expose(serialize = true)
	@DatabaseField(columnName = "index")
	@SerializedName("index")
	private int index;

	/**
	 * The departure block holds country, city, airport and terminal as free strings. Nothing here
	 * checks their format or whether they are present, so a missing JSON key leaves a null column.
	 */
	@Expose(serialize = true)
	@DatabaseField(columnName = "departure_country_name")
	@SerializedName("departure_country_name")
	private String departure_country_name;

	@Expose(serialize = true)
	@DatabaseField(columnName = "departure_country_code")
	@SerializedName("departure_country_code")
	private String departure_country_code;

	@Expose(serialize = true)
	@DatabaseField(columnName = "departure_city_name")
	@SerializedName("departure_city_name")
	private String departure_city_name;

	@Expose(serialize = true)
	@DatabaseField(columnName = "departure_city_code")
	@SerializedName("departure_city_code")
	private String departure_city_code;

	@Expose(serialize = true)
	@DatabaseField(columnName = "departure_airport_name")
	@SerializedName("departure_airport_name")
	private String departure_airport_name;

	@Expose(serialize = true)
	@DatabaseField(columnName = "departure_airport_code")
	@SerializedName("departure_airport_code")
	private String departure_airport_code;

	@Expose(serialize = true)
	@DatabaseField(columnName = "departure_terminal_name")
	@SerializedName("departure_terminal_name")
	private String departure_terminal_name;

	/**
	 * Must follow the pattern Flight's df parses, day.month.year then hours:minutes, or the DEPART
	 * sort value and getStartTime become 0 for the flight.
	 */
	@Expose(serialize = true)
	@DatabaseField(columnName = "departure_time")
	@SerializedName("departure_time")
	private String departure_time;

	/**
	 * In the arrival block the country code comes before the name, the reverse of the departure
	 * block. Gson and ORMLite map fields by name, so this field order changes neither the JSON nor
	 * the table.
	 */
	@Expose(serialize = true)
	@DatabaseField(columnName = "arrival_country_code")
	@SerializedName("arrival_country_code")
	private String arrival_country_code;

	@Expose(serialize = true)
	@DatabaseField(columnName = "arrival_country_name")
	@SerializedName("arrival_country_name")
	private String arrival_country_name;

	@Expose(serialize = true)
	@DatabaseField(columnName = "arrival_city_code")
	@SerializedName("arrival_city_code")
	private String arrival_city_code;

	@Expose(serialize = true)
	@DatabaseField(columnName = "arrival_city_name")
	@SerializedName("arrival_city_name")
	private String arrival_city_name;

	@Expose(serialize = true)
	@DatabaseField(columnName = "arrival_airport_code")
	@SerializedName("arrival_airport_code")
	private String arrival_airport_code;

	@Expose(serialize = true)
	@DatabaseField(columnName = "arrival_airport_name")
	@SerializedName("arrival_airport_name")
	private String arrival_airport_name;

	@Expose(serialize = true)
	@DatabaseField(columnName = "arrival_terminal_name")
	@SerializedName("arrival_terminal_name")
	private String arrival_terminal_name;

	/**
	 * Flight's ARRIVE sort reads this value only from the last segment of the first route, and it
	 * is parsed with the same pattern as departure_time.
	 */
	@Expose(serialize = true)
	@DatabaseField(columnName = "arrival_time")
	@SerializedName("arrival_time")
	private String arrival_time;

	/**
	 * Supplier of this segment alone, separate from the validating_supplier held on Flight.
	 */
	@Expose(serialize = true)
	@DatabaseField(columnName = "supplier")
	@SerializedName("supplier")
	private String supplier;

	/**
	 * Kept as a String, so any leading zeros in the number survive parsing and storage.
	 */
	@Expose(serialize = true)
	@DatabaseField(columnName = "flight_number")
	@SerializedName("flight_number")
	private String flight_number;

	@Expose(serialize = true)
	@DatabaseField(columnName = "aircraft_code")
	@SerializedName("aircraft_code")
	private String aircraft_code;

	@Expose(serialize = true)
	@DatabaseField(columnName = "aircraft_name")
	@SerializedName("aircraft_name")
	private String aircraft_name;

	@Expose(serialize = true)
	@DatabaseField(columnName = "service_class_name")
	@SerializedName("service_class_name")
	private String service_class_name;

	@Expose(serialize = true)
	@DatabaseField(columnName = "service_class_code")
	@SerializedName("service_class_code")
	private String service_class_code;

	/**
	 * The annotations are in a different order than on the other fields, which has no effect on
	 * the mapping.
	 */
	@DatabaseField(columnName = "fare_code")
	@Expose(serialize = true)
	@SerializedName("fare_code")
	private String fare_code;

	/**
	 * The only accessor for the foreign reference; there is no getter. ORMLite writes the
	 * referenced check-in's id into the foreign column, so that check-in needs its id assigned
	 * before this segment is saved.
	 */
	public void setAirPlaneCheckin(AirPlaneCheckin airPlaneCheckin) {
		this.airPlaneCheckin = airPlaneCheckin;
	}
	
	
	/**
	 * Returns the plain int column, not an id read through airPlaneCheckin.
	 */
	public int getCheckinId() {
		return checkinId;
	}


	public void setCheckinId(int checkinId) {
		this.checkinId = checkinId;
	}


	public String getFlightId() {
		return flightId;
	}


	public void setFlightId(String flightId) {
		this.flightId = flightId;
	}


	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getDeparture_country_name() {
		return departure_country_name;
	}

	public void setDeparture_country_name(String departure_country_name) {
		this.departure_country_name = departure_country_name;
	}

	public String getDeparture_country_code() {
		return departure_country_code;
	}

	public void setDeparture_country_code(String departure_country_code) {
		this.departure_country_code = departure_country_code;
	}

	public String getDeparture_city_name() {
		return departure_city_name;
	}

	public void setDeparture_city_name(String departure_city_name) {
		this.departure_city_name = departure_city_name;
	}

	public String getDeparture_city_code() {
		return departure_city_code;
	}

	public void setDeparture_city_code(String departure_city_code) {
		this.departure_city_code = departure_city_code;
	}

	public String getDeparture_airport_name() {
		return departure_airport_name;
	}

	public void setDeparture_airport_name(String departure_airport_name) {
		this.departure_airport_name = departure_airport_name;
	}

	public String getDeparture_airport_code() {
		return departure_airport_code;
	}

	public void setDeparture_airport_code(String departure_airport_code) {
		this.departure_airport_code = departure_airport_code;
	}

	public String getDeparture_terminal_name() {
		return departure_terminal_name;
	}

	public void setDeparture_terminal_name(String departure_terminal_name) {
		this.departure_terminal_name = departure_terminal_name;
	}

	public String getDeparture_time() {
		return departure_time;
	}

	public void setDeparture_time(String departure_time) {
		this.departure_time = departure_time;
	}

	public String getArrival_country_code() {
		return arrival_country_code;
	}

	public void setArrival_country_code(String arrival_country_code) {
		this.arrival_country_code = arrival_country_code;
	}

	public String getArrival_country_name() {
		return arrival_country_name;
	}

	public void setArrival_country_name(String arrival_country_name) {
		this.arrival_country_name = arrival_country_name;
	}

	public String getArrival_city_code() {
		return arrival_city_code;
	}

	public void setArrival_city_code(String arrival_city_code) {
		this.arrival_city_code = arrival_city_code;
	}

	public String getArrival_city_name() {
		return arrival_city_name;
	}

	public void setArrival_city_name(String arrival_city_name) {
		this.arrival_city_name = arrival_city_name;
	}

	public String getArrival_airport_code() {
		return arrival_airport_code;
	}

	public void setArrival_airport_code(String arrival_airport_code) {
		this.arrival_airport_code = arrival_airport_code;
	}

	public String getArrival_airport_name() {
		return arrival_airport_name;
	}

	public void setArrival_airport_name(String arrival_airport_name) {
		this.arrival_airport_name = arrival_airport_name;
	}

	public String getArrival_terminal_name() {
		return arrival_terminal_name;
	}

	public void setArrival_terminal_name(String arrival_terminal_name) {
		this.arrival_terminal_name = arrival_terminal_name;
	}

	public String getArrival_time() {
		return arrival_time;
	}

	public void setArrival_time(String arrival_time) {
		this.arrival_time = arrival_time;
	}

	public String getSupplier() {
		return supplier;
	}

	public void setSupplier(String supplier) {
		this.supplier = supplier;
	}

	public String getFlight_number() {
		return flight_number;
	}

	public void setFlight_number(String flight_number) {
		this.flight_number = flight_number;
	}

	public String getAircraft_code() {
		return aircraft_code;
	}

	public void setAircraft_code(String aircraft_code) {
		this.aircraft_code = aircraft_code;
	}

	public String getAircraft_name() {
		return aircraft_name;
	}

	public void setAircraft_name(String aircraft_name) {
		this.aircraft_name = aircraft_name;
	}

	public String getService_class_name() {
		return service_class_name;
	}

	public void setService_class_name(String service_class_name) {
		this.service_class_name = service_class_name;
	}

	public String getService_class_code() {
		return service_class_code;
	}

	public void setService_class_code(String service_class_code) {
		this.service_class_code = service_class_code;
	}

	public String getFare_code() {
		return fare_code;
	}

	public void setFare_code(String fare_code) {
		this.fare_code = fare_code;
	}

	/**
	 * Lists the route and timetable fields but leaves out id, flightId, checkinId and the check-in
	 * reference, so printing a segment reads no data from the related check-in.
	 */
	@Override
	public String toString() {
		return "Segment [index=" + index + ", departure_country_name=" + departure_country_name
				+ ", departure_country_code=" + departure_country_code + ", departure_city_name=" + departure_city_name
				+ ", departure_city_code=" + departure_city_code + ", departure_airport_name=" + departure_airport_name
				+ ", departure_airport_code=" + departure_airport_code + ", departure_terminal_name="
				+ departure_terminal_name + ", departure_time=" + departure_time + ", arrival_country_code="
				+ arrival_country_code + ", arrival_country_name=" + arrival_country_name + ", arrival_city_code="
				+ arrival_city_code + ", arrival_city_name=" + arrival_city_name + ", arrival_airport_code="
				+ arrival_airport_code + ", arrival_airport_name=" + arrival_airport_name + ", arrival_terminal_name="
				+ arrival_terminal_name + ", arrival_time=" + arrival_time + ", supplier=" + supplier
				+ ", flight_number=" + flight_number + ", aircraft_code=" + aircraft_code + ", aircraft_name="
				+ aircraft_name + ", service_class_name=" + service_class_name + ", service_class_code="
				+ service_class_code + ", fare_code=" + fare_code + "]";
	}
}
