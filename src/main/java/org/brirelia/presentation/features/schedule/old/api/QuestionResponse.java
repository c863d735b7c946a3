/*
 * Gson model of the reply to posting a question: only the id and message keys are read, other keys
 * are ignored, and a missing id stays 0.
 */
package org.brirelia.presentation.features.schedule.old.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/** The answer to posting a question: the stored question. */
public class QuestionResponse {

    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("message")
    private String message;

    public long getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}
