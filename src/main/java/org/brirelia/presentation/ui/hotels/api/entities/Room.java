package org.brirelia.presentation.ui.hotels.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One room entry of the search response. Gson reads every field from JSON but never writes any of
 * them back, because all are serialize = false.
 */
public class Room implements Serializable{
	/**
	 * Fixed serialization id. Changing it makes instances serialized before the change fail to
	 * read with InvalidClassException.
	 */
	private static final long serialVersionUID = -3267039225518005288L;
	
	/**
	 * Gson accepts a JSON number or a numeric string here. Other text, or a value outside int
	 * range, fails the whole parse with JsonSyntaxException. roomTypeCode behaves the same. Both
	 * read as 0 when absent.
	 */
	@SerializedName("rateCode")
	@Expose(serialize = false)
	private int rateCode;
	@SerializedName("roomTypeCode")
	@Expose(serialize = false)
	private int roomTypeCode;
	/**
	 * Java serialization of a Room writes this object too. RateInfo implementing Serializable is
	 * what allows that.
	 */
	@SerializedName("RateInfo")
	@Expose(serialize = false)
	private RateInfo rateInfo;
	@SerializedName("roomTypeDescription")
	@Expose(serialize = false)
	private String roomTypeDescription;
	@SerializedName("supplierType")
	@Expose(serialize = false)
	private String supplierType;
	/**
	 * The singular keys "ValueAdd" and "RoomImage" also map to lists. Each needs a JSON array, so
	 * a lone object or string there fails the parse.
	 */
	@SerializedName("BedTypes")
	@Expose(serialize = false)
	private List<BaseStringStringEntity> bedTypes;
	@SerializedName("ValueAdd")
	@Expose(serialize = false)
	private List<BaseStringStringEntity> valueAdds;
	@SerializedName("RoomImage")
	@Expose(serialize = false)
	private List<String> roomImages;
	@SerializedName("deepLink")
	@Expose(serialize = false)
	private String deepLink;
	@SerializedName("rateKey")
	@Expose(serialize = false)
	private String rateKey;
	/**
	 * @return the rateCode
	 */
	public int getRateCode() {
		return rateCode;
	}
	/**
	 * @param rateCode the rateCode to set
	 */
	public void setRateCode(int rateCode) {
		this.rateCode = rateCode;
	}
	/**
	 * @return the roomTypeCode
	 */
	public int getRoomTypeCode() {
		return roomTypeCode;
	}
	/**
	 * @param roomTypeCode the roomTypeCode to set
	 */
	public void setRoomTypeCode(int roomTypeCode) {
		this.roomTypeCode = roomTypeCode;
	}
	/**
	 * @return the rateInfo
	 */
	public RateInfo getRateInfo() {
		return rateInfo;
	}
	/**
	 * @param rateInfo the rateInfo to set
	 */
	public void setRateInfo(RateInfo rateInfo) {
		this.rateInfo = rateInfo;
	}
	/**
	 * @return the roomTypeDescription
	 */
	public String getRoomTypeDescription() {
		return roomTypeDescription;
	}
	/**
	 * @param roomTypeDescription the roomTypeDescription to set
	 */
	public void setRoomTypeDescription(String roomTypeDescription) {
		this.roomTypeDescription = roomTypeDescription;
	}
	/**
	 * @return the supplierType
	 */
	public String getSupplierType() {
		return supplierType;
	}
	/**
	 * @param supplierType the supplierType to set
	 */
	public void setSupplierType(String supplierType) {
		this.supplierType = supplierType;
	}
	/**
	 * @return the bedTypes
	 */
	public List<BaseStringStringEntity> getBedTypes() {
		return bedTypes;
	}
	/**
	 * @param bedTypes the bedTypes to set
	 */
	public void setBedTypes(List<BaseStringStringEntity> bedTypes) {
		this.bedTypes = bedTypes;
	}
	/**
	 * @return the valueAdds
	 */
	public List<BaseStringStringEntity> getValueAdds() {
		return valueAdds;
	}
	/**
	 * @param valueAdds the valueAdds to set
	 */
	public void setValueAdds(List<BaseStringStringEntity> valueAdds) {
		this.valueAdds = valueAdds;
	}
	/**
	 * @return the deepLink
	 */
	public String getDeepLink() {
		return deepLink;
	}
	/**
	 * @param deepLink the deepLink to set
	 */
	public void setDeepLink(String deepLink) {
		this.deepLink = deepLink;
	}
	/**
	 * @return the roomImages
	 */
	public List<String> getRoomImages() {
		return roomImages;
	}
	/**
	 * @param roomImages the roomImages to set
	 */
	public void setRoomImages(List<String> roomImages) {
		this.roomImages = roomImages;
	}
	/**
	 * @return the rateKey
	 */
	public String getRateKey() {
		return rateKey;
	}
	/**
	 * @param rateKey the rateKey to set
	 */
	public void setRateKey(String rateKey) {
		this.rateKey = rateKey;
	}
	
}
