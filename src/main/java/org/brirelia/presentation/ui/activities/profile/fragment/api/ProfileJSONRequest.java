/*
 * Volley request that POSTs a JSON body holding the given profile id to the profile endpoint and
 * delivers the JSON object reply to the listener. The body is built once, when the constructor
 * runs, by serialising a ProfileRequest with Gson and parsing that text into a JSONObject. The
 * auth headers, by contrast, are read from AppPreferences each time the request is sent.
 */
package org.brirelia.presentation.ui.activities.profile.fragment.api;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.TrainesConfig;
import org.brirelia.presentation.ui.AppPreferences;

public class ProfileJSONRequest extends JsonObjectRequest {

    public ProfileJSONRequest(Context context,String profileID,String companyId,Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super("https://web.service-two.example/api/profile", buildRequestObj(context,profileID,companyId), listener, errorListener);
    }

    /**
     * Gson skips null fields by default, so the company id, set to null here, is left out and the
     * id appears only under user_id.
     */
    private static JSONObject buildRequestObj(final Context context,final String profileID,final String companyId) {
        ProfileRequest request = new ProfileRequest(profileID,null);
        Gson gson = new Gson();
        String json = gson.toJson(request);
        Log.e("TrainJSONRequest", "request json : " + json);

        JSONObject object = null;
        JSONObject returnObj = null;
        try {
            object = new JSONObject(json);
            String sendJson = object.toString();
            Log.e("TrainJSONRequest", "request : " + sendJson);
            returnObj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnObj;
    }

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
