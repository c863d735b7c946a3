/*
 * Places the signed-in user's avatar pin on a GoogleMap at a given location. run looks up that
 * user's existing marker. With none, it reuses a cached avatar bitmap or renders one by inflating
 * a pin layout, loading the avatar with Picasso and drawing the view into a bitmap. With one, it
 * removes that marker first and then redraws. Markers are added on the activity's UI thread and
 * stored in the shared UserMarkerHolder, rendered bitmaps go into UserAvatarBitmapHolder, and the
 * userId field set by run is read by every later step.
 */
package org.brirelia.presentation.ui.event.user_location.runnable;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.event.user_location.holder.UserAvatarBitmapHolder;
import org.brirelia.presentation.ui.event.user_location.holder.UserMarkerHolder;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.taxi.utility.util.ProfileUtil;
import org.brirelia.presentation.ui.taxi.view.RoundedImageView;

public class ShowMyLocationRunnable implements Runnable {

    private GoogleMap mMap;
    private Location mLocation;
    /**
     * The activity serves both to inflate pin and info-window views and to post map work onto its
     * UI thread.
     */
    private Activity mContext;

    private UserAvatarBitmapHolder mUserAvatarBitmapHolder = UserAvatarBitmapHolder.getInstance();
    private UserMarkerHolder mUserMarkerHolder = UserMarkerHolder.getInstance();

    private Gson mGson;

    /**
     * Written at the start of run and read inside the UI-thread lambdas, so run must execute
     * before any drawing step uses it.
     */
    private String userId;

    public ShowMyLocationRunnable(GoogleMap map, Location location, Activity context) {
        mMap = map;
        mLocation = location;
        mContext = context;
    }


    @Override
    public void run() {
        // The id comes from preferences, so this runnable places the signed-in user's own marker
        // rather than one for an arbitrary user.
        userId = AppPreferences.INSTANCE.getUserId();
        Marker marker = mUserMarkerHolder.getUserMarker(userId);

        // No marker means first display, which builds or reuses the avatar bitmap. Otherwise the
        // old marker is removed and a new one is added at mLocation.
        if (marker == null) {
            createMapMarker(userId, mLocation);
        } else {
            drawMarkerInMap(marker, mLocation);
        }
    }

    private void createMapMarker(String userId, Location userLocation) {
        // A cached bitmap skips inflation and the network load. Only a cache miss renders a new
        // pin.
        Bitmap bitmap = UserAvatarBitmapHolder.getInstance().getUserAvatarBitmap(userId);
        if (bitmap == null) {
            createBitmap(userId, AppPreferences.INSTANCE.getUserAvatarUrl(), userLocation);
        } else {
            drawMarkerInMap(bitmap, userLocation);
        }
    }

    private void createBitmap(final String userId, String avatarUrl, Location userLocation) {

        RelativeLayout relativeLayout = new RelativeLayout(mContext);

        // Callers here pass the id read from preferences, so the my_map_pin layout is the one
        // normally inflated.
        if (userId.equals(AppPreferences.INSTANCE.getUserId())) {
            LayoutInflater.from(mContext).inflate(R.layout.my_map_pin, relativeLayout, true);
        } else {
            LayoutInflater.from(mContext).inflate(R.layout.other_map_pin, relativeLayout, true);
        }

        RoundedImageView image = (RoundedImageView) relativeLayout.findViewById(R.id.user_avatar_maker);

        Bitmap bitmap = null;

        if (avatarUrl != null && !avatarUrl.isEmpty()) {
            try {
                // Picasso's get() loads synchronously, blocking the calling thread, and Picasso
                // refuses it on the main thread. An IOException leaves bitmap null.
                bitmap = Picasso.get().load(avatarUrl).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // An empty or null URL and a failed load both end up here, showing the bundled default
        // avatar.
        if (bitmap == null) {
            image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_avatar));
        } else {
            image.setImageBitmap(bitmap);
        }

        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        // UNSPECIFIED specs let the pin take its natural size. measure and layout must both run
        // before draw, otherwise the measured size is zero and Bitmap.createBitmap throws for a
        // zero width or height.
        relativeLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        relativeLayout.layout(0, 0, relativeLayout.getMeasuredWidth(), relativeLayout.getMeasuredHeight());


        // ARGB_8888 keeps an alpha channel, so areas the layout does not paint stay transparent on
        // the map.
        Bitmap bm = Bitmap.createBitmap(relativeLayout.getMeasuredWidth(), relativeLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bm);


        relativeLayout.draw(canvas);

        // Caching the rendered pin lets later location updates reuse it without inflating or
        // downloading again.
        UserAvatarBitmapHolder.getInstance().setUserAvatarBitmap(userId, bm);

        drawMarkerInMap(bm, userLocation);
    }

