/*
 * Builds the URL by plain concatenation, with the hotel id in the path and the user id as the
 * user_id query value, and passes null as the second argument.
 */
package org.brirelia.presentation.ui.hotels.api;

import com.android.volley.Response;

import org.json.JSONArray;
import org.brirelia.presentation.ui.core.api.JSONArrayRequest;

/** GET a user's check-ins at a hotel. */
public class GetHotelCheckinsJSONRequest extends JSONArrayRequest {

	public GetHotelCheckinsJSONRequest(long hotelId, String userId,
									   Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
		super("https://api2.social-app.example/api/v3/hotel/" + hotelId + "/checkins?user_id=" + userId, null, listener, errorListener);
	}
}
