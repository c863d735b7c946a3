/*
 * Checks whether the GPS location provider is on. If it is not, shows a dialog whose positive
 * button opens the system location settings and whose negative button just closes the dialog.
 */
package org.brirelia.presentation.ui.taxi.utility.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import org.brirelia.R;
import org.brirelia.presentation.ui.utils.L;

public class GpsUtil {
    public static void enableGPS(final Context context) throws NullPointerException {
        LocationManager mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Starts as false, so an exception while querying the provider is treated like GPS being
        // off and the dialog is still shown.
        boolean isGPSEnabled = false;

        try {
            isGPSEnabled = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            L.INSTANCE.e(e.toString());
        }

        if (!isGPSEnabled) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setTitle("GPS");
            dialog.setMessage(context.getResources().getString(R.string.gps_network_not_enabled));

            dialog.setPositiveButton(context.getResources().getString(R.string.positive),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            try {
                                // A failure to launch the settings screen is only logged. The
                                // finally block dismisses the dialog in both cases.
                                Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                context.startActivity(myIntent);
                            } catch (Exception e) {
                                Log.e("GPS_ENABLED_CHANGE", e.toString());
                            } finally {
                                dialogInterface.dismiss();
                            }
                        }
                    });

            // A null listener still closes the dialog, because AlertDialog buttons dismiss it
            // after their listener runs.
            dialog.setNegativeButton(context.getResources().getString(R.string.cancel), null);
            dialog.show();
        }
    }
}
