/*
 * Gson model for one entry of the company list response; the five fields are read from the JSON
 * keys named in their annotations and exposed only through getters, with no setters, so a Company
 * is not changed after parsing.
 */
package org.brirelia.presentation.ui.activities.companies.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A company taking part in the event. */
public class Company {

    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("city")
    private String city;

    /**
     * tags arrives as a single string, not a list, and nothing here splits it.
     */
    @Expose
    @SerializedName("tags")
    private String tags;

    @Expose
    @SerializedName("image")
    private String image;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getTags() {
        return tags;
    }

    public String getImage() {
        return image;
    }
}
