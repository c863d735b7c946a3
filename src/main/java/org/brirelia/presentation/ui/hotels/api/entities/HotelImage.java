/*
 * Holds one photo read from JSON: a caption, a full-size url and a thumbnail url. It is
 * Serializable, so it can be put into a Bundle. The gallery screen keeps only getUrl of each
 * image.
 */
package org.brirelia.presentation.ui.hotels.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HotelImage implements Serializable {

	@SerializedName("caption")
	@Expose(serialize = false)
	private String caption;
	@SerializedName("url")
	@Expose(serialize = false)
	private String url;
	@SerializedName("thumbnailUrl")
	@Expose(serialize = false)
	private String thumbnailUrl;

	public String getCaption() {
		return caption;
	}

	public String getUrl() {
		return url;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
}
