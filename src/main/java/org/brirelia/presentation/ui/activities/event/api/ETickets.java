/*
 * Ticket kinds, each tied to a fixed int key: TICKET is 1 and COUPON is 2.
 */
package org.brirelia.presentation.ui.activities.event.api;

public enum ETickets {

	TICKET(Const.TICKET), COUPON(Const.COUPON);

	public class Const {
		public final static int TICKET = 1;
		public final static int COUPON = 2;
	}

	private int key;

	ETickets(int key) {
		this.key = key;
	}

	public int getKey() {
		return key;
	}
}
