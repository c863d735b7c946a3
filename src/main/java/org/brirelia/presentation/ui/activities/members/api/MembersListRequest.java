/*
 * Volley request that fetches a company's member list as a JSON array from a fixed endpoint. It
 * always uses POST with no body. Every request carries the stored user token, the configured app
 * id and an empty app version as headers.
 */
package org.brirelia.presentation.ui.activities.members.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.brirelia.TrainesConfig;
import org.brirelia.presentation.ui.AppPreferences;

public class MembersListRequest extends JsonArrayRequest {


    public MembersListRequest(Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST,
                "https://api2.app.example/api/v3/company/8375/members",
                listener,
                errorListener
        );
    }

    /**
     * This override returns POST no matter what method the superclass was built with.
     */
    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    /**
     * The headers are read on each call, so a token changed in AppPreferences after construction
     * is still sent.
     */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        params.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        params.put("APP-VERSION", "");
        return params;
    }

}
