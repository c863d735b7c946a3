/*
 * One row of hotel_history, holding a copy of the data a history list shows (name, image, price,
 * currency, stars, city), so the list can be drawn from the database alone. bookingResponseId
 * links to a BookingResponse row; the cancel screen loads the booking through it and sends the
 * stored email. The linked BookingResponse object sits in a field ORMLite does not store, and it
 * stays null until setBookingResponse is called.
 */
package org.brirelia.presentation.ui.hotels.model.local;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.brirelia.presentation.ui.hotels.api.entities.BookingResponse;

/** A hotel of my activities: a check-in (booking_resp_id -1) or a booked room. */
@DatabaseTable(tableName = "hotel_history")
public class HotelHistoryItem implements Serializable {

	/**
	 * An Integer rather than an int, so a new object has a null id until ORMLite assigns one on
	 * create.
	 */
	@DatabaseField(generatedId = true, columnName = "id")
	private Integer id;
	@DatabaseField(columnName = "hotel_id")
	private Integer hotelId;
	@DatabaseField(columnName = "checkin_id")
	private Integer checkinId;
	/**
	 * An int, unlike the Integer columns, so it reads 0 when never set rather than null.
	 */
	@DatabaseField(columnName = "booking_resp_id")
	private int bookingResponseId;
	@DatabaseField(columnName = "hotel_name")
	private String hotelName;
	@DatabaseField(columnName = "img_url")
	private String imgUrl;
	@DatabaseField(columnName = "price")
	private float price;
	@DatabaseField(columnName = "currency")
	private String currency;
	@DatabaseField(columnName = "stars")
	private float stars;
	@DatabaseField(columnName = "rate_key")
	private String rateKey;
	/**
	 * The email the booking was made with. The cancel screen sends it with the cancel request.
	 */
	@DatabaseField(columnName = "email")
	private String email;
	@DatabaseField(columnName = "city")
	private String city;

	/**
	 * transient keeps this field out of Java serialization. A copy passed through a Bundle
	 * therefore comes back with null here, even when the original had it set.
	 */
	private transient BookingResponse bookingResponse;

	public Integer getId() {
		return id;
	}

	public Integer getHotelId() {
		return hotelId;
	}

	public void setHotelId(Integer hotelId) {
		this.hotelId = hotelId;
	}

	public Integer getCheckinId() {
		return checkinId;
	}

	public void setCheckinId(Integer checkinId) {
		this.checkinId = checkinId;
	}

	public int getBookingResponseId() {
		return bookingResponseId;
	}

	public void setBookingResponseId(int bookingResponseId) {
		this.bookingResponseId = bookingResponseId;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public float getStars() {
		return stars;
	}

	public void setStars(float stars) {
		this.stars = stars;
	}

	public String getRateKey() {
		return rateKey;
	}

	public void setRateKey(String rateKey) {
		this.rateKey = rateKey;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public BookingResponse getBookingResponse() {
		return bookingResponse;
	}

	public void setBookingResponse(BookingResponse bookingResponse) {
		this.bookingResponse = bookingResponse;
	}
}
