/*
 * Describes one taxi ride that ORMLite stores in taxi_rides and Gson maps to and from JSON with
 * the same keys. Its id is not generated, so it must be set before the row is created. ORMLite
 * inserts the coordinates and city rows on create and loads them on query. The two address points
 * are only linked by id, and passengers are loaded eagerly from rows that point back at this ride.
 */
package org.brirelia.presentation.ui.taxi.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Collection;

@DatabaseTable(tableName = "taxi_rides")
public class TaxiRide implements Serializable {

	private static final long serialVersionUID = -2913451458768733868L;

	/**
	 * id = true makes this the primary key without generation: two objects with the same id share
	 * one row, so a second create fails on the key while an update or createOrUpdate overwrites
	 * it.
	 */
	@DatabaseField(id = true, columnName = "id")
	@Expose(serialize = true)
	@SerializedName("id")
	private long id;

	/**
	 * When the Coordinates id is still 0, foreignAutoCreate inserts it first and then stores its
	 * generated id here. foreignAutoRefresh reloads the whole object when this ride is queried.
	 */
	@DatabaseField(foreign = true, columnName = "coordinates", foreignAutoCreate = true, foreignAutoRefresh = true)
	@Expose(serialize = true)
	@SerializedName("coordinates")
	private Coordinates coordinates;

	/**
	 * Handled like coordinates: a RideCity whose i is still 0 is inserted on create, and only its
	 * generated i is stored in the city column.
	 */
	@DatabaseField(foreign = true, columnName = "city", foreignAutoCreate = true, foreignAutoRefresh = true)
	@Expose(serialize = true)
	@SerializedName("city")
	private RideCity city;

	@DatabaseField(columnName = "date_of_ride")
	@Expose(serialize = true)
	@SerializedName("date_of_ride")
	private String dateOfRide;

	@DatabaseField(columnName = "time_of_ride")
	@Expose(serialize = true)
	@SerializedName("time_of_ride")
	private String timeOfRide;

	/**
	 * Numeric time kept alongside the date and time strings; nothing here keeps the three in step.
	 */
	@DatabaseField(columnName = "time")
	@Expose(serialize = true)
	@SerializedName("time")
	private long time;

	@DatabaseField(columnName = "passenger_count")
	@Expose(serialize = true)
	@SerializedName("passenger_count")
	private int passengerCount;

	/**
	 * Kept as text, so values keep whatever format they were set with; the column default is 0.
	 */
	@DatabaseField(columnName = "cost", defaultValue = "0")
	@Expose(serialize = true)
	@SerializedName("cost")
	private String cost;

	@DatabaseField(columnName = "owner_id")
	@Expose(serialize = true)
	@SerializedName("owner_id")
	private String ownerOnRide;

	@DatabaseField(columnName = "ride_from_address")
	@Expose(serialize = true)
	@SerializedName("ride_from_address")
	private String addressStringFrom;

	@DatabaseField(columnName = "ride_to_address")
	@Expose(serialize = true)
	@SerializedName("ride_to_address")
	private String addressStringTo;

	/**
	 * One of several int flags that default to 0 in the schema, along with isRideInfoSend,
	 * rideOrderType and isSave; a new Java object also starts at 0.
	 */
	@DatabaseField(columnName = "is_group_ride", defaultValue = "0")
	@Expose(serialize = true)
	@SerializedName("is_group_ride")
	private int isGroupRide;

	/**
	 * Text defaults such as Unknown and Not arrived apply to the column definition; a Java object
	 * built by the constructor still holds null until set.
	 */
	@DatabaseField(columnName = "taxi_service_name", defaultValue = "Unknown")
	@Expose(serialize = true)
	@SerializedName("taxi_service_name")
	private String taxiServiceName;

	@DatabaseField(columnName = "ride_status", defaultValue = "Not arrived")
	@Expose(serialize = true)
	@SerializedName("ride_status")
	private String rideStatus;

	@DatabaseField(columnName = "car_identifier", defaultValue = "Unknown")
	@Expose(serialize = true)
	@SerializedName("car_identifier")
	private String carIdentifier;

	@DatabaseField(columnName = "phone_number")
	@Expose(serialize = true)
	@SerializedName("phone_number")
	private String phoneNumber;

	@DatabaseField(columnName = "is_ride_info_send", defaultValue = "0")
	@Expose(serialize = true)
	@SerializedName("is_ride_info_send")
	private int isRideInfoSend;

	@DatabaseField(columnName = "order_type", defaultValue = "0")
	@Expose(serialize = true)
	@SerializedName("order_type")
	private int rideOrderType;

	/**
	 * Unlike coordinates, neither auto-create nor auto-refresh is set. The AddressEntity must be
	 * created beforehand so it has an id, and a loaded ride holds an object with only that id
	 * filled, which needs a DAO refresh before its coordinates can be read.
	 */
	@DatabaseField(columnName = "ride_from_address_latlon", foreign = true)
	@Expose(serialize = true)
	@SerializedName("ride_from_address_latlon")
	private AddressEntity rideFromAddress;

	@DatabaseField(columnName = "ride_to_address_latlon", foreign = true)
	@Expose(serialize = true)
	@SerializedName("ride_to_address_latlon")
	private AddressEntity rideToAddress;

	@DatabaseField(columnName = "is_save", defaultValue = "0")
	@Expose(serialize = true)
	@SerializedName("is_save")
	private int isSave;

	@SerializedName("passengers")
	@ForeignCollectionField(eager = true, columnName = "passengers")
	private Collection<Passenger> passengers;

