/*
 * Map fragment that, once the Google map is ready, turns on the my-location button and then tries
 * to show the user's location layer. The mMap field is shared state: it is set only in the async
 * map callback and checked before use. If neither location permission is held, an OK dialog is
 * shown whose button requests both. onRequestPermissionsResult re-enters enableMyLocation when the
 * first permission is granted, which now passes the check and enables the layer.
 */
package org.brirelia.presentation.ui.core;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.brirelia.R;

public class BaseMapFragment extends SupportMapFragment {

    private GoogleMap mMap;
    /**
     * Tags this fragment's own permission request so that onRequestPermissionsResult can tell it
     * apart from other requests.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 101;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                mMap = googleMap;
                // The map only exists once this callback has run
                if (mMap != null) {
                    mMap.getUiSettings().setMyLocationButtonEnabled(true);
                    enableMyLocation();
                }
            }
        });
    }

    private void enableMyLocation() {

        // The prompt appears only when both fine and coarse location are denied; holding either
        // one is enough to go on.
        if (ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            showMessageOKCancel(getString(R.string.permission_request_dialog),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String[] permissions = new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                            requestPermissions(permissions, REQUEST_CODE_ASK_PERMISSIONS);
                        }
                    });
            // Returning here keeps setMyLocationEnabled from running without permission, which
            // would throw a SecurityException.
            return;
        }
        if (mMap != null) {
            mMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Only the first result, fine location, is checked; if fine is denied but coarse
                // is granted, this returns without enabling the layer.
                if (grantResults.length == 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // At least one permission is granted now, so enableMyLocation skips the dialog and
                // reaches setMyLocationEnabled.
                enableMyLocation();
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }
}
