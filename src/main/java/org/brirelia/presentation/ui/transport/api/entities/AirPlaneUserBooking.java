package org.brirelia.presentation.ui.transport.api.entities;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Wrapper for one page of a user's bookings. Every field is exposed for both reading and writing.
 */
public class AirPlaneUserBooking {

	/**
	 * The JSON key is "items" and holds a count, not the list itself. The list arrives under
	 * "bookings".
	 */
	@Expose(serialize=true)
	@SerializedName("items")
	private int itemCount;

	@Expose(serialize=true)
	@SerializedName("page")
	private int page;

	@Expose(serialize=true)
	@SerializedName("bookings")
	private List<Booking> bookings;


	/**
	 * @return the itemCount
	 */
	public int getItemCount() {
		return itemCount;
	}

	/**
	 * @param itemCount the itemCount to set
	 */
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	/**
	 * @return the page
	 */
	public int getPage() {
		return page;
	}

	/**
	 * @param page the page to set
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * @return the bookings
	 */
	public List<Booking> getBookings() {
		return bookings;
	}

	/**
	 * @param bookings the bookings to set
	 */
	public void setBookings(List<Booking> bookings) {
		this.bookings = bookings;
	}

	@Override
	public String toString() {
		return "AirPlaneUserBooking [itemCount=" + itemCount + ", page=" + page
				+ ", bookings=" + bookings + "]";
	}

	/**
	 * Status codes compared in getTicketStatus. The match is exact and case-sensitive, so "p" or
	 * "P " falls through to the default label.
	 */
	class StatusConst {
		public static final  String P 	= "P";
		public static final  String PN 	= "PN";
		public static final  String PC 	= "PC";
		public static final  String C 	= "C";
		public static final  String CR 	= "CR";
		public static final  String OR 	= "OR";
		public static final  String R 	= "R";
		public static final  String CU  = "CU";
		public static final  String CO  = "CO";
		public static final  String NP  = "NP";
	}

	/**
	 * Maps a booking status code to a display label. A null code and any code not listed below
	 * both return the initial value of s.
	 */
	public static String getTicketStatus(String statusConst, Context c) {
		// This default stays unless one of the branches below matches.
		String s = "An know status";

		// codes not listed below are reported as unknown
		if(statusConst != null) {

			// Each test uses equals, so branch order does not matter: "P" never matches "PN" or
			// "PC". C, CU and CO all produce the same label.
			if(StatusConst.P.equals(statusConst))
				s = "оплачен и выписан";

			else if(StatusConst.PN.equals(statusConst))
				s = "оплачен";

			else if(StatusConst.PC.equals(statusConst))
				s = "оплачен после аннулирования";

			else if(StatusConst.C.equals(statusConst))
				s = "аннулирован";

			else if(StatusConst.CR.equals(statusConst))
				s = "в процессе возврата";

			else if(StatusConst.OR.equals(statusConst))
				s = "заявка на возврат";

			else if(StatusConst.R.equals(statusConst))
				s = "возвращён";

			else if(StatusConst.CU.equals(statusConst))
				s = "аннулирован";

			else if(StatusConst.CO.equals(statusConst))
				s = "аннулирован";

			else if(StatusConst.NP.equals(statusConst))
				s = "оплата не подтвердилась";
		}

		return s;
	}


	/**
	 * One booking entry in the list. It is an inner class, so each instance is tied to an
	 * enclosing AirPlaneUserBooking.
	 */
	public class Booking{

		@Expose(serialize=true)
		@SerializedName("locator")
		private String locator;

		@Expose(serialize=true)
		@SerializedName("status")
		private String status;

		@Expose(serialize=true)
		@SerializedName("reservation_id")
		private String reservationId;

		/**
		 * Kept as the raw string from the server and never parsed here, unlike expirationDate,
		 * which arrives as a number.
		 */
		@Expose(serialize=true)
		@SerializedName("booking_date")
		private String bookingDate;

		/**
		 * Numeric value stored in a long. Its unit is not fixed by this class.
		 */
		@Expose(serialize=true)
		@SerializedName("expiration_date")
		private long expirationDate;

		/**
		 * Uses the price type nested in Flight, so changes to Flight.Price change this JSON shape
		 * too.
		 */
		@Expose(serialize=true)
		@SerializedName("price")
		private Flight.Price price;

