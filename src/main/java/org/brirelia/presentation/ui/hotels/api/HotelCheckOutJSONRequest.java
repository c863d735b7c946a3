/*
 * Identifies the check-in only by its id in the URL path and passes no body builder to the POST
 * base class.
 */
package org.brirelia.presentation.ui.hotels.api;

import com.android.volley.Response;

import org.json.JSONObject;
import org.brirelia.presentation.ui.core.api.JSONObjectRequestPOST;

/** POST the end of my check-in at a hotel. */
public class HotelCheckOutJSONRequest extends JSONObjectRequestPOST {

	public HotelCheckOutJSONRequest(long checkinId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super("https://api2.social-app.example/api/v3/hotel/checkout/" + checkinId, listener, errorListener);
	}
}
