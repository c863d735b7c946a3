package org.brirelia.presentation.ui.hotels.api;

import com.android.volley.Response;

import org.json.JSONArray;
import org.brirelia.presentation.ui.core.api.JSONArrayRequest;

/** GET the profiles of the people checked in at a hotel between the dates (milliseconds). */
public class GetHotelPeplesJSONRequest extends JSONArrayRequest {

	public GetHotelPeplesJSONRequest(long hotelId, long inDate, long outDate,
									 Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
		// Milliseconds become whole seconds by integer division, so sub-second parts are dropped.
		super("https://api2.social-app.example/api/v3/hotel/" + hotelId + "/peoples?from=" + inDate / 1000 + "&to=" + outDate / 1000, null, listener, errorListener);
	}
}
