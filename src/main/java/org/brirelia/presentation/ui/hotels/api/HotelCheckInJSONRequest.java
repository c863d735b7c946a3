/*
 * The body is the CheckinHotel serialized by the app's shared Gson, so its @SerializedName keys,
 * such as hotel_id and in_date, become the request's keys.
 */
package org.brirelia.presentation.ui.hotels.api;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.core.api.JSONObjectRequestPOST;
import org.brirelia.presentation.ui.hotels.CheckinHotel;
import org.brirelia.presentation.ui.hotels.IRequest;
import org.brirelia.presentation.ui.utils.GsonUtils;

/** POST my check-in at a hotel; the answer carries the new check-in's id. */
public class HotelCheckInJSONRequest extends JSONObjectRequestPOST {

	public HotelCheckInJSONRequest(final CheckinHotel checkin, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super("https://api2.social-app.example/api/v3/hotel/checkin", new IRequest() {
			@Override
			public JSONObject build() {
				try {
					// Gson's text is parsed back into a JSONObject; if parsing fails, build
					// returns null instead of a body.
					return new JSONObject(GsonUtils.getGson().toJson(checkin));
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			}
		}, listener, errorListener);
	}
}
