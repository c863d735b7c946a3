/*
 * Holds one wall message as the feed delivers it: id, the author's name, avatar and id, the date
 * and text as strings, optional image and thumbnail urls, the platform and whether the author is
 * allowed. TwitterWallAdapter sorts messages by id, joins the name parts, prefers the thumbnail
 * for display and picks the ban label from is_allowed. The setters store values without any
 * checks.
 */
package org.brirelia.presentation.ui.activities.twitterwall.api;

/** One message of the event's twitter wall feed. */
public class TwitterWallMessageVO {
	/**
	 * Drives the order in the adapter, where a higher id is shown first, and doubles as the list
	 * item id.
	 */
	private long id;
	private String userAvatar;
	private String firstName;
	private String lastName;
	private String date;
	private String comment;
	private String idTwitter;
	private String imageUrl;
	/**
	 * Shown in the row when present; imageUrl is what a click on the photo opens.
	 */
	private String thumbnailUrl;
	/**
	 * user_id and platform are the two values the block and allow requests put into their body.
	 */
	private String user_id;
	/**
	 * A primitive, so it is false when never set, and the adapter then labels the button to allow
	 * the author.
	 */
	private boolean is_allowed;
	private String platform;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getIdTwitter() {
		return idTwitter;
	}

	public void setIdTwitter(String idTwitter) {
		this.idTwitter = idTwitter;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public boolean is_allowed() {
		return is_allowed;
	}

	public void setIs_allowed(boolean is_allowed) {
		this.is_allowed = is_allowed;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}
}