	@DatabaseField(columnName = "obj_type")
	@Expose(serialize = true)
	@SerializedName("obj_type")
	private short objType;

	@DatabaseField(columnName = "obj_id")
	@Expose(serialize = true)
	@SerializedName("obj_id")
	private long objId;

	@DatabaseField(columnName = "before_obj")
	@Expose(serialize = true)
	@SerializedName("before_obj")
	private short beforeObj;

	/**
	 * Column default 1 in the schema; a Java object starts at 0 until set.
	 */
	@DatabaseField(columnName = "status", defaultValue = "1")
	@Expose(serialize = true)
	@SerializedName("status")
	private short status;
	
	@DatabaseField(columnName = "pokemon_team")
	@SerializedName("pokemon_team")
	private String pokemonTeam;
	
	@DatabaseField(columnName = "pokemon_level")
	@SerializedName("pokemon_level")
	private int pokemonLevel;
	
	@DatabaseField(columnName = "pokemon_nickname")
	@SerializedName("pokemon_nickname")
	private String pokemonNickname;

	/**
	 * No-argument constructor through which ORMLite, on every query, builds the object before
	 * filling its columns.
	 */
	public TaxiRide() {

	}

	public String getDateOfRide() {
		return dateOfRide;
	}

	public void setDateOfRide(String dateOfRide) {
		this.dateOfRide = dateOfRide;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;

	}

	public AddressEntity getRideFromAddress() {
		return rideFromAddress;
	}

	public void setRideFromAddress(AddressEntity rideFromAddress) {
		this.rideFromAddress = rideFromAddress;
	}

	public AddressEntity getRideToAddress() {
		return rideToAddress;
	}

	public void setRideToAddress(AddressEntity rideToAddress) {
		this.rideToAddress = rideToAddress;
	}

	public String getTaxiServiceName() {
		return taxiServiceName;
	}

	public void setTaxiServiceName(String taxiServiceName) {
		this.taxiServiceName = taxiServiceName;
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}

	/**
	 * For a loaded ride this is ORMLite's eager collection; after setPassengers it is whatever
	 * collection the caller passed. Saving the ride does not write its passengers, so each must be
	 * created through its own DAO with taxiRide set.
	 */
	public Collection<Passenger> getPassengers() {
		return passengers;
	}

	public void setPassengers(Collection<Passenger> passengers) {
		this.passengers = passengers;
	}

	public String getTimeOfRide() {
		return timeOfRide;
	}

	public void setTimeOfRide(String timeOfRide) {
		this.timeOfRide = timeOfRide;
	}

	public int getPassengerCount() {
		return passengerCount;
	}

	public void setPassengerCount(int passengerCount) {
		this.passengerCount = passengerCount;
	}

	public String getOwnerOnRide() {
		return ownerOnRide;
	}

	public void setOwnerOnRide(String ownerOnRide) {
		this.ownerOnRide = ownerOnRide;
	}

	public String getAddressStringFrom() {
		return addressStringFrom;
	}

	public void setAddressStringFrom(String addressStringFrom) {
		this.addressStringFrom = addressStringFrom;
	}

	public String getAddressStringTo() {
		return addressStringTo;
	}

	public void setAddressStringTo(String addressStringTo) {
		this.addressStringTo = addressStringTo;
	}

	public int getIsGroupRide() {
		return isGroupRide;
	}

	public void setIsGroupRide(int isGroupRide) {
		this.isGroupRide = isGroupRide;
	}

	public RideCity getCity() {
		return city;
	}

	public void setCity(RideCity city) {
		this.city = city;
	}

	public String getRideStatus() {
		return rideStatus;
	}

	public void setRideStatus(String rideStatus) {
		this.rideStatus = rideStatus;
	}

	public String getCarIdentifier() {
		return carIdentifier;
	}

	public void setCarIdentifier(String carIdentifier) {
		this.carIdentifier = carIdentifier;
	}

	public short getObjType() {
		return objType;
	}

	public void setObjType(short objType) {
		this.objType = objType;
	}

	public long getObjId() {
		return objId;
	}

	public void setObjId(long objId) {
		this.objId = objId;
	}

	public short getBeforeObj() {
		return beforeObj;
	}

	public void setBeforeObj(short beforeObj) {
		this.beforeObj = beforeObj;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	public int getIsRideInfoSend() {
		return isRideInfoSend;
	}

	public void setIsRideInfoSend(int isRideInfoSend) {
		this.isRideInfoSend = isRideInfoSend;
	}

	public int getRideOrderType() {
		return rideOrderType;
	}

	public void setRideOrderType(int rideOrderType) {
		this.rideOrderType = rideOrderType;
	}

	public Coordinates getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(Coordinates coordinates) {
		this.coordinates = coordinates;
	}

	public int getIsSave() {
		return isSave;
	}

	public void setIsSave(int isSave) {
		this.isSave = isSave;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}
	
	public String getPokemonTeam() {
		return pokemonTeam;
	}
	
	public void setPokemonTeam(String pokemonTeam) {
		this.pokemonTeam = pokemonTeam;
	}

	public int getPokemonLevel() {
		return pokemonLevel;
	}

	public void setPokemonLevel(int pokemonLevel) {
		this.pokemonLevel = pokemonLevel;
	}

	public String getPokemonNickname() {
		return pokemonNickname;
	}

	public void setPokemonNickname(String pokemonNickname) {
		this.pokemonNickname = pokemonNickname;
	}
}
