/*
 * A Gson model of a city's id and name; being Serializable, it can be put into a Bundle or an
 * Intent.
 */
package org.brirelia.presentation.ui.activities.event.fragment.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A city from the city autocomplete (GET .../city/autocomplete); shown by its name. */
public class City implements Serializable {

    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("city")
    private String city;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns the name, so adapters that display toString show it; returns null when the name is
     * missing.
     */
    @Override
    public String toString() {
        return city;
    }
}
