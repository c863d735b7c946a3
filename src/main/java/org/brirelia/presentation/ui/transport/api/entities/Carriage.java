/*
 * Holds one carriage as read from JSON, with id, number and free seat count. It also holds cost
 * and classNameResId, which carry no Gson annotations and are set afterwards through their
 * setters.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** A carriage of a train class with its free seats. */
public class Carriage {

    @Expose(serialize = false)
    @SerializedName("id")
    private long id;

    @Expose(serialize = false)
    @SerializedName("number")
    private int number;

    @Expose(serialize = false)
    @SerializedName("seats")
    private int seats;

    private float cost;

    private int classNameResId;

    public long getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public int getSeats() {
        return seats;
    }

    public float getCost() {
        return cost;
    }

    public void setCost(float cost) {
        this.cost = cost;
    }

    public int getClassNameResId() {
        return classNameResId;
    }

    public void setClassNameResId(int classNameResId) {
        this.classNameResId = classNameResId;
    }
}
