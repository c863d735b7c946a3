/*
 * Carries the card details entered for a booking, with a getter and setter for each field. Each
 * field has a plain @Expose, so Gson both writes and reads it, unlike the read-only response
 * entities in this package. The class is Serializable, so it can travel inside a Bundle between
 * screens.
 */
package org.brirelia.presentation.ui.hotels.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The payment card a room is booked with. */
public class CardInfo implements Serializable {

	@SerializedName("creditCardType")
	@Expose
	private String cardType;
	/**
	 * Kept as a String, so any leading zeros are kept exactly as entered.
	 */
	@SerializedName("creditCardNumber")
	@Expose
	private String cardNumber;
	@SerializedName("creditCardIdentifier")
	@Expose
	private String CVV;
	/**
	 * Stored as a long and written as a JSON number. Nothing in this class converts or checks the
	 * value.
	 */
	@SerializedName("creditCardExpirationDate")
	@Expose
	private long expirationDate;
	@SerializedName("firstName")
	@Expose
	private String firstName;
	@SerializedName("lastName")
	@Expose
	private String lastName;
	/**
	 * The JSON key is postalCode, while the field is zip; renaming either side breaks the mapping.
	 */
	@SerializedName("postalCode")
	@Expose
	private String zip;

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getCVV() {
		return CVV;
	}

	public void setCVV(String CVV) {
		this.CVV = CVV;
	}

	public long getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(long expirationDate) {
		this.expirationDate = expirationDate;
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

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}
}
