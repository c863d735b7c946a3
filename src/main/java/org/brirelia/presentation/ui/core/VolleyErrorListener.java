package org.brirelia.presentation.ui.core;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Class for handling and printing error if something's gone wrong with network
 */
public class VolleyErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        String errorMsg = getErrorMessage(error);
        onMessage(errorMsg);
    }

    /**
     * Override to present the message; the default only logs it.
     */
    public void onMessage(String message){
        Log.e(getClass().getName(), "error : " + message);
    }

    /**
     * Method parse networkResponse and return string internal message
     */
    private String getErrorMessage (VolleyError error){
        // Prefers the server's response body over the exception message, which is the fallback and
        // may be null.
        if(error.networkResponse != null){
            if(error.networkResponse.data != null){
                return encodeErrorMsg(error.networkResponse.data);
            }else{
                return error.getMessage();
            }
        }else{
            return error.getMessage();
        }
    }

    private String encodeErrorMsg (byte[] data){
        // Decodes with the platform default charset, which is UTF-8 on Android.
        return new String(data);
    }
}
