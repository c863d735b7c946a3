package org.brirelia.presentation.ui.taxi;

import java.util.ArrayList;

/**
 * this class used for store some common information
 * about taxi group, such as
 * start and destination point
 */
public class TaxiGroup {
	//this is identification number
	//of the taxi order
	private long 
			mOrderNumber;
	private String 
			mFrom,
			mTo,
			mComment; 
	/**
	 * Stored as given; adding people does not change it, and nothing checks it against the size of
	 * the people list.
	 */
	private int mFreePlaces;
	/**
	 * The live list is returned by getPeopleList, so changes made by callers change this group
	 * too. It is never null.
	 */
	private ArrayList<TaxiPeople>
			mPeopleList = new ArrayList<>();
	
	public TaxiGroup() {
	}
	
	public void setFrom(String from) {
		this.mFrom = from;
	}
	
	public String getFrom() {
		return mFrom;
	}

	public void setTo(String to) {
		this.mTo = to;
	}
	
	public String getTo() {
		return mTo;
	}
	
	public void setOrderNumber(long number) {
		this.mOrderNumber = number;
	}
	
	public long getOrderNumber() {
		return mOrderNumber;
	}
	
	public void setFreePlaces(int freePlaces) {
		this.mFreePlaces = freePlaces;
	}
	
	public int getFreePlaces() {
		return mFreePlaces;
	}
	
	public void setComment(String comment) {
		this.mComment = comment;
	}
	
	public String getComment() {
		return mComment;
	}
	
	/**
	 * methods used for store information about people
	 * of this group
	 */
	public void addPeopleToList(TaxiPeople people) {
		// Neither null nor a person already in the list is rejected, so the same person can be
		// added twice.
		mPeopleList.add(people);
	}
	
	public ArrayList<TaxiPeople> getPeopleList() {
		return mPeopleList;
	}

}
