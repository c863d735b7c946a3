/*
 * Asks for the payment page of a booked train order as an authenticated Volley GET, with the order
 * id placed in the path.
 */
package org.brirelia.presentation.ui.transport.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

/** Payment page of a booked train order (answer: BuyTicketResponse). */
public class BuyTicketUrlJSONRequest extends JsonObjectRequest {

    public BuyTicketUrlJSONRequest(int orderId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // The int id is written in decimal into the path, so order 42 asks for
        // train/booking/42/payment.
        super(Method.GET, "https://api2.social-app.example/api/v3/train/booking/" + orderId + "/payment", listener, errorListener);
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