    private void drawMarkerInMap(Marker myMarker, Location userLocation) {

        // The existing marker is removed on the UI thread, then redrawn from the cached bitmap or
        // from a freshly rendered one when the cache has none.
        mContext.runOnUiThread(() -> {
            Log.e(ShowMyLocationRunnable.class.getSimpleName(),"marker.remove()");
            myMarker.remove();
            Bitmap bitmap = UserAvatarBitmapHolder.getInstance().getUserAvatarBitmap(userId);
            if (bitmap == null) {
                createBitmap(userId, AppPreferences.INSTANCE.getUserAvatarUrl(), userLocation);
            } else {
                drawMarkerInMap(bitmap, userLocation);
            }

        });
    }

    private void drawMarkerInMap(Bitmap bitmap, Location userLocation) {
        Log.e("Marker", "drawMarkerInMap");
        // Without an activity there is no UI thread to post to, so nothing is drawn.
        if (mContext == null) {
            return;
        }

        mContext.runOnUiThread(() -> {
            // A null location adds no marker and leaves the holder unchanged.
            if (userLocation == null) {
                return;
            }

            LatLng myLatLng = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
            // The new marker is registered under userId, and the holder removes any earlier marker
            // for that id, keeping one pin per user.
            Marker m = mMap.addMarker(new MarkerOptions()
                    .position(myLatLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap)));

            mUserMarkerHolder.setUserMarker(userId, m);
        });

    }

    /**
     * Builds the info window from the locally stored profile, not from data on the marker. Because
     * getInfoWindow returns a view, the map uses it as the whole window and does not consult
     * getInfoContents.
     */
    GoogleMap.InfoWindowAdapter mInfoWindowAdapter = new GoogleMap.InfoWindowAdapter() {

        @Override
        public View getInfoWindow(Marker marker) {
            if (mGson == null) {
                mGson = new Gson();

            }
            Profile profile = ProfileUtil.getProfile();
            // Inflated without a parent because the map, not a view hierarchy, hosts the returned
            // view.
            View contentView = mContext.getLayoutInflater().inflate(R.layout.window_layout, null);
            contentView.setClickable(false);
            TextView firstName = (TextView) contentView.findViewById(R.id.first_name);
            Fonts.INSTANCE.setFontRobotoBolt(firstName, mContext);
            TextView secondName = (TextView) contentView.findViewById(R.id.second_name);
            Fonts.INSTANCE.setFontRobotoBolt(secondName, mContext);
            TextView name = (TextView) contentView.findViewById(R.id.name);
            name.setClickable(false);
            TextView company = (TextView) contentView.findViewById(R.id.company);
            company.setClickable(false);
            TextView position = (TextView) contentView.findViewById(R.id.position);
            position.setClickable(false);

            // Each empty field hides its whole row, so the window shrinks to the fields present.
            // ProfileUtil.getProfile must return a non-null profile for these checks to run.
            if (!TextUtils.isEmpty(profile.getFirstName())) {
                firstName.setText(profile.getFirstName());
            } else {
                contentView.findViewById(R.id.first_name_line).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(profile.getLastName())) {
                secondName.setText(profile.getLastName());
            } else {
                contentView.findViewById(R.id.second_name_line).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(profile.getCompany())) {
                company.setText(profile.getCompany());
            } else {
                contentView.findViewById(R.id.company_line).setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(profile.getPosition())) {
                position.setText(profile.getPosition());
            } else {
                contentView.findViewById(R.id.position_line).setVisibility(View.GONE);
            }
            return contentView;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    };
}
