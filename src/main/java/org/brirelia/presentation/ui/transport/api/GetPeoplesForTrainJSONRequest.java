/*
 * Asks for the people on one train with a GET whose query carries the train's full number and the
 * travel window. Only the number is URL-encoded, because the two times are plain decimal longs.
 * The JSON array goes to the listener, and the headers carry the stored token and the app id.
 */
package org.brirelia.presentation.ui.transport.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

/** People checked in to a train (times in seconds). */
public class GetPeoplesForTrainJSONRequest extends JsonArrayRequest {

    public GetPeoplesForTrainJSONRequest(String fullNumber, long departTime, long arriveTime,
                                         Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(Method.GET, "https://api2.social-app.example/api/v3/train/peoples?full_number=" + encode(fullNumber)
                + "&depart_time=" + departTime + "&arrive_time=" + arriveTime, listener, errorListener);
    }

    private static String encode(String value) {
        try {
            // A null number becomes an empty value. Otherwise UTF-8 form encoding turns, for
            // example, "IC 12/A" into "IC+12%2FA".
            return URLEncoder.encode(value == null ? "" : value, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this unencoded fallback is not expected to
            // run.
            return value;
        }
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
        return Method.GET;
    }
}
