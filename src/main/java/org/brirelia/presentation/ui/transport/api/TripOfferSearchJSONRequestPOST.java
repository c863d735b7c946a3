/*
 * Builds a Volley request that searches transport offers, fixed to a one-minute timeout with no
 * retries, and sends auth and app headers on every call. The static buildURL turns a Bundle of
 * place codes and millisecond dates plus a page number into the query string. The static
 * buildRequestObj converts a TripOffer into a JSONObject through Gson, returning null if the JSON
 * cannot be parsed back.
 */
package org.brirelia.presentation.ui.transport.api;

import android.os.Bundle;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.core.api.JSONObjectRequestPOST;
import org.brirelia.presentation.ui.transport.api.entities.TripOffer;
import org.brirelia.presentation.ui.utils.GsonUtils;
import org.brirelia.TrainesConfig;

public class TripOfferSearchJSONRequestPOST extends JSONObjectRequestPOST {

	private static final int MY_SOCKET_TIMEOUT_MS = 60 * 1000;
	
	/**
	 * Replaces the default retry policy; with zero retries the backoff multiplier never takes
	 * effect.
	 */
	public TripOfferSearchJSONRequestPOST(String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(url, listener, errorListener);
		
		// no retries, one minute timeout
		DefaultRetryPolicy dr = new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		setRetryPolicy(dr);
	}
	
	/**
	 * The Gson JSON string is re-parsed into org.json form; a JSONException is only printed, so
	 * callers get null.
	 */
	private static JSONObject buildRequestObj(TripOffer offer) {
		Gson gson = GsonUtils.getGson(false);
		JSONObject obj = null;
		String j = gson.toJson(offer);
		
		Log.e("TripOfferSearchJSON", "request json : " + j);
		try {
			obj = new JSONObject(j);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A new map is built on each call, so a token changed in AppPreferences is picked up by
		// the next request.
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
		params.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
		params.put("APP-VERSION", "");
		
		return params;
	}

	/**
	 * Returns GET regardless of the superclass, so Volley sends this request as GET.
	 */
	@Override
	public int getMethod() {
		return Method.GET;
	}
	
	/**
	 * @param bundle search extras (places and dates in milliseconds)
	 * @param page
	 * @return the search URL
	 */
	public static String buildURL(Bundle bundle, int page) {
		long fromIata = bundle.getLong("extra.from.code.place", 0);
		long toIata   = bundle.getLong("extra.to.code.place", 0);
		
		// Missing keys default to 0. Dividing by 1000 and multiplying back in the formatter drops
		// the milliseconds; only the day survives formatting.
		long startDateSec = bundle.getLong("extra.start.date", 0) / 1000;
		long endDateSec   = bundle.getLong("extra.end.date", 0) / 1000;
		
		String lang = AppPreferences.INSTANCE.getUserPrefLanguage();

		
		// SimpleDateFormat uses the device's default time zone, so the same instant may format to
		// a different day on different devices.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String strStartDate = formatter.format(new Date(startDateSec * 1000));
		
		// With from 12, to 34, page 2 and no end date this yields
		// "...search-car?from=12&to=34&from_date=<day>&is_before=1&page=2&lang=<lang>", in that
		// parameter order.
		StringBuilder urlParam = new StringBuilder("https://travel.example/api/transport/search-car");
		String param = "";
		param = "from";
		urlParam.append("?");
		urlParam.append(param);
		urlParam.append("=");
		urlParam.append(fromIata);
		
		param = "to";
		urlParam.append("&");
		urlParam.append(param);
		urlParam.append("=");		
		urlParam.append(toIata);
		
		param = "from_date";
		urlParam.append("&");
		urlParam.append(param);
		urlParam.append("=");
		urlParam.append(strStartDate);
		
		param = "is_before";
		urlParam.append("&");
		urlParam.append(param);
		urlParam.append("=1");
		
		param = "page";		
		urlParam.append("&");
		urlParam.append(param);
		urlParam.append("=");
		urlParam.append(page);
		
		
		// An absent or zero end date leaves to_date out, which is why it sits between page and
		// lang only conditionally.
		if (endDateSec > 0) {
			String strEndDate = formatter.format(new Date(endDateSec * 1000));
			
			param = "to_date";
			urlParam.append("&");
			urlParam.append(param);
			urlParam.append("=");
			urlParam.append(strEndDate);
		}
		
		param = "lang";
		urlParam.append("&");
		urlParam.append(param);
		urlParam.append("=");
		urlParam.append(lang);
		
		Log.v("CarsTranspor", startDateSec +  " - " + endDateSec +  "\n" + urlParam.toString());
	
		return urlParam.toString();
	}
}
