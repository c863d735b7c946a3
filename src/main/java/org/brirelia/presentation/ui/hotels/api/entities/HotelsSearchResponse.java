/*
 * Wraps a hotel search result read from JSON, made of a session id and a list of hotel summaries,
 * and can reorder that list by ascending proximity distance.
 */
package org.brirelia.presentation.ui.hotels.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HotelsSearchResponse {
	
	@SerializedName("customerSessionId")
	@Expose(serialize = false)
	private String customerSessionId;
	@SerializedName("HotelSummary")
	@Expose(serialize = false)
	private List<Hotel> hotels;
	
	@Override
	public String toString() {
		// Relies on the list's own toString, so a null list prints as null.
		return customerSessionId+" : "+hotels;
	}

	/**
	 * @return the customerSessionId
	 */
	public String getCustomerSessionId() {
		return customerSessionId;
	}

	/**
	 * @param customerSessionId the customerSessionId to set
	 */
	public void setCustomerSessionId(String customerSessionId) {
		this.customerSessionId = customerSessionId;
	}

	/**
	 * @return the hotels
	 */
	public List<Hotel> getHotels() {
		return hotels;
	}

	/**
	 * @param hotels the hotels to set
	 */
	public void setHotels(List<Hotel> hotels) {
		this.hotels = hotels;
	}

	/**
	 * Sorts in place with Collections.sort, which is stable. For distances 3.2, 0.5 and 1.0 the
	 * list becomes 0.5, 1.0, 3.2, and hotels with equal distance keep their order. A null list is
	 * left alone.
	 */
	public void sortHotelsByDistance() {
		if (hotels != null) {
			Collections.sort(hotels, new Comparator<Hotel>() {
				public int compare(Hotel h1, Hotel h2) {
					if (h1.getProximityDistance() > h2.getProximityDistance()) {
						return 1;
					} else if (h1.getProximityDistance() < h2
							.getProximityDistance()) {
						return -1;
					} else {
						return 0;
					}
				}
			});
		}
	}


	
}
