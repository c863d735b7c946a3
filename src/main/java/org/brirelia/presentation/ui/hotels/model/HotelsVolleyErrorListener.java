/*
 * Turns every Volley failure into a HotelsError and passes it to the subclass's onError. If there
 * is a network response, its body is decoded as text and parsed with Gson into a HotelsError, and
 * its category and message codes are copied onto the wrapper. When there is no response, the body
 * is not JSON, or parsing gives null, the codes stay 0, which ErrorMsgFactory maps to the
 * unknown-error string.
 */
package org.brirelia.presentation.ui.hotels.model;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import org.brirelia.presentation.ui.utils.GsonUtils;

public abstract class HotelsVolleyErrorListener implements Response.ErrorListener {


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        HotelsError customHotelsVolleyError = this.getErrorObj( volleyError );
        this.onError( customHotelsVolleyError );
    }

    private HotelsError getErrorObj(VolleyError volleyError) {
        HotelsError hotelsError = new HotelsError( volleyError );
        String errorsJson = this.getErrorMessage( volleyError );
        // Null only when the error has no network response, for example when the request never
        // reached the server.
        if (errorsJson != null) {
            // Only JsonParseException and its subclasses are caught here; any other runtime
            // exception from parsing reaches the caller.
            try {
                HotelsError tmpErr = GsonUtils.getGson().fromJson( errorsJson,
                        new TypeToken<HotelsError>() {
                        }.getType() );
                if (tmpErr != null) {
                    hotelsError.init( tmpErr );
                }
            } catch (JsonParseException e) {
                // body is not a JSON error object; keep the default error
            }
        }
        return hotelsError;
    }

    private String getErrorMessage(VolleyError volleyError) {
        String message = null;
        if (volleyError.networkResponse != null) {
            byte[] data = volleyError.networkResponse.data;
            if (data != null) {
                // Decodes with the platform default charset and ignores any charset in the
                // response headers.
                message = new String( data );
            } else {
                // A response without data falls back to the exception message. If that message is
                // not valid JSON, the catch keeps the default codes.
                message = volleyError.getMessage();
            }
        }
        return message;
    }

    protected abstract void onError(HotelsError hotelsError);
}
