/*
 * Maps each reservation state code to two Android string resources, a short name and a longer
 * description, so screens can show the status in the user's language. Gson matches JSON values
 * against these constant names. Renaming a constant therefore stops that code from being read.
 */
package org.brirelia.presentation.ui.hotels.api.entities;

import org.brirelia.R;

/** The state of a hotel reservation as the booking engine gives it. */
public enum ReservationStatusCode {
	CF(R.string.reservation_status_confirmed, R.string.reservation_status_confirmed_description),
	PS(R.string.reservation_status_pending, R.string.reservation_status_pending_description),
	UC(R.string.reservation_status_unconfirmed, R.string.reservation_status_unconfirmed_description),
	ER(R.string.reservation_status_error, R.string.reservation_status_error_description),
	/**
	 * DT is the status the cancel screen writes onto a stored booking after a successful cancel
	 * request.
	 */
	DT(R.string.reservation_status_cancelled, R.string.reservation_status_cancelled_description);

	private final int nameResId;
	private final int descriptionResId;

	ReservationStatusCode(int nameResId, int descriptionResId) {
		this.nameResId = nameResId;
		this.descriptionResId = descriptionResId;
	}

	public int getNameResId() {
		return nameResId;
	}

	public int getDescriptionResId() {
		return descriptionResId;
	}
}
