package org.brirelia.presentation.ui.taxi.api;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.brirelia.presentation.ui.taxi.entity.Passenger;

/** A refused rating lets the passenger be rated again. */
public class RatingErrorListener implements Response.ErrorListener {

    private final Passenger passenger;

    public RatingErrorListener(Passenger passenger) {
        this.passenger = passenger;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e(RatingErrorListener.class.getSimpleName(), String.valueOf(error));
        passenger.setIsRating(false);
    }
}