		/**
		 * A float keeps about seven significant digits. For example, 123456.78 is held as
		 * 123456.78125, so large amounts can drift in the last cent.
		 */
		@Expose(serialize=true)
		@SerializedName("paid_price")
		private float paidPrice;

		@Expose(serialize=true)
		@SerializedName("paid_currency")
		private String paidCurrency;

		@Expose(serialize=true)
		@SerializedName("validating_supplier")
		private String validatingSupplier;

		/**
		 * Each booking carries its own passenger list, separate from any list sent in
		 * AirPlaneBooking.
		 */
		@Expose(serialize=true)
		@SerializedName("passengers")
		private List<AirplanePassenger> passengers;

		/**
		 * One entry for each flight segment of the booking. Each entry carries its own index and
		 * routeId.
		 */
		@Expose(serialize=true)
		@SerializedName("locations")
		private List<Location> locations;

		/**
		 * @return the bookingDate
		 */
		public String getBookingDate() {
			return bookingDate;
		}
		/**
		 * @param bookingDate the bookingDate to set
		 */
		public void setBookingDate(String bookingDate) {
			this.bookingDate = bookingDate;
		}
		/**
		 * @return the locator
		 */
		public String getLocator() {
			return locator;
		}
		/**
		 * @param locator the locator to set
		 */
		public void setLocator(String locator) {
			this.locator = locator;
		}
		/**
		 * @return the status
		 */
		public String getStatus() {
			return status;
		}
		/**
		 * @param status the status to set
		 */
		public void setStatus(String status) {
			this.status = status;
		}
		/**
		 * @return the reservationId
		 */
		public String getReservationId() {
			return reservationId;
		}
		/**
		 * @param reservationId the reservationId to set
		 */
		public void setReservationId(String reservationId) {
			this.reservationId = reservationId;
		}
		/**
		 * @return the expirationDate
		 */
		public long getExpirationDate() {
			return expirationDate;
		}
		/**
		 * @param expirationDate the expirationDate to set
		 */
		public void setExpirationDate(long expirationDate) {
			this.expirationDate = expirationDate;
		}
		/**
		 * @return the price
		 */
		public Flight.Price getPrice() {
			return price;
		}
		/**
		 * @param price the price to set
		 */
		public void setPrice(Flight.Price price) {
			this.price = price;
		}
		/**
		 * @return the paidPrice
		 */
		public float getPaidPrice() {
			return paidPrice;
		}
		/**
		 * @param paidPrice the paidPrice to set
		 */
		public void setPaidPrice(float paidPrice) {
			this.paidPrice = paidPrice;
		}
		/**
		 * @return the paidCurrency
		 */
		public String getPaidCurrency() {
			return paidCurrency;
		}
		/**
		 * @param paidCurrency the paidCurrency to set
		 */
		public void setPaidCurrency(String paidCurrency) {
			this.paidCurrency = paidCurrency;
		}
		/**
		 * @return the validatingSupplier
		 */
		public String getValidatingSupplier() {
			return validatingSupplier;
		}
		/**
		 * @param validatingSupplier the validatingSupplier to set
		 */
		public void setValidatingSupplier(String validatingSupplier) {
			this.validatingSupplier = validatingSupplier;
		}
		/**
		 * @return the passengers
		 */
		public List<AirplanePassenger> getPassengers() {
			return passengers;
		}
		/**
		 * @param passengers the passengers to set
		 */
		public void setPassengers(List<AirplanePassenger> passengers) {
			this.passengers = passengers;
		}

		/**
		 * @return the locations
		 */
		public List<Location> getLocations() {
			return locations;
		}
		/**
		 * @param locations the locations to set
		 */
		public void setLocations(List<Location> locations) {
			this.locations = locations;
		}

		/**
		 * Includes the full passenger and location lists, so the output grows with every nested
		 * entry.
		 */
		@Override
		public String toString() {
			return "Booking [locator=" + locator + ", status=" + status
					+ ", reservationId=" + reservationId + ", bookingDate="
					+ bookingDate + ", expirationDate=" + expirationDate
					+ ", price=" + price + ", paidPrice=" + paidPrice
					+ ", paidCurrency=" + paidCurrency
					+ ", validatingSupplier=" + validatingSupplier
					+ ", passengers=" + passengers + ", locations=" + locations
					+ "]";
		}

	}

