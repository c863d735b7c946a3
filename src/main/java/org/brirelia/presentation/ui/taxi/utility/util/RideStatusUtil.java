/*
 * Shows a ride's status on a TextView as localized text and a colour: active in green, cancelled
 * in red, finished in blue.
 */
package org.brirelia.presentation.ui.taxi.utility.util;

import android.content.Context;
import android.content.res.Resources;
import android.widget.TextView;

import org.brirelia.R;
import org.brirelia.presentation.ui.taxi.entity.TaxiRide;
import org.brirelia.presentation.ui.taxi.utility.contract.CallTaxiContract;

public class RideStatusUtil {
    public static void setRideStatus(TextView statusTextView, TaxiRide ride, Context context) {
        Resources resources = context.getResources();

        short status = ride.getStatus();

        // A status other than the four checked here leaves the text and colour unchanged, so a
        // reused view keeps whatever it showed before.
        if (status == CallTaxiContract.TAXI_STATUS_ACTIVE) {
            statusTextView.setText(resources.getString(R.string.taxi_status_active));
            statusTextView.setTextColor(resources.getColor(R.color.taxi_green));
        } else if (status == CallTaxiContract.TAXI_STATUS_CANCELED) {
            statusTextView.setText(resources.getString(R.string.taxi_status_cancel));
            statusTextView.setTextColor(resources.getColor(R.color.red));
        } else if (status == CallTaxiContract.TAXI_STATUS_FINISHED) {
            statusTextView.setText(resources.getString(R.string.taxi_status_finish));
            statusTextView.setTextColor(resources.getColor(R.color.taxi_blue));
        } else if (status == CallTaxiContract.TAXI_STATUS_WEIT) {
            statusTextView.setText(resources.getString(R.string.taxi_status_active));
            statusTextView.setTextColor(resources.getColor(R.color.taxi_green));
        }
    }
}
