/*
 * Builds the GET request for a hotel search. The constructor turns one coordinate pair and the
 * saved filter settings into query parameters on a fixed endpoint. It then hands the finished URL
 * and both Volley listeners to the JsonObjectRequest base, which runs the call and reports either
 * the JSON answer or the error.
 */
package org.brirelia.presentation.ui.hotels.api;

import android.net.Uri;

import com.android.volley.Response;

import org.json.JSONObject;
import org.brirelia.presentation.ui.core.api.JsonObjectRequest;
import org.brirelia.presentation.ui.hotels.model.HotelsFilterConfig;

/** GET the hotels around a place that match the filter (as FilterFragment shows it: distance + 1 km, prices in tens), from the hotel booking engine. */
public class SearchHotelsJSONRequest extends JsonObjectRequest {

	public SearchHotelsJSONRequest(double latitude, double longitude, HotelsFilterConfig config,
								   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Uri.Builder percent-encodes each value. Worked example: a filter distance of 4 gives
		// radius 5, and a min price of 5 with a max price of 30 gives minRate 50 and maxRate 300.
		super(Uri.parse("https://travel.example/api/hotels").buildUpon()
				.appendQueryParameter("latitude", String.valueOf(latitude))
				.appendQueryParameter("longitude", String.valueOf(longitude))
				.appendQueryParameter("radius", String.valueOf(config.getDistance() + 1))
				.appendQueryParameter("arrival", String.valueOf(config.getDateFrom()))
				.appendQueryParameter("departure", String.valueOf(config.getDateTo()))
				.appendQueryParameter("adults", String.valueOf(config.getNumbAdults()))
				.appendQueryParameter("childAges", config.getChildAges())
				.appendQueryParameter("minStars", String.valueOf(config.getStars()))
				.appendQueryParameter("minRate", String.valueOf(config.getMinPrice() * 10))
				.appendQueryParameter("maxRate", String.valueOf(config.getMaxPrice() * 10))
				.build().toString(), listener, errorListener);
	}
}
