/*
 * Holds one flight passenger for a booking body: names, birthday, gender, citizenship and document
 * data as strings, and the passenger type as an enum. The nested enums list the allowed codes.
 * Gender and doctype take the code text from getString, while type keeps the enum, which Gson
 * writes as its constant name.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A passenger of a flight booking. */
public class AirplanePassenger {

    /** Adult, child, infant. */
    public enum PassengetType {
        ADT, CHD, INF
    }

    public enum PassengerGender {
        M, F;

        /**
         * Returns the constant's name, so setGender(PassengerGender.F.getString()) stores "F".
         */
        public String getString() {
            return name();
        }
    }

    /** Internal passport, international passport, birth certificate. */
    public enum PassportType {
        PS, PSP, SR;

        /**
         * Works as it does for gender, so setDoctype(PassportType.PSP.getString()) stores "PSP".
         */
        public String getString() {
            return name();
        }
    }

    @Expose
    @SerializedName("first_name")
    private String firstName;

    @Expose
    @SerializedName("last_name")
    private String lastName;

    /**
     * The field is spelled bithday but is read and written under the key "birthday".
     */
    @Expose
    @SerializedName("birthday")
    private String bithday;

    @Expose
    @SerializedName("gender")
    private String gender;

    @Expose
    @SerializedName("citizenship")
    private String citizenship;

    @Expose
    @SerializedName("docnum")
    private String docnum;

    @Expose
    @SerializedName("doc_expire_date")
    private String doc_expire_date;

    @Expose
    @SerializedName("doctype")
    private String doctype;

    /**
     * When no type is set the field stays null, and a default Gson then leaves "type" out of the
     * JSON.
     */
    @Expose
    @SerializedName("type")
    private PassengetType type;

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

    public void setBithday(String bithday) {
        this.bithday = bithday;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setCitizenship(String citizenship) {
        this.citizenship = citizenship;
    }

    public void setDocnum(String docnum) {
        this.docnum = docnum;
    }

    public void setDoc_expire_date(String doc_expire_date) {
        this.doc_expire_date = doc_expire_date;
    }

    public void setDoctype(String doctype) {
        this.doctype = doctype;
    }

    public void setType(PassengetType type) {
        this.type = type;
    }
}
