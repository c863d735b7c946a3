package org.brirelia.presentation.ui.payment.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The event's ticket sale answer: the tickets on sale. */
public class Tickets {

	@Expose(serialize = false)
	@SerializedName("tickets")
	private List<Ticket> ticket;

	public List<Ticket> getTicket() {
		return ticket;
	}
}