	/**
	 * One segment of a booking's route. All codes, names and times are kept as plain strings
	 * exactly as received.
	 */
	public class Location{

		/**
		 * Position taken from the JSON. The list is not reordered by it here.
		 */
		@Expose(serialize=true)
		@SerializedName("index")
		private int index;

		@Expose(serialize=true)
		@SerializedName("route_id")
		private int routeId;

		@Expose(serialize=true)
		@SerializedName("flight_number")
		private String flightNumber;

		/**
		 * Integer as sent by the server. Its unit is not converted or checked here.
		 */
		@Expose(serialize=true)
		@SerializedName("duration")
		private int duration;

		@Expose(serialize=true)
		@SerializedName("departure_country_name")
		private String departureCountryName;

		@Expose(serialize=true)
		@SerializedName("departure_country_code")
		private String departureCountryCode;

		@Expose(serialize=true)
		@SerializedName("departure_city_name")
		private String departureCityName;

		@Expose(serialize=true)
		@SerializedName("departure_city_code")
		private String departureCityCode;

		@Expose(serialize=true)
		@SerializedName("departure_airport_name")
		private String departureAirportName;

		@Expose(serialize=true)
		@SerializedName("departure_airport_code")
		private String departureAirportCode;

		@Expose(serialize=true)
		@SerializedName("departure_terminal_name")
		private String departureTerminalName;

		/**
		 * Raw time string. It is never parsed here, so any formatting or time zone handling is
		 * left to callers.
		 */
		@Expose(serialize=true)
		@SerializedName("departure_time")
		private String departureTime;

		@Expose(serialize=true)
		@SerializedName("arrival_country_code")
		private String arrivalCountryCode;

		@Expose(serialize=true)
		@SerializedName("arrival_country_name")
		private String arrivalCountryName;

		@Expose(serialize=true)
		@SerializedName("arrival_city_code")
		private String arrivalCityCode;

		@Expose(serialize=true)
		@SerializedName("arrival_city_name")
		private String arrivalCityName;

		@Expose(serialize=true)
		@SerializedName("arrival_airport_code")
		private String arrivalAirportCode;

		@Expose(serialize=true)
		@SerializedName("arrival_airport_name")
		private String arrivalAirportName;

		@Expose(serialize=true)
		@SerializedName("arrival_terminal_name")
		private String arrivalTerminalName;

		@Expose(serialize=true)
		@SerializedName("arrival_time")
		private String arrivalTime;

		@Expose(serialize=true)
		@SerializedName("supplier_code")
		private String supplierCode;

		@Expose(serialize=true)
		@SerializedName("supplier_name")
		private String supplierName;

		@Expose(serialize=true)
		@SerializedName("aircraft_code")
		private String aircraftCode;

		@Expose(serialize=true)
		@SerializedName("aircraft_name")
		private String aircraftName;

		@Expose(serialize=true)
		@SerializedName("service_class_name")
		private String serviceClassName;

		@Expose(serialize=true)
		@SerializedName("service_class_code")
		private String serviceClassCode;

		@Expose(serialize=true)
		@SerializedName("baggage")
		private String baggage;

		/**
		 * @return the index
		 */
		public int getIndex() {
			return index;
		}

		/**
		 * @param index the index to set
		 */
		public void setIndex(int index) {
			this.index = index;
		}

		/**
		 * @return the routeId
		 */
		public int getRouteId() {
			return routeId;
		}

		/**
		 * @param routeId the routeId to set
		 */
		public void setRouteId(int routeId) {
			this.routeId = routeId;
		}

		/**
		 * @return the flightNumber
		 */
		public String getFlightNumber() {
			return flightNumber;
		}

		/**
		 * @param flightNumber the flightNumber to set
		 */
		public void setFlightNumber(String flightNumber) {
			this.flightNumber = flightNumber;
		}

		/**
		 * @return the duration
		 */
		public int getDuration() {
			return duration;
		}

		/**
		 * @param duration the duration to set
		 */
		public void setDuration(int duration) {
			this.duration = duration;
		}

		/**
		 * @return the departureCountryName
		 */
		public String getDepartureCountryName() {
			return departureCountryName;
		}

