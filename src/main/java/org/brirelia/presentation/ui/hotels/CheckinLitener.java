package org.brirelia.presentation.ui.hotels;

/** Called with the stay dates (milliseconds) chosen in the check-in dialog. */
public interface CheckinLitener {
	/**
	 * Dates arrive in milliseconds, unlike the seconds that CheckinHotel stores.
	 */
	void onCheckin(long inDate, long outDate);
}
