/*
 * Volley request that POSTs to the company business-areas endpoint and passes the JSON array reply
 * to the caller's listener, or any failure to the error listener. Its headers carry the stored
 * user token and the configured app id.
 */
package org.brirelia.presentation.ui.activities.profile.fragment.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonArrayRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.brirelia.TrainesConfig;
import org.brirelia.presentation.ui.AppPreferences;

public class BusinessListRequest extends JsonArrayRequest {

    public BusinessListRequest(Response.Listener<JSONArray> listener,
                               Response.ErrorListener errorListener) {
        super(Method.POST, "https://api.service-one.example/api/v3/company/businessareas", listener,
                errorListener);
    }

      /**
       * Forces POST no matter what method the superclass constructor was given.
       */
      @Override
    public int getMethod() {
        return Method.POST;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
          Map<String, String> params = new HashMap<String, String>();
          params.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
          params.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
          params.put("APP-VERSION", "");
          return params;
    }
}
