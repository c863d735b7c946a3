/*
 * Holds coupon data read from JSON and presents it as an ITickets entry of type COUPON, so it can
 * sit in the same lists as other ticket kinds. Its action time and ticket id are fixed at 0.
 */
package org.brirelia.presentation.ui.payment.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.brirelia.presentation.ui.activities.event.api.ETickets;
import org.brirelia.presentation.ui.activities.event.api.ITickets;

public class Coupon implements Serializable, ITickets {

	@Expose(serialize = false)
	@SerializedName("id")
	private int id;
	@Expose(serialize = false)
	@SerializedName("event_id")
	private long event_id;
	@Expose(serialize = false)
	@SerializedName("discount")
	private int discount;
	@Expose(serialize = false)
	@SerializedName("count")
	private int count;
	@Expose(serialize = false)
	@SerializedName("date")
	private String date;
	
	@Override
	public ETickets getActivityType() {
		return ETickets.COUPON;
	}

	@Override
	public long getActionTime() {
		return 0;
	}

	@Override
	public int getTicketId() {
		return 0;
	}

}
