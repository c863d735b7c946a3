/*
 * Posts a join request for a taxi group. The constructor turns the group id, phone number, pickup
 * address and comment into a JoinTaxi bean. Gson serialises the bean under the snake_case names
 * from its annotations, and the result becomes the JSON body of a Volley POST. The headers carry
 * the user token and app id, and the response JSON is delivered to the listener.
 */
package org.brirelia.presentation.ui.taxi.api;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

public class TaxiJoinRequest extends JsonObjectRequest {
 /**
  * These hold the same values the body was built from; the body itself is fixed in the super call.
  */
 private String groupId;
    private String phoneNumber;
    private String fromAddress;
    private String comment;
    public TaxiJoinRequest(String id, String phoneNumber,String fromAddress, String comment, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // buildRequestObj is static because it runs inside the super(...) argument list, before
        // any instance field exists.
        super(Method.POST, "https://api.rides.example/api/v3/" + "taxi/join", buildRequestObj(id,phoneNumber,fromAddress,comment),listener, errorListener);
        this.groupId = id;
        this.phoneNumber = phoneNumber;
        this.fromAddress = fromAddress;
        this.comment = comment;
    }

    private static JSONObject buildRequestObj(String id, String phoneNumber, String fromAddress, String comment) {
        TaxiJoinRequest.JoinTaxi taxi = new TaxiJoinRequest.JoinTaxi();
        taxi.setId(id);
        taxi.setPhoneNumber(phoneNumber);
        taxi.setFromAddress(fromAddress);
        taxi.setComment(comment);

        Gson gson = new Gson();
        // Plain Gson writes only non-null fields, under their @SerializedName keys, so a null
        // comment leaves the "comment" key out entirely. @Expose has no effect here, because
        // excludeFieldsWithoutExposeAnnotation is not set on this Gson.
        String jsonParams = gson.toJson(taxi);
        JSONObject obj = null;
        // If the string cannot be parsed, obj stays null, and JsonObjectRequest then sends the
        // POST without a body.
        try {
            Log.e("RegisterUserRequest", "request : " +  new JSONObject(jsonParams).toString() );
            obj = new JSONObject(jsonParams);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("USER-AUTH", AppPreferences.INSTANCE.getToken());
        headers.put("APP-ID", String.valueOf(TrainesConfig.APP_ID));
        headers.put("APP-VERSION", "");
        return headers;
    }

    @Override
    public int getMethod() {
        return Method.POST;
    }


    /**
     * This is the serialisation bean for the join body; each field maps to one snake_case key.
     */
    public static class JoinTaxi {
        @Expose(serialize = true)
        @SerializedName(value = "phone_number")
        private String phoneNumber;
        @Expose(serialize = true)
        @SerializedName(value = "id")
        private String id;
        @Expose(serialize = true)
        @SerializedName(value = "from_address")
        private String fromAddress;
        @Expose(serialize = true)
        @SerializedName(value = "comment")
        private String comment;

        @Override
        public String toString() {
            return super.toString();
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFromAddress() {
            return fromAddress;
        }

        public void setFromAddress(String fromAddress) {
            this.fromAddress = fromAddress;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }
}
