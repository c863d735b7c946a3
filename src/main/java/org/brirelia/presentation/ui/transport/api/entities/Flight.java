/*
 * Holds one flight offer as parsed from JSON and derives the time values the transport list sorts
 * by. Gson maps each JSON key named in @SerializedName onto a field, so a flight carries a
 * collection of Routes and each route carries Segments. getStartTime and getSortValue look only at
 * the first route: they take the departure time of its first segment, or the arrival time of its
 * last segment, and turn it into epoch milliseconds through the shared df pattern. When there are
 * no routes, no segments or an unparseable time, the result is 0.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.brirelia.presentation.ui.transport.fragments.ITransportSortType;
import org.brirelia.presentation.ui.transport.fragments.ITransportType;

/**
 * The nested Routes and Price classes are serialized together with the flight, because each of
 * them also implements Serializable.
 */
public class Flight implements Serializable, ITransportType, ITransportSortType{

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a String here, while Routes and Segment hold their check-in id as an int.
	 */
	@Expose(serialize = true)
	@SerializedName("checkin_id")
	private String checkinId;
	
	@Expose(serialize = true)
	@SerializedName("trip_id")
	private String tripId;
	
	@Expose(serialize = true)
	@SerializedName("flight_id")
	private String flight_id;
	
	@Expose(serialize = true)
	@SerializedName("validating_supplier")
	private String validating_supplier;
	
	/**
	 * A single amount paired with the currency code below; the price field holds separate amounts
	 * per currency.
	 */
	@Expose(serialize = true)
	@SerializedName("fare")
	private float fare;
	
	@Expose(serialize = true)
	@SerializedName("currency")
	private String currency;
	
	@Expose(serialize = true)
	@SerializedName("price")
	private Price price;
	
	/**
	 * Declared as a Collection, but getRoutes casts it to List. Gson fills a Collection-typed
	 * field with an ArrayList, and setRoutes only accepts a List, so both ways of filling it give
	 * a list.
	 */
	@Expose(serialize = true)
	@SerializedName("routes")
	private Collection<Routes> routes;

	private SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	
	public String getCheckinId() {
		return checkinId;
	}

	public void setCheckinId(String checkinId) {
		this.checkinId = checkinId;
	}

	public String getTripId() {
		return tripId;
	}

	public void setTripId(String tripId) {
		this.tripId = tripId;
	}

	public String getFlight_id() {
		return flight_id;
	}

	public void setFlight_id(String flight_id) {
		this.flight_id = flight_id;
	}

	public String getValidating_supplier() {
		return validating_supplier;
	}

	public void setValidating_supplier(String validating_supplier) {
		this.validating_supplier = validating_supplier;
	}

	public float getFare() {
		return fare;
	}

