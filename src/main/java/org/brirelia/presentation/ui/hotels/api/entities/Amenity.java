/*
 * Holds one amenity entry read from JSON: a numeric id and its text, with getters only. Under
 * @Expose(serialize = false), Gson reads these fields but does not write them whenever it is set
 * to honour @Expose.
 */
package org.brirelia.presentation.ui.hotels.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Amenity {

	@SerializedName("amenityId")
	@Expose(serialize = false)
	private int amenityId;
	@SerializedName("amenity")
	@Expose(serialize = false)
	private String amenity;

	public int getAmenityId() {
		return amenityId;
	}

	public String getAmenity() {
		return amenity;
	}
}
