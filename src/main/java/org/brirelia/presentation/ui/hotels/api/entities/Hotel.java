/*
 * A read-only mirror of one hotel entry in a search answer. Gson fills each field from the JSON
 * key named in its @SerializedName and leaves 0 or null for any key that is absent. Location,
 * distance, rates, ratings and the thumbnail are the data a hotel list or map needs. Only toString
 * does more than return a field.
 */
package org.brirelia.presentation.ui.hotels.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A hotel summary of a search answer ("HotelSummary"). */
public class Hotel {

	@SerializedName("hotelId")
	@Expose(serialize = false)
	private long hotelId;
	@SerializedName("name")
	@Expose(serialize = false)
	private String name;
	@SerializedName("city")
	@Expose(serialize = false)
	private String city;
	/**
	 * The JSON key is address1, so the field stays null if the answer carries the address under
	 * any other key.
	 */
	@SerializedName("address1")
	@Expose(serialize = false)
	private String address;
	@SerializedName("hotelRating")
	@Expose(serialize = false)
	private float hotelRating;
	@SerializedName("tripAdvisorRating")
	@Expose(serialize = false)
	private float tripAdvisorRating;
	@SerializedName("tripAdvisorReviewCount")
	@Expose(serialize = false)
	private int tripAdvisorReviewCount;
	/**
	 * A bare number whose unit is given by proximityUnit, so the two must be read together.
	 */
	@SerializedName("proximityDistance")
	@Expose(serialize = false)
	private float proximityDistance;
	@SerializedName("proximityUnit")
	@Expose(serialize = false)
	private String proximityUnit;
	/**
	 * lowRate is a double, while the other rates are floats. All rates are in the currency named
	 * by rateCurrencyCode.
	 */
	@SerializedName("lowRate")
	@Expose(serialize = false)
	private double lowRate;
	@SerializedName("averageRate")
	@Expose(serialize = false)
	private float averageRate;
	@SerializedName("averageBaseRate")
	@Expose(serialize = false)
	private float averageBaseRate;
	@SerializedName("rateCurrencyCode")
	@Expose(serialize = false)
	private String rateCurrencyCode;
	@SerializedName("currentAllotment")
	@Expose(serialize = false)
	private float currentAllotment;
	/**
	 * Latitude and longitude are doubles. They default to 0.0 when the keys are absent, which is a
	 * real point rather than "no location".
	 */
	@SerializedName("latitude")
	@Expose(serialize = false)
	private double latitude;
	@SerializedName("longitude")
	@Expose(serialize = false)
	private double longitude;
	@SerializedName("amenityMask")
	@Expose(serialize = false)
	private long amenityMask;
	@SerializedName("rateKey")
	@Expose(serialize = false)
	private String rateKey;
	@SerializedName("thumbNailUrl")
	@Expose(serialize = false)
	private String thumbNailUrl;

	public long getHotelId() {
		return hotelId;
	}

	public String getName() {
		return name;
	}

	public String getCity() {
		return city;
	}

	public String getAddress() {
		return address;
	}

	public float getHotelRating() {
		return hotelRating;
	}

	public float getTripAdvisorRating() {
		return tripAdvisorRating;
	}

	public int getTripAdvisorReviewCount() {
		return tripAdvisorReviewCount;
	}

	public float getProximityDistance() {
		return proximityDistance;
	}

	public String getProximityUnit() {
		return proximityUnit;
	}

	public double getLowRate() {
		return lowRate;
	}

	public float getAverageRate() {
		return averageRate;
	}

	public float getAverageBaseRate() {
		return averageBaseRate;
	}

	public String getRateCurrencyCode() {
		return rateCurrencyCode;
	}

	public float getCurrentAllotment() {
		return currentAllotment;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public long getAmenityMask() {
		return amenityMask;
	}

	public String getRateKey() {
		return rateKey;
	}

	public String getThumbNailUrl() {
		return thumbNailUrl;
	}

	@Override
	public String toString() {
		// Joins the id and the name for logs. For example, id 123 and name Grand print as "123 :
		// Grand", and a missing name prints as null.
		return hotelId + " : " + name;
	}
}
