package org.brirelia.presentation.ui.taxi;

/**
 * Class used for store Information about user
 * for display it on view for group of taxi
 */
public class TaxiPeople {
	/**
	 * All fields start as null and are set only through the setters; none of the values is
	 * checked.
	 */
	private String 
			mUserId, 
			mAvatar,
			mName;

	public TaxiPeople() {
	}
	
	public void setUserId(String userId) {
		this.mUserId = userId;
	}
	
	public String getUserId() {
		return mUserId;
	}
	
	
	public void setAvatar(String avatar) {
		this.mAvatar = avatar;
	}
	
	public String getAvatar() {
		return mAvatar;
	}
	
	public void setName(String name) {
		this.mName = name;
	}
	
	public String getName() {
		return mName;
	}
	
	
}
