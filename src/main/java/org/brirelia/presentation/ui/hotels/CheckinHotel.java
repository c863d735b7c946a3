/*
 * Holds one hotel check-in, both as Gson reads it from the server and as the app fills it through
 * setters before sending it. The JSON keys come from @SerializedName, so "checkin_id" maps to id.
 * The stay dates are whole seconds, which CheckinsAdapter multiplies by 1000 before formatting.
 */
package org.brirelia.presentation.ui.hotels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A user's check-in at a hotel for the stay dates (seconds). */
public class CheckinHotel {

	@Expose
	@SerializedName("checkin_id")
	private int id;
	@Expose
	@SerializedName("hotel_id")
	private long hotelId;
	@Expose
	@SerializedName("in_date")
	private long inDate;
	@Expose
	@SerializedName("out_date")
	private long outDate;
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("stars")
	private float stars;
	@Expose
	@SerializedName("photo_url")
	private String photoUrl;
	@Expose
	@SerializedName("city")
	private String city;

	public int getId() {
		return id;
	}

	/**
	 * Takes a long but stores an int: the cast keeps only the low 32 bits, so an id of 2147483648
	 * is stored as -2147483648.
	 */
	public void setId(long id) {
		this.id = (int) id;
	}

	public long getHotelId() {
		return hotelId;
	}

	public void setHotelId(long hotelId) {
		this.hotelId = hotelId;
	}

	public long getInDate() {
		return inDate;
	}

	public void setInDate(long inDate) {
		this.inDate = inDate;
	}

	public long getOutDate() {
		return outDate;
	}

	public void setOutDate(long outDate) {
		this.outDate = outDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public float getStars() {
		return stars;
	}

	public void setStars(float stars) {
		this.stars = stars;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
