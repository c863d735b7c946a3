/*
 * Holds the full detail record for one hotel as read from JSON by Gson. It adds descriptive text,
 * room and floor counts, amenities and images on top of what Hotel carries. Gson fills the fields
 * by their serialized names. The accessors only read and replace them, with no checks or copying,
 * so any list handed out is the same instance this object keeps.
 */
package org.brirelia.presentation.ui.hotels.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson also deserializes the fields declared in Hotel, so one JSON object supplies both the
 * inherited part and these detail fields.
 */
public class HotelDetails extends Hotel{

	@SerializedName("PropertyAmenities")
	@Expose(serialize = false)
	private List<Amenity> amenities;
	/**
	 * String fields stay null when their key is missing from the response, so callers reading any
	 * description must handle null.
	 */
	@SerializedName("locationDescription")
	@Expose(serialize = false)
	private String locationDescription;
	@SerializedName("diningDescription")
	@Expose(serialize = false)
	private String diningDescription;
	/**
	 * A primitive int: if the key is absent or null the value stays 0, so 0 cannot tell a missing
	 * count from a real zero; numberOfFloors behaves the same way.
	 */
	@SerializedName("numberOfRooms")
	@Expose(serialize = false)
	private int numberOfRooms;
	@SerializedName("amenitiesDescription")
	@Expose(serialize = false)
	private String amenitiesDescription;
	@SerializedName("businessAmenitiesDescription")
	@Expose(serialize = false)
	private String businessAmenitiesDescription;
	@SerializedName("roomDetailDescription")
	@Expose(serialize = false)
	private String roomDetailDescription;
	@SerializedName("roomFeesDescription")
	@Expose(serialize = false)
	private String roomFeesDescription;
	@SerializedName("mandatoryFeesDescription")
	@Expose(serialize = false)
	private String mandatoryFeesDescription;
	@SerializedName("knowBeforeYouGoDescription")
	@Expose(serialize = false)
	private String knowBeforeYouGoDescription;
	@SerializedName("renovationsDescription")
	@Expose(serialize = false)
	private String renovationsDescription;
	@SerializedName("numberOfFloors")
	@Expose(serialize = false)
	private int numberOfFloors;
	@SerializedName("areaInformation")
	@Expose(serialize = false)
	private String areaInformation;
	@SerializedName("propertyDescription")
	@Expose(serialize = false)
	private String propertyDescription;
	@SerializedName("roomInformation")
	@Expose(serialize = false)
	private String roomInformation;
	@SerializedName("drivingDirections")
	@Expose(serialize = false)
	private String drivingDirections;
	@SerializedName("checkInInstructions")
	@Expose(serialize = false)
	private String checkInInstructions;
	/**
	 * Stays null, not an empty list, when the response has no HotelImages key.
	 */
	@SerializedName("HotelImages")
	@Expose(serialize = false)
	private List<HotelImage> hotelImages;
	
	
	/**
	 * Accessors come in get/set pairs but not in field order; setNumberOfRooms sits further down
	 * beside the floor count.
	 */
	public int getNumberOfRooms() {
		return numberOfRooms;
	}


	public String getLocationDescription() {
		return locationDescription;
	}


	public void setLocationDescription(String locationDescription) {
		this.locationDescription = locationDescription;
	}


	public String getDiningDescription() {
		return diningDescription;
	}


	public void setDiningDescription(String diningDescription) {
		this.diningDescription = diningDescription;
	}


	public String getAmenitiesDescription() {
		return amenitiesDescription;
	}


	public void setAmenitiesDescription(String amenitiesDescription) {
		this.amenitiesDescription = amenitiesDescription;
	}


	public String getBusinessAmenitiesDescription() {
		return businessAmenitiesDescription;
	}


	public void setBusinessAmenitiesDescription(String businessAmenitiesDescription) {
		this.businessAmenitiesDescription = businessAmenitiesDescription;
	}


	public String getRoomDetailDescription() {
		return roomDetailDescription;
	}


	public void setRoomDetailDescription(String roomDetailDescription) {
		this.roomDetailDescription = roomDetailDescription;
	}


	public String getRoomFeesDescription() {
		return roomFeesDescription;
	}


	public void setRoomFeesDescription(String roomFeesDescription) {
		this.roomFeesDescription = roomFeesDescription;
	}


	public String getMandatoryFeesDescription() {
		return mandatoryFeesDescription;
	}


	public void setMandatoryFeesDescription(String mandatoryFeesDescription) {
		this.mandatoryFeesDescription = mandatoryFeesDescription;
	}


	public String getKnowBeforeYouGoDescription() {
		return knowBeforeYouGoDescription;
	}


	public void setKnowBeforeYouGoDescription(String knowBeforeYouGoDescription) {
		this.knowBeforeYouGoDescription = knowBeforeYouGoDescription;
	}


	public String getRenovationsDescription() {
		return renovationsDescription;
	}


	public void setRenovationsDescription(String renovationsDescription) {
		this.renovationsDescription = renovationsDescription;
	}


	public void setNumberOfRooms(int numberOfRooms) {
		this.numberOfRooms = numberOfRooms;
	}


	public int getNumberOfFloors() {
		return numberOfFloors;
	}


	public void setNumberOfFloors(int numberOfFloors) {
		this.numberOfFloors = numberOfFloors;
	}


	public String getAreaInformation() {
		return areaInformation;
	}


	public void setAreaInformation(String areaInformation) {
		this.areaInformation = areaInformation;
	}


	public String getPropertyDescription() {
		return propertyDescription;
	}


	public void setPropertyDescription(String propertyDescription) {
		this.propertyDescription = propertyDescription;
	}


	public String getRoomInformation() {
		return roomInformation;
	}


	public void setRoomInformation(String roomInformation) {
		this.roomInformation = roomInformation;
	}


	public String getDrivingDirections() {
		return drivingDirections;
	}


	public void setDrivingDirections(String drivingDirections) {
		this.drivingDirections = drivingDirections;
	}


	public String getCheckInInstructions() {
		return checkInInstructions;
	}


	public void setCheckInInstructions(String checkInInstructions) {
		this.checkInInstructions = checkInInstructions;
	}


	/**
	 * Returns the stored list itself, so sorting or editing it changes this object's images too.
	 */
	public List<HotelImage> getHotelImages() {
		return hotelImages;
	}


	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list show up
	 * here.
	 */
	public void setHotelImages(List<HotelImage> hotelImages) {
		this.hotelImages = hotelImages;
	}


	/**
	 * @return the amenities
	 */
	public List<Amenity> getAmenities() {
		// Same sharing as the images: the returned amenities list is the live field and may be
		// null.
		return amenities;
	}


	/**
	 * @param amenities the amenities to set
	 */
	public void setAmenities(List<Amenity> amenities) {
		// Accepts null, which later getAmenities calls will then return.
		this.amenities = amenities;
	}

	
}
