/*
 * Builds a map marker for one passenger from their cached location and avatar and places it on a
 * Google map. run must execute off the main thread, since Picasso's synchronous get() refuses to
 * run there. It reads the location from the PassengersLocationHolder singleton, takes the avatar
 * from PassengerAvatarBitmapHolder or downloads it, and renders a marker layout into a bitmap. It
 * then posts a short task to uiHandler that swaps the passenger's old marker for the new one and
 * records it in PassengersMapMarkerHolder, so that holder keeps at most one marker per passenger.
 */
package org.brirelia.presentation.ui.taxi.utility.runnable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import org.brirelia.R;
import org.brirelia.presentation.ui.taxi.entity.Passenger;
import org.brirelia.presentation.ui.taxi.entity.UserLocation;
import org.brirelia.presentation.ui.taxi.holders.PassengerAvatarBitmapHolder;
import org.brirelia.presentation.ui.taxi.holders.PassengersLocationHolder;
import org.brirelia.presentation.ui.taxi.holders.PassengersMapMarkerHolder;
import org.brirelia.presentation.ui.taxi.view.RoundedImageView;

public class ShowLocationOnMapRunnable implements Runnable {

    private Handler uiHandler;
    private GoogleMap mGoogleMap;
    private PassengersLocationHolder passengersLocationHolder;
    private Passenger mPassenger;
    private PassengersMapMarkerHolder passengersMapMarkerHolder;
    private Context context;
    private PassengerAvatarBitmapHolder passengerAvatarBitmapHolder;

    public ShowLocationOnMapRunnable(Handler mUIHandler, GoogleMap mMap, Passenger mPassenger
            , PassengersMapMarkerHolder passengersMapMarkerHolder, PassengerAvatarBitmapHolder passengerAvatarBitmapHolder, Context mContext) {
        uiHandler = mUIHandler;
        mGoogleMap = mMap;
        this.mPassenger = mPassenger;
        this.passengersLocationHolder = PassengersLocationHolder.getInstance();
        this.passengersMapMarkerHolder = passengersMapMarkerHolder;
        this.passengerAvatarBitmapHolder = passengerAvatarBitmapHolder;
        context = mContext;
    }

    @Override
    public void run() {
        // Nothing is drawn unless the passenger's showLocation flag is exactly 1 and a location is
        // cached for their id.
        if (mPassenger.getShowLocation() == 1) {
            UserLocation userLocation = passengersLocationHolder.getPassengerLocation(mPassenger.getPassengerId());
            if (userLocation != null) {
                try {
                    Bitmap userAvatar = passengerAvatarBitmapHolder.getUserAvatarBitmap(mPassenger.getPassengerId());
                    RelativeLayout customMarkerView = new RelativeLayout(context);
                    LayoutInflater.from(context).inflate(R.layout.map_marker_layout, customMarkerView, true);
                    RoundedImageView avatarImageView = (RoundedImageView) customMarkerView.findViewById(R.id.user_avatar_maker);
                    // On a cache miss the avatar is downloaded synchronously and cached, so later
                    // runs for the same passenger skip the download.
                    if (userAvatar == null) {
                        userAvatar = Picasso.get().load(mPassenger.getAvatarIcon()).get();
                        if (userAvatar != null)
                            passengerAvatarBitmapHolder.setUserAvatarBitmap(mPassenger.getPassengerId(), userAvatar);
                    }
                    // If both the cache and the download give nothing, the bundled default avatar
                    // is shown.
                    if (userAvatar == null)
                        avatarImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.default_avatar));
                    else avatarImageView.setImageBitmap(userAvatar);
                    // Measuring with UNSPECIFIED lets the inflated layout take its natural size;
                    // layout and draw then render it into a bitmap of exactly that size for the
                    // marker icon.
                    customMarkerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    customMarkerView.layout(0, 0, customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight());
                    Bitmap returnedBitmap = Bitmap.createBitmap(customMarkerView.getMeasuredWidth(), customMarkerView.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(returnedBitmap);
                    customMarkerView.draw(canvas);

                    // The stored coordinates are strings and must parse as doubles; a
                    // NumberFormatException is not caught in this method.
                    final MarkerOptions markerOptions = new MarkerOptions()
                            .position(new LatLng(Double.parseDouble(userLocation.getCurrentLatPos()), Double.parseDouble(userLocation.getCurrentLngPos())))
                            .icon(BitmapDescriptorFactory.fromBitmap(returnedBitmap));
                    // Map and marker calls go through uiHandler, which must be bound to the main
                    // thread because GoogleMap objects may only be used there.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The previous marker is removed first, so repeated runs move the
                            // passenger's pin instead of stacking copies.
                            Marker marker = passengersMapMarkerHolder.getMarker(mPassenger.getPassengerId());
                            if (marker != null)
                                marker.remove();

                            try {
                                Marker currentMarker = mGoogleMap.addMarker(markerOptions);
                                passengersMapMarkerHolder.putMarker(mPassenger.getPassengerId(), currentMarker);
                            } catch (Exception e) {
                                Log.e("Location", e.toString());
                            }
                        }
                    });
                } catch (IOException e) {
                    // An IOException from the avatar download abandons this update, and no marker
                    // is changed.
                    e.printStackTrace();
                }
            }
        }
    }
}
