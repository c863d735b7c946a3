/*
 * A Volley error that carries the category and message codes read from a server error body; the
 * listener uses them to choose what to show. The constructor keeps the original Volley error as
 * the cause and copies its stack trace. init copies only the two codes from a parsed instance and
 * leaves the request fields untouched.
 */
package org.brirelia.presentation.ui.hotels.model;

import com.android.volley.VolleyError;
import com.google.gson.annotations.Expose;

public class HotelsError extends VolleyError {

    private static final long serialVersionUID = 2164753945453394143L;

    @Expose
    private int category;
    @Expose
    private int message;

    private String request_in;
    private String request_out;

    public HotelsError(VolleyError error) {
        // Keeping the cause lets callers test its type, as HotelsVolleyErrorListenerImpl does to
        // detect NoConnectionError.
        this.initCause(error);
        this.setStackTrace( error.getStackTrace() );
    }

    public void init(HotelsError error) {
        this.category = error.category;
        this.message = error.message;
    }

    public int getCategoryId() {
        return this.category;
    }

    public void setCategoryId(int category) {
        this.category = category;
    }

    public int getMessageId() {
        return this.message;
    }

    public void setMessageId(int message) {
        this.message = message;
    }

    public String getRequestIn() {
        return this.request_in;
    }

    public void setRequestIn(String request_in) {
        this.request_in = request_in;
    }

    public String getRequestOut() {
        return this.request_out;
    }

    public void setRequestOut(String request_out) {
        this.request_out = request_out;
    }
}
