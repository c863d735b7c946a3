/*
 * Holds a question's text and serializes it into the JSON body of a question post.
 */
package org.brirelia.presentation.ui.schedule.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.hotels.IRequest;

public class QuestionRequest implements IRequest {

    @Expose(serialize = true)
    @SerializedName("question")
    private String question;

    public QuestionRequest(String question) {
        this.question = question;
    }

    @Override
    public JSONObject build() {
        // A plain Gson serializes all non-transient fields, so the result is {"question": "..."}.
        // A null question is omitted, giving {}.
        Gson gson = new Gson();
        String value = gson.toJson(this);
        Log.e(getClass().getName(), "request : " + value);
        JSONObject object = null;
        try {
            object = new JSONObject(value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
