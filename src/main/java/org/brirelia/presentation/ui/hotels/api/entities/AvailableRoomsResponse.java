/*
 * Holds a room availability answer for one hotel: the hotel id plus the rooms listed under the
 * JSON key HotelRoomResponse.
 */
package org.brirelia.presentation.ui.hotels.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AvailableRoomsResponse {

	@SerializedName("hotelId")
	@Expose(serialize = false)
	private long hotelId;
	/**
	 * The JSON key differs from the field name, so both sides must change together. The list stays
	 * null when the key is absent, because the field has no initializer.
	 */
	@SerializedName("HotelRoomResponse")
	@Expose(serialize = false)
	private List<Room> rooms;

	public long getHotelId() {
		return hotelId;
	}

	public List<Room> getRooms() {
		return rooms;
	}

	@Override
	public String toString() {
		return hotelId + " : " + rooms;
	}
}