		/**
		 * @param departureCountryName the departureCountryName to set
		 */
		public void setDepartureCountryName(String departureCountryName) {
			this.departureCountryName = departureCountryName;
		}

		/**
		 * @return the departureCountryCode
		 */
		public String getDepartureCountryCode() {
			return departureCountryCode;
		}

		/**
		 * @param departureCountryCode the departureCountryCode to set
		 */
		public void setDepartureCountryCode(String departureCountryCode) {
			this.departureCountryCode = departureCountryCode;
		}

		/**
		 * @return the departureCityName
		 */
		public String getDepartureCityName() {
			return departureCityName;
		}

		/**
		 * @param departureCityName the departureCityName to set
		 */
		public void setDepartureCityName(String departureCityName) {
			this.departureCityName = departureCityName;
		}

		/**
		 * @return the departureCityCode
		 */
		public String getDepartureCityCode() {
			return departureCityCode;
		}

		/**
		 * @param departureCityCode the departureCityCode to set
		 */
		public void setDepartureCityCode(String departureCityCode) {
			this.departureCityCode = departureCityCode;
		}

		/**
		 * @return the departureAirportName
		 */
		public String getDepartureAirportName() {
			return departureAirportName;
		}

		/**
		 * @param departureAirportName the departureAirportName to set
		 */
		public void setDepartureAirportName(String departureAirportName) {
			this.departureAirportName = departureAirportName;
		}

		/**
		 * @return the departureAirportCode
		 */
		public String getDepartureAirportCode() {
			return departureAirportCode;
		}

		/**
		 * @param departureAirportCode the departureAirportCode to set
		 */
		public void setDepartureAirportCode(String departureAirportCode) {
			this.departureAirportCode = departureAirportCode;
		}

		/**
		 * @return the departureTerminalName
		 */
		public String getDepartureTerminalName() {
			return departureTerminalName;
		}

		/**
		 * @param departureTerminalName the departureTerminalName to set
		 */
		public void setDepartureTerminalName(String departureTerminalName) {
			this.departureTerminalName = departureTerminalName;
		}

		/**
		 * @return the departureTime
		 */
		public String getDepartureTime() {
			return departureTime;
		}

		/**
		 * @param departureTime the departureTime to set
		 */
		public void setDepartureTime(String departureTime) {
			this.departureTime = departureTime;
		}

		/**
		 * @return the arrivalCountryCode
		 */
		public String getArrivalCountryCode() {
			return arrivalCountryCode;
		}

		/**
		 * @param arrivalCountryCode the arrivalCountryCode to set
		 */
		public void setArrivalCountryCode(String arrivalCountryCode) {
			this.arrivalCountryCode = arrivalCountryCode;
		}

		/**
		 * @return the arrivalCountryName
		 */
		public String getArrivalCountryName() {
			return arrivalCountryName;
		}

		/**
		 * @param arrivalCountryName the arrivalCountryName to set
		 */
		public void setArrivalCountryName(String arrivalCountryName) {
			this.arrivalCountryName = arrivalCountryName;
		}

		/**
		 * @return the arrivalCityCode
		 */
		public String getArrivalCityCode() {
			return arrivalCityCode;
		}

		/**
		 * @param arrivalCityCode the arrivalCityCode to set
		 */
		public void setArrivalCityCode(String arrivalCityCode) {
			this.arrivalCityCode = arrivalCityCode;
		}

		/**
		 * @return the arrivalCityName
		 */
		public String getArrivalCityName() {
			return arrivalCityName;
		}

		/**
		 * @param arrivalCityName the arrivalCityName to set
		 */
		public void setArrivalCityName(String arrivalCityName) {
			this.arrivalCityName = arrivalCityName;
		}

		/**
		 * @return the arrivalAirportCode
		 */
		public String getArrivalAirportCode() {
			return arrivalAirportCode;
		}

		/**
		 * @param arrivalAirportCode the arrivalAirportCode to set
		 */
		public void setArrivalAirportCode(String arrivalAirportCode) {
			this.arrivalAirportCode = arrivalAirportCode;
		}

		/**
		 * @return the arrivalAirportName
		 */
		public String getArrivalAirportName() {
			return arrivalAirportName;
		}

