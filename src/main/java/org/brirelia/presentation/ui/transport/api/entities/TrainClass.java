/*
 * One seat class of a train, read from JSON: the class name from the key "class", a numeric
 * subclass, the free seat count, the cost and its carriages. Every field has @Expose(serialize =
 * false), so Gson reads them but never writes them back out.
 */
package org.brirelia.presentation.ui.transport.api.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrainClass{
	@Expose(serialize = false)
	@SerializedName("class")
	private String trainClass;
	
	@Expose(serialize = false)
	@SerializedName("subclass")
	private int subclass;
	
	@Expose(serialize = false)
	@SerializedName("seats")
	private int seats;
	
	@Expose(serialize = false)
	@SerializedName("cost")
	private float cost;

	/**
	 * Gson fills it from the key "carriages". The getter returns the field directly, so it is null
	 * when that key is absent.
	 */
	@Expose(serialize = false)
	@SerializedName("carriages")
	private List<Carriage> lisrCarriages;
	
	
	public int getSubclass() {
		return subclass;
	}

	public void setSubclass(int subclass) {
		this.subclass = subclass;
	}

	public String getTrainClass() {
		return trainClass;
	}

	public void setTrainClass(String trainClass) {
		this.trainClass = trainClass;
	}
	
	public int getSeats() {
		return seats;
	}

	public void setSeats(int seats) {
		this.seats = seats;
	}

	public float getCost() {
		return cost;
	}

	public void setCost(float cost) {
		this.cost = cost;
	}

	public List<Carriage> getLisrCarriages() {
		return lisrCarriages;
	}

	public void setLisrCarriages(List<Carriage> lisrCarriages) {
		this.lisrCarriages = lisrCarriages;
	}
	
}
