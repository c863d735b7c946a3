/*
 * Serves both as the Gson target for a reservation answer and as an ORMLite row in hotel_bookings,
 * so an object read from the network can be stored and updated later. ORMLite assigns the row id
 * on insert, and each other column mirrors one JSON key. Only the reservation status has a setter;
 * the cancel screen uses it to mark a stored booking cancelled and then updates the row.
 */
package org.brirelia.presentation.ui.hotels.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;

/** The booking engine's answer to a room reservation, kept for the booking history. */
@DatabaseTable(tableName = "hotel_bookings")
public class BookingResponse {

	/**
	 * A shared pattern with a two-digit month, two-digit day and four-digit year. The arrival and
	 * departure fields stay plain strings and are not parsed inside this class.
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

	/**
	 * Has no JSON annotations. ORMLite fills this id when the row is created, and Dao.update uses
	 * it to find the row to overwrite.
	 */
	@DatabaseField(generatedId = true, columnName = "id")
	private int id;
	@SerializedName("itineraryId")
	@Expose(serialize = false)
	@DatabaseField(columnName = "itinerary_id")
	private long itineraryId;
	@SerializedName("confirmationNumbers")
	@Expose(serialize = false)
	@DatabaseField(columnName = "confirmation_numbers")
	private long confirmationNumbers;
	/**
	 * Gson matches the JSON value against the constant names CF, PS, UC, ER and DT. With Gson's
	 * default enum handling, a value that matches none of them is read as null.
	 */
	@SerializedName("reservationStatusCode")
	@Expose(serialize = false)
	@DatabaseField(columnName = "reservation_status_code")
	private ReservationStatusCode reservationStatusCode;
	@SerializedName("arrivalDate")
	@Expose(serialize = false)
	@DatabaseField(columnName = "arrival_date")
	private String arrivalDate;
	@SerializedName("departureDate")
	@Expose(serialize = false)
	@DatabaseField(columnName = "departure_date")
	private String departureDate;
	@SerializedName("roomDescription")
	@Expose(serialize = false)
	@DatabaseField(columnName = "room_description")
	private String roomDescription;
	@SerializedName("hotelCity")
	@Expose(serialize = false)
	@DatabaseField(columnName = "hotel_city")
	private String hotelCity;
	@SerializedName("hotelAddress")
	@Expose(serialize = false)
	@DatabaseField(columnName = "hotel_address")
	private String hotelAddress;
	/**
	 * A float, so fractional ratings survive the round trip through JSON and the database column.
	 */
	@SerializedName("tripAdvisorRating")
	@Expose(serialize = false)
	@DatabaseField(columnName = "trip_advisor_rating")
	private float tripAdvisorRating;

	public int getId() {
		return id;
	}

	public long getItineraryId() {
		return itineraryId;
	}

	public long getConfirmationNumbers() {
		return confirmationNumbers;
	}

	public ReservationStatusCode getReservationStatusCode() {
		return reservationStatusCode;
	}

	public void setReservationStatusCode(ReservationStatusCode reservationStatusCode) {
		this.reservationStatusCode = reservationStatusCode;
	}

	public String getArrivalDate() {
		return arrivalDate;
	}

	public String getDepartureDate() {
		return departureDate;
	}

	public String getRoomDescription() {
		return roomDescription;
	}

	public String getHotelCity() {
		return hotelCity;
	}

	public String getHotelAddress() {
		return hotelAddress;
	}

	public float getTripAdvisorRating() {
		return tripAdvisorRating;
	}
}
