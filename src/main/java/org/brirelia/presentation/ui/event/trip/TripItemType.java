/*
 * Maps the integer type code stored in tripitem rows to an enum constant, and back through getKey.
 */
package org.brirelia.presentation.ui.event.trip;

public enum TripItemType {
	EVENT(Const.EVENT), HOTEL(Const.HOTEL), TRANSPORT(Const.TRANSPORT), TICKET(Const.TICKET), NONE(Const.NONE);

	private int key;

	/**
	 * Codes outside 1 to 4 map to NONE, so getType(0) and getType(7) both return NONE, while
	 * getType(x.getKey()) gives back x for every constant.
	 */
	public static TripItemType getType(int key) {
        switch (key) {
            case Const.EVENT:
                return EVENT;
            case Const.HOTEL:
                return HOTEL;
            case Const.TRANSPORT:
                return TRANSPORT;
            case Const.TICKET:
                return TICKET;
            default:
                return NONE;
        }
	}

	private TripItemType(int key) {
		this.key = key;
	}

	public int getKey() {
		return key;
	}

	/**
	 * The case labels above need compile-time constants, which these static finals in a nested
	 * class supply.
	 */
	class Const {
		public static final int NONE = 0;
		public static final int EVENT = 1;
		public static final int HOTEL = 2;
		public static final int TRANSPORT = 3;
		public static final int TICKET = 4;
	}

}
