/*
 * Puts the hotel id in the path and passes the dates, unchanged, as the arrival and departure
 * query parameters; Uri.Builder percent-encodes each value.
 */
package org.brirelia.presentation.ui.hotels.api;

import android.net.Uri;

import com.android.volley.Response;

import org.json.JSONObject;
import org.brirelia.presentation.ui.core.api.JsonObjectRequest;

/** GET the rooms a hotel has free between the dates (seconds) from the hotel booking engine. */
public class GetAvailableRoomsJSONRequest extends JsonObjectRequest {

	public GetAvailableRoomsJSONRequest(long hotelId, long dateFrom, long dateTo, String rateKey,
										Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(Uri.parse("https://travel.example/api/hotels/" + hotelId + "/rooms").buildUpon()
				.appendQueryParameter("arrival", String.valueOf(dateFrom))
				.appendQueryParameter("departure", String.valueOf(dateTo))
				.appendQueryParameter("rate_key", rateKey == null ? "" : rateKey)
				.build().toString(), listener, errorListener);
	}
}
