/*
 * Data holder that a plain Gson serializes as the train lookup body. Field names become the JSON
 * keys, for example full_number and city_from_code.
 */
package org.brirelia.presentation.ui.transport.api;

public class TrainRequest {

    private String full_number;
    private long city_from_code;
    private long city_to_code;
    /**
     * Stays null unless set. TrainJSONRequest fills it from the user's language.
     */
    private String lang;
    /**
     * Holds yyyy-MM-dd text, not epoch milliseconds.
     */
    private String date;

    public String getFull_number() {
        return full_number;
    }

    public void setFull_number(String full_number) {
        this.full_number = full_number;
    }

    public long getCity_from_code() {
        return city_from_code;
    }

    public void setCity_from_code(long city_from_code) {
        this.city_from_code = city_from_code;
    }

    public long getCity_to_code() {
        return city_to_code;
    }

    public void setCity_to_code(long city_to_code) {
        this.city_to_code = city_to_code;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Same field as getFull_number. Both accessor pairs read and write full_number.
     */
    public String getFullNumber() {
        return full_number;
    }

    public void setFullNumber(String fullNumber) {
        this.full_number = fullNumber;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

}
