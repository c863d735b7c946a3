/*
 * Holds a pair of strings read from JSON, an id and a description. It is Serializable, so it can
 * be put into a Bundle or Intent.
 */
package org.brirelia.presentation.ui.hotels.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** An id/description pair of a room (bed type, value add). */
public class BaseStringStringEntity implements Serializable {

	@SerializedName("id")
	@Expose(serialize = false)
	private String id;
	@SerializedName("description")
	@Expose(serialize = false)
	private String description;

	public String getId() {
		return id;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Returns only the description, so an adapter that shows items by toString lists the text. It
	 * returns null when the JSON had no description.
	 */
	@Override
	public String toString() {
		return description;
	}
}
