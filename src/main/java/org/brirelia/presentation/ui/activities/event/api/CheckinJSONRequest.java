/*
 * Builds the POST body and headers for the event check-in call. Each constructor fills an
 * EventCheckin through RequestBuilder, turns it into JSON with Gson and hands the resulting
 * JSONObject to Volley as the body. The venue constructor sets only venue_id, and the other two
 * set event, app, about, interests and status.
 */
package org.brirelia.presentation.ui.activities.event.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

/**
 * Every variant posts to the same check-in URL and differs only in which body fields are set.
 */
public class CheckinJSONRequest extends JsonObjectRequest {
	private final static String EVENT_CHECKIN_URL = "https://api.eventapp.example/api/v3/events/add/";

	public CheckinJSONRequest(int venue_id, Response.Listener<JSONObject> listener,
	        Response.ErrorListener errorListener) {
		super(EVENT_CHECKIN_URL, buildRequestVenueId(venue_id), listener, errorListener);
	}

	/**
	 * Passes the message through, but the about and interests values are empty strings.
	 */
	public CheckinJSONRequest(int eventId, int appId, String message, int checkin_status,
	        Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(EVENT_CHECKIN_URL, buildRequestObj(eventId, appId, message, "", "", checkin_status), listener,
		        errorListener);
	}

	/**
	 * Sends about and interests, with an empty message.
	 */
	public CheckinJSONRequest(int eventId, int appId, String about, String interests, int checkin_status,
	        Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(EVENT_CHECKIN_URL, buildRequestObj(eventId, appId, "", about, interests, checkin_status), listener,
		        errorListener);
	}

	/**
	 * Unset int fields still go out as 0. For example, venue 12 produces venue_id 12 with
	 * event_id, appId and checkin_status all 0, while the null message is left out by Gson's
	 * default null handling. If JSONObject parsing fails, the body becomes null.
	 */
	private static JSONObject buildRequestVenueId(int venue_id) {
		EventCheckin request = new org.brirelia.presentation.ui.activities.event.api.CheckinJSONRequest.RequestBuilder()
		        .setVenueId(venue_id).setAbout("").setInterests("").build();
		String requestJson = new Gson().toJson(request);
		Log.e("TrainJSONRequest", "request json : " + requestJson);
		JSONObject result;
		try {
			result = new JSONObject(requestJson);
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	// the message argument is not put into the request body
	private static JSONObject buildRequestObj(int eventId, int appId, String message, String about,
	        String interests, int checkin_status) {
		// Example: eventId 7, appId 3, about "x", interests "" and status 1 produce event_id 7,
		// venue_id 0, appId 3, about "x", interest "" and checkin_status 1.
		EventCheckin request = new org.brirelia.presentation.ui.activities.event.api.CheckinJSONRequest.RequestBuilder()
		        .setEventId(eventId).setAbout(about).setInterests(interests).setAppId(appId)
		        .setCheckinStatus(checkin_status).build();
		String requestJson = new Gson().toJson(request);
		Log.e("TrainJSONRequest", "request json : " + requestJson);
		JSONObject result;
		try {
			result = new JSONObject(requestJson);
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> params = new HashMap<String, String>();
		// Volley asks for headers when it sends the request, so the token is the one stored at
		// that moment.
		params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
		params.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
		params.put("APP-VERSION", "");
		return params;
	}

	/**
	 * Forces POST even if the body is null, which matters because Volley's body-based constructor
	 * would otherwise fall back to GET.
	 */
	@Override
	public int getMethod() {
		return Method.POST;
	}

	/**
	 * Mutates a single EventCheckin, and build returns that same instance rather than a copy. Each
	 * call site therefore starts from a new builder.
	 */
	private static class RequestBuilder {
		private EventCheckin eventCheckin;

		public RequestBuilder() {
			this.eventCheckin = new EventCheckin();
		}

		public RequestBuilder setCheckinStatus(int checkin_status) {
			this.eventCheckin.setCheckinStatus(checkin_status);
			return this;
		}

		public RequestBuilder setEventId(int eventId) {
			this.eventCheckin.setEventId(eventId);
			return this;
		}

		public RequestBuilder setVenueId(int venue_id) {
			this.eventCheckin.setVenueId(venue_id);
			return this;
		}

		public RequestBuilder setAppId(int appId) {
			this.eventCheckin.setAppId(appId);
			return this;
		}

		public RequestBuilder setMessage(String message) {
			this.eventCheckin.setMessage(message);
			return this;
		}

		public RequestBuilder setAbout(String about) {
			this.eventCheckin.setAbout(about);
			return this;
		}

		public RequestBuilder setInterests(String interests) {
			this.eventCheckin.setInterst(interests);
			return this;
		}

		public EventCheckin build() {
			return this.eventCheckin;
		}
	}

}
