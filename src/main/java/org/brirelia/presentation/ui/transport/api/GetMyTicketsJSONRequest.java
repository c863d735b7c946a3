/*
 * Fetches the user's tickets as a JSON array through an authenticated GET with no body and no tag.
 * The listener gets the raw array, and the headers are built from the stored token and the app id
 * at send time.
 */
package org.brirelia.presentation.ui.transport.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

/** The user's train tickets (paid or not; see TrainTicket status). */
public class GetMyTicketsJSONRequest extends JsonArrayRequest {

    public GetMyTicketsJSONRequest(Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(Method.GET, "https://api2.social-app.example/api/v3/train/tickets", listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        headers.put("APP-VERSION", "");

        return headers;
    }

    @Override
    public int getMethod() {
        // Kept equal to the method that the constructor passes to super.
        return Method.GET;
    }
}
