/*
 * Plain mutable holder for one person's details in people lists: identity and event ids, names,
 * avatar address, relation type, and friend and member flags. It also keeps a trip with train
 * number, stations and times, plus an event's name and time. Setters store values as given without
 * checks, so unset strings stay null, numbers 0 and flags false.
 */
package org.brirelia.presentation.ui.people;

import org.brirelia.presentation.ui.profile.model.Profile;

public class User {

	private long mId;
	private int mEventId;
	private String mFirstName;
	private String mLastName;
	/**
	 * Relation type taken from Profile.UserType; it stays null until setType is called.
	 */
	private Profile.UserType mType;
	private String mAvatarUrl;
	private boolean mIsFriend;
	private String mTrainNumber;
	/**
	 * Station names of this person's own trip, kept apart from the train's stations below.
	 */
	private String mDepartStation;
	private String mArriveStation;
	
	/**
	 * Stations of the train itself, each set and read through its own accessor pair.
	 */
	private String mTrainDepartStation;
	private String mTrainArriveStation;
	
	/**
	 * Depart, arrive and event times are stored as raw long values, with no unit conversion done
	 * here.
	 */
	private long mDepartTime;
	private long mArriveTime;
	private long mEventTime;
	private String mEventName;
	/**
	 * Member flag, read through isIs_member and set through setIs_member.
	 */
	private boolean is_member;

	public void setId(long id) {
		mId = id;
	}

	public long getId() {
		return mId;
	}

	public void setEventId(int eventId) {
		mEventId = eventId;
	}

	public int getEventId() {
		return mEventId;
	}

	public void setType(Profile.UserType type) {
		mType = type;
	}

	public Profile.UserType getType() {
		return mType;
	}

	public void setFirstName(String firstName) {
		mFirstName = firstName;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public void setLastName(String lastName) {
		mLastName = lastName;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setAvatarUrl(String avatarUrl) {
		mAvatarUrl = avatarUrl;
	}

	public String getAvatarUrl() {
		return mAvatarUrl;
	}

	public void setFriendState(boolean isFriend) {
		this.mIsFriend = isFriend;
	}

	public boolean isFriend() {
		return mIsFriend;
	}

	public void setTrainNumber(String trainNumber) {
		this.mTrainNumber = trainNumber;
	}

	public String getTrainNumber() {
		return mTrainNumber;
	}

	public void setDepartStation(String departStation) {
		this.mDepartStation = departStation;
	}

	public String getDepartStation() {
		return mDepartStation;
	}

	public void setArriveStation(String arriveStation) {
		this.mArriveStation = arriveStation;
	}

	public String getArriveStation() {
		return mArriveStation;
	}

	public void setTrainDepartStation(String trainDepartStation) {
		this.mTrainDepartStation = trainDepartStation;
	}

	public String getTrainDepartStation() {
		return mTrainDepartStation;
	}

	public void setTrainArriveStation(String trainArriveStation) {
		this.mTrainArriveStation = trainArriveStation;
	}

	public String getTrainArriveStation() {
		return mTrainArriveStation;
	}

	public void setDepartTime(long departTime) {
		this.mDepartTime = departTime;
	}

	public long getDepartTime() {
		return this.mDepartTime;
	}

	public void setArriveTime(long arriveTime) {
		this.mArriveTime = arriveTime;
	}

	public long getArriveTime() {
		return this.mArriveTime;
	}

	public void setEventTime(long eventTime) {
		this.mEventTime = eventTime;
	}

	public long getEventTime() {
		return this.mEventTime;
	}

	public void setEventName(String eventName) {
		this.mEventName = eventName;
	}

	public String getEventName() {
		return this.mEventName;
	}

	public boolean isIs_member() {
		return is_member;
	}

	public void setIs_member(boolean is_member) {
		this.is_member = is_member;
	}

}
