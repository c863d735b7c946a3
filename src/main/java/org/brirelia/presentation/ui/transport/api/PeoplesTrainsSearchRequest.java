package org.brirelia.presentation.ui.transport.api;

/** Body of the search for people travelling in a period. */
public class PeoplesTrainsSearchRequest {

    /**
     * These fields have no SerializedName, so a default Gson writes them under their field names.
     * Renaming a field changes the key sent.
     */
    private String date;
    private String end_date;

    public void setDate(String date) {
        this.date = date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }
}
