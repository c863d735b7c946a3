/*
 * Sends every cancellation value in the query string, which Uri.Builder percent-encodes, and
 * passes no body builder to the POST base class.
 */
package org.brirelia.presentation.ui.hotels.api;

import android.net.Uri;

import com.android.volley.Response;

import org.json.JSONObject;
import org.brirelia.presentation.ui.core.api.JSONObjectRequestPOST;

/** POST the cancellation of a room reservation, with the reason's code, to the hotel booking engine. */
public class CancelBookingJSONRequest extends JSONObjectRequestPOST {

	public CancelBookingJSONRequest(long itineraryId, String email, long confirmationNumber, String reason,
									Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(Uri.parse("https://travel.example/api/hotels/cancel").buildUpon()
				.appendQueryParameter("itineraryId", String.valueOf(itineraryId))
				.appendQueryParameter("email", email == null ? "" : email)
				.appendQueryParameter("confirmationNumber", String.valueOf(confirmationNumber))
				.appendQueryParameter("reason", reason)
				.build().toString(), listener, errorListener);
	}
}
