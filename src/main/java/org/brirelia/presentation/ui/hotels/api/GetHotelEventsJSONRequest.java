package org.brirelia.presentation.ui.hotels.api;

import com.android.volley.Response;

import org.json.JSONObject;
import org.brirelia.presentation.ui.core.api.JsonObjectRequest;

/** GET the events near a hotel between the dates (milliseconds), with the users who go to them. */
public class GetHotelEventsJSONRequest extends JsonObjectRequest {

	public GetHotelEventsJSONRequest(long hotelId, long inDate, long outDate,
									 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Milliseconds become whole seconds by integer division: 1500000000999 becomes 1500000000.
		super("https://api2.social-app.example/api/v3/hotel/" + hotelId + "/events?from=" + inDate / 1000 + "&to=" + outDate / 1000, listener, errorListener);
	}
}
