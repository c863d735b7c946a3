/*
 * Describes one booked air ticket as a row of table_tickets_air_plane that can also be filled from
 * JSON. Every field has @Expose(serialize = false), so a Gson instance set to require @Expose
 * reads these keys but leaves them out when it writes JSON. The row id assigned by the database is
 * what the UI receives through getTicketId, and getTransportType always reports AIRPLANE so the
 * ticket can sit in a list with other transport kinds.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.brirelia.presentation.ui.transport.fragments.IMyTicketType;
import org.brirelia.presentation.ui.transport.fragments.ITransportType;

@DatabaseTable(tableName = "table_tickets_air_plane")
public class TicketAirPlane implements Serializable, IMyTicketType {

	private static final long serialVersionUID = 1L;
	@DatabaseField(generatedId = true)
	@Expose(serialize = false)
	int id;
	@Expose(serialize = false)
	@SerializedName("index")
	@DatabaseField(columnName = "index")
	private int index;
	@Expose(serialize = false)
	@SerializedName("locator")
	@DatabaseField(columnName = "locator")
	private String locator;
	@Expose(serialize = false)
	@SerializedName("reservation_id")
	@DatabaseField(columnName = "reservation_id")
	private String reservationId;
	@Expose(serialize = false)
	@SerializedName("status")
	@DatabaseField(columnName = "status")
	private String status;
	@Expose(serialize = false)
	@SerializedName("bookingdate")
	@DatabaseField(columnName = "bookingdate")
	private String bookingDate;
	@Expose(serialize = false)
	@SerializedName("departurecityname")
	@DatabaseField(columnName = "departurecityname")
	private String departureCityName;
	/**
	 * The JSON key and column are "departurecitytime", not "departuretime", while the arrival side
	 * uses "arrivaltime".
	 */
	@Expose(serialize = false)
	@SerializedName("departurecitytime")
	@DatabaseField(columnName = "departurecitytime")
	private String departureTime;
	@Expose(serialize = false)
	@SerializedName("arrivalcityname")
	@DatabaseField(columnName = "arrivalcityname")
	private String arrivalCityName;
	@Expose(serialize = false)
	@SerializedName("arrivaltime")
	@DatabaseField(columnName = "arrivaltime")
	private String arrivalTime;
	/**
	 * One float with no currency field beside it, unlike Flight, which stores its amounts per
	 * currency.
	 */
	@Expose(serialize = false)
	@SerializedName("price")
	@DatabaseField(columnName = "price")
	private float price;
	/**
	 * Stored and parsed like the other strings; toString does not print it.
	 */
	@Expose(serialize = false)
	@SerializedName("transplantation")
	@DatabaseField(columnName = "transplantation")
	private String transplantation;

	@Override
	public String toString() {
		return "TicketAirPlane [id=" + id + ", index=" + index + ", locator=" + locator + ", reservationId="
				+ reservationId + ", status=" + status + ", bookingDate=" + bookingDate + ", departureCityName="
				+ departureCityName + ", departureTime=" + departureTime + ", arrivalCityName=" + arrivalCityName
				+ ", arrivalTime=" + arrivalTime + ", price=" + price + "]";
	}

	public String getDepartureCityName() {
		return departureCityName;
	}

	public void setDepartureCityName(String departureCityName) {
		this.departureCityName = departureCityName;
	}

	public String getTransplantation() {
		return transplantation;
	}

	public void setTransplantation(String transplantation) {
		this.transplantation = transplantation;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getLocator() {
		return locator;
	}

	public void setLocator(String locator) {
		this.locator = locator;
	}

	public String getReservationId() {
		return reservationId;
	}

	public void setReservationId(String reservationId) {
		this.reservationId = reservationId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBookingDate() {
		return bookingDate;
	}

	public void setBookingDate(String bookingDate) {
		this.bookingDate = bookingDate;
	}

	public String getDepartureTime() {
		return departureTime;
	}

	public void setDepartureTime(String departureTime) {
		this.departureTime = departureTime;
	}

	public String getArrivalCityName() {
		return arrivalCityName;
	}

	public void setArrivalCityName(String arrivalCityName) {
		this.arrivalCityName = arrivalCityName;
	}

	public String getArrivalTime() {
		return arrivalTime;
	}

	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	@Override
	public ITransportType.TransportType getTransportType() {
		return ITransportType.TransportType.AIRPLANE;
	}

	/**
	 * Returns the database id, so it is 0 for a ticket that was parsed from JSON without an "id"
	 * key and not yet saved.
	 */
	@Override
	public int getTicketId() {
		return id;
	}

}
