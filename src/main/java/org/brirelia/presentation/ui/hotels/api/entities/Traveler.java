/*
 * A guest record with two roles: ORMLite stores it in hotel_travelers, and the fields marked
 * @Expose are written to JSON. When Gson honours @Expose, the phone code and its id are left out
 * of the JSON, and only homePhone carries the number. Middle name has a getter but no setter, so
 * it only changes through ORMLite or Gson.
 */
package org.brirelia.presentation.ui.hotels.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A saved hotel guest, the one a room is booked for. */
@DatabaseTable(tableName = "hotel_travelers")
public class Traveler {

	/**
	 * ORMLite assigns this id on insert. setId lets code point an object at an existing row before
	 * an update.
	 */
	@DatabaseField(generatedId = true, columnName = "id")
	private int id;
	@Expose
	@SerializedName("firstName")
	@DatabaseField(columnName = "first_name")
	private String firstName;
	@Expose
	@SerializedName("middleName")
	@DatabaseField(columnName = "middle_name")
	private String middleName;
	@Expose
	@SerializedName("lastName")
	@DatabaseField(columnName = "last_name")
	private String lastName;
	@DatabaseField(columnName = "phone_code")
	private String phoneCode;
	@DatabaseField(columnName = "phone_code_id")
	private int phoneCodeId;
	/**
	 * The JSON key is homePhone, while the column is phone_number. Each name can change only
	 * together with its own side.
	 */
	@Expose
	@SerializedName("homePhone")
	@DatabaseField(columnName = "phone_number")
	private String phoneNumber;
	@Expose
	@SerializedName("email")
	@DatabaseField(columnName = "email")
	private String email;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getPhoneCode() {
		return phoneCode;
	}

	public void setPhoneCode(String phoneCode) {
		this.phoneCode = phoneCode;
	}

	public int getPhoneCodeId() {
		return phoneCodeId;
	}

	public void setPhoneCodeId(int phoneCodeId) {
		this.phoneCodeId = phoneCodeId;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
