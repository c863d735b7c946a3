/*
 * Builds a Volley GET request for city autocomplete suggestions that expects a JSON array. The
 * constructor appends a query string made from the search text, the user's language preference and
 * a fixed limit. getHeaders adds the user's auth token and app identification headers to each
 * request.
 */
package org.brirelia.presentation.ui.activities.event.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.utils.L;

public class AutocompleteJSONRequest extends JsonArrayRequest {
    private final static int LIMIT = 5;

    public AutocompleteJSONRequest(String query, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super("https://api2.example/api/v3/city/autocomplete" + getRequestUrl(query), listener, errorListener);
        L.INSTANCE.d(getUrl());
    }

    /**
     * Null or empty text adds no query string. Otherwise apostrophes are dropped and the text is
     * URL-encoded as UTF-8, e.g. "St John's" becomes ?input=St+Johns&lang=<language>&limit=5.
     */
    private static String getRequestUrl(String queryText) {
        if (queryText == null) {
            return "";
        }

        if (queryText.isEmpty()) {
            return queryText.trim();
        }

        StringBuilder sb = new StringBuilder("?");
        sb.append("input=");
        try {
            sb.append(URLEncoder.encode(queryText.replaceAll("'", ""), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        sb.append("&lang=").append(getLocale());
        sb.append("&limit=").append(LIMIT);
        return sb.toString();
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Built anew on each call, so the token is read from AppPreferences when the request is
        // sent rather than when it was created.
        Map<String, String> params = new HashMap<>();
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        params.put("APP-ID", "YOUR_APP_ID");
        params.put("APP-VERSION", "");
        return params;
    }

    private static String getLocale() {
            return AppPreferences.INSTANCE.getUserPrefLanguage();
    }

    @Override
    public int getMethod() {
        return Method.GET;
    }
}