		/**
		 * @param arrivalAirportName the arrivalAirportName to set
		 */
		public void setArrivalAirportName(String arrivalAirportName) {
			this.arrivalAirportName = arrivalAirportName;
		}

		/**
		 * @return the arrivalTerminalName
		 */
		public String getArrivalTerminalName() {
			return arrivalTerminalName;
		}

		/**
		 * @param arrivalTerminalName the arrivalTerminalName to set
		 */
		public void setArrivalTerminalName(String arrivalTerminalName) {
			this.arrivalTerminalName = arrivalTerminalName;
		}

		/**
		 * @return the arrivalTime
		 */
		public String getArrivalTime() {
			return arrivalTime;
		}

		/**
		 * @param arrivalTime the arrivalTime to set
		 */
		public void setArrivalTime(String arrivalTime) {
			this.arrivalTime = arrivalTime;
		}

		/**
		 * @return the supplierCode
		 */
		public String getSupplierCode() {
			return supplierCode;
		}

		/**
		 * @param supplierCode the supplierCode to set
		 */
		public void setSupplierCode(String supplierCode) {
			this.supplierCode = supplierCode;
		}

		/**
		 * @return the supplierName
		 */
		public String getSupplierName() {
			return supplierName;
		}

		/**
		 * @param supplierName the supplierName to set
		 */
		public void setSupplierName(String supplierName) {
			this.supplierName = supplierName;
		}

		/**
		 * @return the aircraftCode
		 */
		public String getAircraftCode() {
			return aircraftCode;
		}

		/**
		 * @param aircraftCode the aircraftCode to set
		 */
		public void setAircraftCode(String aircraftCode) {
			this.aircraftCode = aircraftCode;
		}

		/**
		 * @return the aircraftName
		 */
		public String getAircraftName() {
			return aircraftName;
		}

		/**
		 * @param aircraftName the aircraftName to set
		 */
		public void setAircraftName(String aircraftName) {
			this.aircraftName = aircraftName;
		}

		/**
		 * @return the serviceClassName
		 */
		public String getServiceClassName() {
			return serviceClassName;
		}

		/**
		 * @param serviceClassName the serviceClassName to set
		 */
		public void setServiceClassName(String serviceClassName) {
			this.serviceClassName = serviceClassName;
		}

		/**
		 * @return the serviceClassCode
		 */
		public String getServiceClassCode() {
			return serviceClassCode;
		}

		/**
		 * @param serviceClassCode the serviceClassCode to set
		 */
		public void setServiceClassCode(String serviceClassCode) {
			this.serviceClassCode = serviceClassCode;
		}

		/**
		 * @return the baggage
		 */
		public String getBaggage() {
			return baggage;
		}

		/**
		 * @param baggage the baggage to set
		 */
		public void setBaggage(String baggage) {
			this.baggage = baggage;
		}

		/**
		 * Prints every field, so the output is long. Null strings appear as "null".
		 */
		@Override
		public String toString() {
			return "Location [index=" + index + ", routeId=" + routeId
					+ ", flightNumber=" + flightNumber + ", duration="
					+ duration + ", departureCountryName="
					+ departureCountryName + ", departureCountryCode="
					+ departureCountryCode + ", departureCityName="
					+ departureCityName + ", departureCityCode="
					+ departureCityCode + ", departureAirportName="
					+ departureAirportName + ", departureAirportCode="
					+ departureAirportCode + ", departureTerminalName="
					+ departureTerminalName + ", departureTime="
					+ departureTime + ", arrivalCountryCode="
					+ arrivalCountryCode + ", arrivalCountryName="
					+ arrivalCountryName + ", arrivalCityCode="
					+ arrivalCityCode + ", arrivalCityName=" + arrivalCityName
					+ ", arrivalAirportCode=" + arrivalAirportCode
					+ ", arrivalAirportName=" + arrivalAirportName
					+ ", arrivalTerminalName=" + arrivalTerminalName
					+ ", arrivalTime=" + arrivalTime + ", supplierCode="
					+ supplierCode + ", supplierName=" + supplierName
					+ ", aircraftCode=" + aircraftCode + ", aircraftName="
					+ aircraftName + ", serviceClassName=" + serviceClassName
					+ ", serviceClassCode=" + serviceClassCode + ", baggage="
					+ baggage + "]";
		}
	}
}
