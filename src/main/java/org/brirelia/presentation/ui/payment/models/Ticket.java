/*
 * A ticket type read from JSON (id, type name, price, total count and number sold), exposed as an
 * ITickets of kind TICKET. boughtTickets is set locally and has no JSON annotations. getActionTime
 * always returns 0, and getTicketId returns the same id as getId.
 */
package org.brirelia.presentation.ui.payment.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.brirelia.presentation.ui.activities.event.api.ETickets;
import org.brirelia.presentation.ui.activities.event.api.ITickets;

/** A ticket type on sale for the event; {@code boughtTickets} is how many the user picked. */
public class Ticket implements Serializable, ITickets {

	@Expose(serialize = false)
	@SerializedName("id")
	private int id;
	@Expose(serialize = false)
	@SerializedName("type")
	private String type;
	/**
	 * The price arrives as a String, so any arithmetic on it must parse it first.
	 */
	@Expose(serialize = false)
	@SerializedName("price")
	private String price;
	@Expose(serialize = false)
	@SerializedName("count")
	private int count;
	@Expose(serialize = false)
	@SerializedName("sold")
	private int sold;

	private int boughtTickets;

	@Override
	public ETickets getActivityType() {
		return ETickets.TICKET;
	}

	@Override
	public int getTicketId() {
		return id;
	}

	@Override
	public long getActionTime() {
		return 0;
	}

	public int getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getPrice() {
		return price;
	}

	public int getCount() {
		return count;
	}

	public int getSold() {
		return sold;
	}

	public int getBoughtTickets() {
		return boughtTickets;
	}

	public void setBoughtTickets(int boughtTickets) {
		this.boughtTickets = boughtTickets;
	}
}