	public void setFare(float fare) {
		this.fare = fare;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public Price getPrice() {
		return price;
	}

	public void setPrice(Price price) {
		this.price = price;
	}

	/**
	 * Never returns null. When routes is unset, the caller gets a new empty list, and anything
	 * added to that list is not kept on the flight.
	 */
	public List<Routes> getRoutes() {
		if (this.routes != null)
			return (List<Routes>) this.routes;
		else
			return new ArrayList<Routes>();
	}
	
	/**
	 * getRoutes never returns null, so the size test alone decides. With no routes the result is
	 * 0L; otherwise it is the first segment's departure time of the first route, in epoch
	 * milliseconds.
	 */
	public Long getStartTime(){
		if (getRoutes()!=null && (getRoutes().size()>0))
			return getTimestemp(getRoutes().get(0).getSegments().get(0).getDeparture_time());
		else
			return 0L;
	}
	
	public void setRoutes(List<Routes> routes) {
		this.routes = routes;
	}

	@Override
	public String toString() {
		return "Flight [flight_id=" + flight_id + ", validating_supplier=" + validating_supplier + ", fare=" + fare
				+ ", currency=" + currency + ", price=" + price + ", routes=" + routes + "]";
	}

	@Override
	public TransportType getTransportType() {
		return TransportType.AIRPLANE;
	}

	@Override
	public long getSortValue(TransportSortType type) {
		// Only the first route is checked. noSegments is true when there are no routes or that
		// route has no segments, and the two time-based cases then return 0 instead of indexing
		// into an empty list.
		boolean noSegments = getRoutes().isEmpty() || getRoutes().get(0).getSegments().isEmpty();
		// ARRIVE reads the last segment of the first route. For a route with three segments,
		// size() - 1 = 2, so the third segment's arrival_time is parsed.
		if (type == TransportSortType.ARRIVE)
			return noSegments ? 0 : getTimestemp(getRoutes().get(0).getSegments().get(getRoutes().get(0).getSegments().size() - 1).getArrival_time());
		// DEPART reads the first segment's departure_time, which is the same value getStartTime
		// returns.
		if (type == TransportSortType.DEPART)
			return noSegments ? 0 : getTimestemp(getRoutes().get(0).getSegments().get(0).getDeparture_time());
		// Any type other than ARRIVE, DEPART or TIMEINROAD, including null, falls through to this
		// exception.
		if (type != TransportSortType.TIMEINROAD)
			throw new IllegalArgumentException();
		// TIMEINROAD does not parse any time: it widens the first route's int duration to long,
		// and returns 0 when there are no routes.
		return getRoutes().isEmpty() ? 0 : getRoutes().get(0).getDuration();
	}
	
	/**
	 * Converts a segment time string to epoch milliseconds with df. A ParseException is printed
	 * and turned into 0, so a badly formatted time sorts the same as a flight with no segments.
	 */
	private long getTimestemp(String time){
		try {
			return df.parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Lists the same four currency codes that Price stores as JSON keys.
	 */
	enum Currency {
		RUR,
		UAH,
		USD,
		EUR
	}

	/**
	 * One route of the flight: its ordered segments, a total duration, and the city names at each
	 * end. The flight field has no Gson annotation and no accessor here.
	 */
	public static class Routes implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose(serialize = true)
		@SerializedName("index")
		private int index;
		@Expose(serialize = true)
		@SerializedName("duration")
		private int duration;
		@Expose(serialize = true)
		@SerializedName("checkin_id")
		private int checkinId;

		@Expose(serialize = true)
		@SerializedName("segments")
		Collection<Segment> segments;
		
		@Expose(serialize = true)
		@SerializedName("departure_city_name")
		private String departureCityName;
		
		@Expose(serialize = true)
		@SerializedName("arrival_city_name")
		private String arrivalCityName;
		
		private Flight flight;

		public int getCheckinId() {
			return checkinId;
		}

		public void setCheckinId(int checkinId) {
			this.checkinId = checkinId;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}

		public int getDuration() {
			return duration;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		/**
		 * Same pattern as Flight.getRoutes: the cast relies on the collection being a list, and an
		 * unset field gives a new empty list, never null.
		 */
		public List<Segment> getSegments() {
			if (this.segments != null)
				return (List<Segment>) this.segments;
			else
				return new ArrayList<Segment>();
		}

		public void setSegments(List<Segment> segments) {
			this.segments = segments;
		}
		
		

		public String getDepartureCityName() {
			return departureCityName;
		}

		public void setDepartureCityName(String departureCityName) {
			this.departureCityName = departureCityName;
		}

		public String getArrivalCityName() {
			return arrivalCityName;
		}

		public void setArrivalCityName(String arrivalCityName) {
			this.arrivalCityName = arrivalCityName;
		}

		@Override
		public String toString() {
			return "Routes [index=" + index + ", duration=" + duration + ", segments=" + segments + "]";
		}
	}

	/**
	 * Amounts for one flight keyed by uppercase currency codes in the JSON; a code missing from
	 * the JSON leaves its float at 0.
	 */
	public static class Price implements Serializable {
		private static final long serialVersionUID = 1L;
		@Expose(serialize = true)
		@SerializedName("EUR")
		private float eur;
		@Expose(serialize = true)
		@SerializedName("RUR")
		private float rur;
		@Expose(serialize = true)
		@SerializedName("USD")
		private float usd;
		@Expose(serialize = true)
		@SerializedName("UAH")
		private float uah;

		public float getEur() {
			return eur;
		}

		public void setEur(float eur) {
			this.eur = eur;
		}

		public float getRur() {
			return rur;
		}

		public void setRur(float rur) {
			this.rur = rur;
		}

		public float getUsd() {
			return usd;
		}

		public void setUsd(float usd) {
			this.usd = usd;
		}

		public float getUah() {
			return uah;
		}

		public void setUah(float uah) {
			this.uah = uah;
		}

		@Override
		public String toString() {
			return "Price [eur=" + eur + ", rur=" + rur + ", usd=" + usd + ", uah=" + uah + "]";
		}
	}
}
