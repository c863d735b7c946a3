/*
 * Holds the text of a question and serialises it to a JSONObject with a single "question" field,
 * which serves as the body of the question POST.
 */
package org.brirelia.presentation.features.schedule.old.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.hotels.IRequest;

public class QuestionRequest implements IRequest {

    @SerializedName(value = "question")
    @Expose(serialize = true)
    private String question;

    public QuestionRequest(String question) {
        this.question = question;
    }

    /**
     * Goes through Gson first and then org.json. Gson leaves out null fields by default, so a null
     * question yields an empty object. If the Gson output cannot be parsed, the trace is printed
     * and null is returned.
     */
    @Override
    public JSONObject build() {
        JSONObject jsonRequest = null;
        String request = new Gson().toJson(this);
        Log.e(getClass().getName(), "request : " + request);
        try {
            jsonRequest = new JSONObject(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonRequest;
    }
}
