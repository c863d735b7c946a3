package org.brirelia.presentation.ui.hotels.api;

import com.android.volley.Response;

import org.json.JSONObject;
import org.brirelia.presentation.ui.core.api.JsonObjectRequest;

/** GET a hotel's details (description, amenities, images) from the hotel booking engine. */
public class GetHotelDetailsJSONRequest extends JsonObjectRequest {

	public GetHotelDetailsJSONRequest(long hotelId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Only the id in the path selects the hotel; no other parameters are sent.
		super("https://travel.example/api/hotels/" + hotelId, listener, errorListener);
	}
}
