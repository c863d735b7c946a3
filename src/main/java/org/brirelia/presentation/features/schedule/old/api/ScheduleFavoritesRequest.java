/*
 * Volley GET request that returns one schedule's favorites as a JSON array to the given listeners.
 */
package org.brirelia.presentation.features.schedule.old.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.brirelia.presentation.ui.AppPreferences;

public class ScheduleFavoritesRequest extends JsonArrayRequest {

  public ScheduleFavoritesRequest(
      long scheduleId,
      Response.Listener<JSONArray> listener,
      Response.ErrorListener errorListener) {
    // The schedule id goes into the path and the preferred language into lang, both fixed when the
    // request is built.
    super(Method.GET, String.format("https://api.schedule-app.example/api/v3/events/schedule/%s/get_favorites", scheduleId) + "?lang=" + AppPreferences.INSTANCE.getUserPrefLanguage(), listener, errorListener);
  }

  @Override
  public Map<String, String> getHeaders() throws AuthFailureError {
    Map<String, String> headers = new HashMap<>();
    headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
    headers.put("APP-ID", "APP_ID_PLACEHOLDER");
    headers.put("APP-VERSION", "");
    return headers;
  }

  @Override
  public Object getTag() {
    return ScheduleFavoritesRequest.class.getName();
  }
}
