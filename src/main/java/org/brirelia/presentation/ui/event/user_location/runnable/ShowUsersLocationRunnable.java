/*
 * Places and refreshes user markers on a Google map, from either a JSON array of users or a single
 * User, and makes those markers show user details and open a profile. run() picks the path, and
 * each user is recorded in LocationHolder. The marker image comes from the UserAvatarBitmapHolder
 * cache, or is built by inflating a pin layout, loading the avatar with Picasso and drawing the
 * layout into a bitmap. Map changes are posted to the Activity's UI thread, where any old marker
 * for that user is removed and the new one is stored in UserMarkerHolder. Each marker's title
 * carries the user as JSON, which the info window adapter and the click listener parse back.
 */
package org.brirelia.presentation.ui.event.user_location.runnable;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.brirelia.R;
import org.brirelia.app.utils.AvatarUtils;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity;
import org.brirelia.presentation.ui.event.user_location.entity.User;
import org.brirelia.presentation.ui.event.user_location.event_bus_pojo.ProgressDismissEvent;
import org.brirelia.presentation.ui.event.user_location.holder.LocationHolder;
import org.brirelia.presentation.ui.event.user_location.holder.UserAvatarBitmapHolder;
import org.brirelia.presentation.ui.event.user_location.holder.UserMarkerHolder;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.taxi.utility.util.ProfileUtil;
import org.brirelia.presentation.ui.taxi.view.RoundedImageView;

public class ShowUsersLocationRunnable implements Runnable {

    /**
     * Set only by the list constructor; run() uses its being non-null to choose the list path over
     * the single-user path.
     */
    private JSONArray mResponse;
    private UserAvatarBitmapHolder mUserAvatarBitmapHolder;
    private UserMarkerHolder mUserMarkerHolder;
    private Activity mContext;
    private GoogleMap mMap;
    private Gson mGson;
    private User mUser;
    private Profile mProfile;
    /**
     * Marker from the previous click, compared on each click so that only a second click on the
     * same marker opens a profile; it lives in this instance, so a new instance, which
     * re-registers the listener, starts the sequence over.
     */
    private Marker mLastOpened = null;

    /**
     * Registering the adapter and click listener here replaces whatever the map had before, so the
     * most recently created instance handles info windows and clicks on this map.
     */
    public ShowUsersLocationRunnable(JSONArray response, Activity context, GoogleMap map) {
        mResponse = response;
        mUserAvatarBitmapHolder = UserAvatarBitmapHolder.getInstance();
        mUserMarkerHolder = UserMarkerHolder.getInstance();
        mContext = context;
        mMap = map;
        mMap.setInfoWindowAdapter(mInfoWindowAdapter);
        mMap.setOnMarkerClickListener(onMarkerClickListener);
    }

    public ShowUsersLocationRunnable(User user, Activity context, GoogleMap map) {
        mUser = user;
        mUserAvatarBitmapHolder = UserAvatarBitmapHolder.getInstance();
        mUserMarkerHolder = UserMarkerHolder.getInstance();
        mContext = context;
        mMap = map;
        mMap.setInfoWindowAdapter(mInfoWindowAdapter);
        mMap.setOnMarkerClickListener(onMarkerClickListener);
    }

    @Override
    public void run() {
        // A new Gson per run; the adapter and the title code call getGson() instead because they
        // can run before run() has set this field.
        mGson = new Gson();
        if (mResponse != null) {
            listTypeLogic();
        } else {
            userTypeLogic();
        }
    }

    /**
     * Handles one user the same way as one pass of listTypeLogic's loop, with the progress
     * indicator dismissed first.
     */
    private void userTypeLogic() {
        EventBus.getDefault().post(new ProgressDismissEvent());
        LocationHolder locationHolder = LocationHolder.getInstance();
        Marker marker = mUserMarkerHolder.getUserMarker(mUser.getUserId());
        locationHolder.setUserLocation(mUser.getUserId(), mUser);
        // The user id is passed as the provider name; the Location only carries the current
        // coordinates to the drawing code.
        Location location = new Location(mUser.getUserId());
        location.setLatitude(mUser.getPosLatCrnt());
        location.setLongitude(mUser.getPosLngCrnt());
        Log.e("userTypeLogic", "run()");
        // No stored marker for this id means the user is new to the map; otherwise the existing
        // marker is handed over so it can be replaced.
        if (marker == null) {
            createMapMarker(mUser, location);
        } else {
            drawMarkerInMap(marker, location, mUser);
        }
    }

    private void listTypeLogic() {
        // An anonymous TypeToken subclass keeps the List<User> element type that erasure would
        // drop, so Gson builds User objects.
        Type listType = new TypeToken<List<User>>() {
        }.getType();
        List<User> userArrayList = mGson.fromJson(mResponse.toString(), listType);
        // Posted after parsing, so if fromJson throws, no dismissal event is sent.
        EventBus.getDefault().post(new ProgressDismissEvent());
        LocationHolder locationHolder = LocationHolder.getInstance();
        // Each user is written to LocationHolder before drawing, so the holder holds every user in
        // the response, even one at 0,0 that gets no marker.
        for (int position = 0, size = userArrayList.size(); size > position; position++) {
            User user = userArrayList.get(position);
            Marker marker = mUserMarkerHolder.getUserMarker(user.getUserId());
            locationHolder.setUserLocation(user.getUserId(), user);
            Location location = new Location(user.getUserId());
            location.setLatitude(user.getPosLatCrnt());
            location.setLongitude(user.getPosLngCrnt());
            Log.e("listTypeLogic", "run()");
            if (marker == null) {
                createMapMarker(user, location);
            } else {
                drawMarkerInMap(marker, location, user);
            }
        }
    }

    /**
     * Used for users without a marker, so there is no old marker to remove; a cached pin bitmap is
     * drawn straight away, otherwise one is built from the user's own avatar URL.
     */
    private void createMapMarker(User user, Location location) {
        Log.d(ShowUsersLocationRunnable.class.getSimpleName(), "createMapMarker");
        Bitmap bitmap = mUserAvatarBitmapHolder.getUserAvatarBitmap(user.getUserId());

        if (bitmap == null) {
            createBitmap(user, user.getAvatarUrl(), location, null);
        } else {
            drawMarkerInMap(bitmap, location, user, null);
        }
    }

    /**
     * Returning a view from getInfoWindow replaces the whole default window; the map only consults
     * getInfoContents when getInfoWindow returns null.
     */
    GoogleMap.InfoWindowAdapter mInfoWindowAdapter = new GoogleMap.InfoWindowAdapter() {

        @Override
        public View getInfoWindow(Marker marker) {
            //setup the custom view
            getGson();
            // The own profile is loaded once per instance and is used only when the title yields
            // no User.
            if (mProfile == null)
                mProfile = ProfileUtil.getProfile();
            String infoWindow = marker.getTitle();

            // A title containing "user_id" is parsed as a User; any other non-null title is
            // treated as an event name. A null title parses to null with Gson, so the current
            // profile fills the fields.
            if (infoWindow == null || infoWindow.contains("user_id")) {
                User user = mGson.fromJson(marker.getTitle(), User.class);
                View v = mContext.getLayoutInflater().inflate(R.layout.window_layout, null);
                v.setClickable(false);

                TextView first_name = (TextView) v.findViewById(R.id.first_name);
                Fonts.INSTANCE.setFontRobotoBolt(first_name, mContext);
                TextView second_name = (TextView) v.findViewById(R.id.second_name);
                Fonts.INSTANCE.setFontRobotoBolt(second_name, mContext);
                TextView company = (TextView) v.findViewById(R.id.company);
                company.setClickable(false);
                TextView position = (TextView) v.findViewById(R.id.position);
                position.setClickable(false);

                // For each field, an empty value hides that field's whole line rather than leaving
                // a blank row; for example, a user with no company loses company_line.
                if (user != null) {

                    if (!TextUtils.isEmpty(user.getFirstName()))
                        first_name.setText(user.getFirstName());
                    else {
                        v.findViewById(R.id.first_name_line).setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(user.getLastName()))
                        second_name.setText(user.getLastName());
                    else {
                        v.findViewById(R.id.second_name_line).setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(user.getCompany()))
                        company.setText(user.getCompany());
                    else {
                        v.findViewById(R.id.company_line).setVisibility(View.GONE);
                    }

                    if (user.getPosition() != null
                            && !TextUtils.isEmpty(user.getPosition()))
                        position.setText(user.getPosition());
                    else {
                        v.findViewById(R.id.position_line).setVisibility(View.GONE);
                    }
                } else {

                    if (!TextUtils.isEmpty(mProfile.getFirstName()))
                        first_name.setText(mProfile.getFirstName());
                    else {
                        v.findViewById(R.id.first_name_line).setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(mProfile.getLastName()))
                        second_name.setText(mProfile.getLastName());
                    else {
                        v.findViewById(R.id.second_name_line).setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(mProfile.getCompany()))
                        company.setText(mProfile.getCompany());
                    else {
                        v.findViewById(R.id.company_line).setVisibility(View.GONE);
                    }

                    if (!TextUtils.isEmpty(mProfile.getPosition()))
                        position.setText(mProfile.getPosition());
                    else {
                        v.findViewById(R.id.position_line).setVisibility(View.GONE);
                    }
                }

                return v;
            } else {
                // Non-user titles, such as an event name, are shown unchanged in the event name
                // view.
                View v = mContext.getLayoutInflater().inflate(R.layout.event_info_on_map_layout, null);
                TextView eventNameView = (TextView) v.findViewById(R.id.event_name);
                eventNameView.setText(infoWindow);
                return v;
            }
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }
    };

    /**
     * Redraws an existing marker; without a cached bitmap, the pin is rebuilt from the avatar URL
     * kept in AppPreferences rather than from the user's avatarUrl.
     */
    private void drawMarkerInMap(Marker markerOld, Location location, User user) {
        Log.e(ShowUsersLocationRunnable.class.getSimpleName(), "drawMarkerInMap");
        Bitmap bitmap = mUserAvatarBitmapHolder.getUserAvatarBitmap(user.getUserId());

        if (bitmap == null) {
            String urlString;
            urlString = AppPreferences.INSTANCE.getUserAvatarUrl();
            createBitmap(user, urlString, location, markerOld);
        } else {
            drawMarkerInMap(bitmap, location, user, markerOld);
        }
    }

    /**
     * Map objects are touched only inside runOnUiThread, because the Google Maps API must be used
     * on the main thread; the final parameters let the lambda capture them.
     */
    private void drawMarkerInMap(final Bitmap bitmap,
                                 final Location location, final User user, final Marker markerOld) {
        Log.d(ShowUsersLocationRunnable.class.getSimpleName(), "drawMarkerInMap");
        mContext.runOnUiThread(() -> {
            if (markerOld != null) {
                Log.d(ShowUsersLocationRunnable.class.getSimpleName(), "markerOld.remove()");
                markerOld.remove();
            }

            // Coordinates of exactly 0,0 count as no position: with lat 0.0 and lng 0.0, the old
            // marker is still removed but no new one is added or stored.
            if (location.getLongitude() != 0.0 || location.getLatitude() != 0.0) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                Marker marker = mMap.addMarker(new MarkerOptions().position(latLng).title(createTitle(user)).icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
                // Storing the new marker lets the next update find and remove it.
                mUserMarkerHolder.setUserMarker(user.getUserId(), marker);
            }
        });
    }

    /**
     * The title stores the whole user, which is how getInfoWindow and the click listener recover
     * the User from a marker.
     */
    private String createTitle(User user) {
        getGson();
        String json = mGson.toJson(user);
        return json;
    }

    /**
     * Builds a marker image off-screen, caches it per user id, then draws it; the signed-in user,
     * matched by the user id in AppPreferences, gets my_map_pin and everyone else gets
     * other_map_pin.
     */
    private void createBitmap(final User user,
                              final String imageUrl, final Location location,
                              final Marker markerOld) {
        Log.d(ShowUsersLocationRunnable.class.getSimpleName(), "createBitmap");
        final RelativeLayout markerLayout = new RelativeLayout(mContext);
        //Filling layout by user maker
        if (user.getUserId().equals(AppPreferences.INSTANCE.getUserId()))
            LayoutInflater.from(mContext).inflate(R.layout.my_map_pin, markerLayout, true);
        else
            LayoutInflater.from(mContext).inflate(R.layout.other_map_pin,
                    markerLayout, true);

        //Downloading avatar image
        Bitmap bitmapAvatar = null;
        // A null or blank URL skips the download, and a failed download is only logged; in both
        // cases the avatar falls back to a picture made from the user's names.
        if (imageUrl != null && imageUrl.trim().length() != 0) {
            Log.d("createBitmap", imageUrl);
            try {
                // Picasso's get() loads synchronously and throws when called on the main thread,
                // so this only works from a background thread.
                bitmapAvatar = Picasso.get().load(imageUrl).get();
            } catch (IOException e) {
                Log.e(ShowUsersLocationRunnable.class.getSimpleName(), e.toString());
            }
        }

        //Setting avatar image to maker
        RoundedImageView userAvatar = (RoundedImageView) markerLayout
                .findViewById(R.id.user_avatar_maker);

        if (bitmapAvatar == null) {
            AvatarUtils.INSTANCE.setUserPicture(userAvatar, user.getFirstName(), user.getLastName());
        } else {
            userAvatar.setImageBitmap(bitmapAvatar);
        }

        //Updating layout
        markerLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The layout is never attached to a window, so it is measured with UNSPECIFIED specs to
        // take its natural size and laid out at that size by hand before draw() can paint
        // anything.
        markerLayout.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        markerLayout.layout(0, 0, markerLayout.getMeasuredWidth(),
                markerLayout.getMeasuredHeight());

        //Creating Bitmap from layout
        final Bitmap bitmapMap = Bitmap.createBitmap(markerLayout.getMeasuredWidth(), markerLayout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap has the measured size, and drawing the layout onto it through this Canvas
        // produces the pin image.
        Canvas canvas = new Canvas(bitmapMap);
        markerLayout.draw(canvas);
        // Cached so later updates for this user reuse the image and skip the download.
        mUserAvatarBitmapHolder.setUserAvatarBitmap(user.getUserId(),
                bitmapMap);
        drawMarkerInMap(bitmapMap, location, user, markerOld);
    }

    /**
     * Returning false lets the map do its default action of centring and opening the info window,
     * and returning true consumes the click; so the first click shows the window and a second
     * click on the same marker opens ProfileFragmentActivity for the parsed user id.
     */
    GoogleMap.OnMarkerClickListener onMarkerClickListener = marker -> {
        if (marker != null && marker.equals(mLastOpened == null ? "" : mLastOpened)) {
            try {
                User user = mGson.fromJson(marker.getTitle(), User.class);
                if (user != null) {
                    Intent profileIntent = new Intent(mContext, ProfileFragmentActivity.class);
                    profileIntent.putExtra("key_profile_id", user.getUserId());
                    mContext.startActivity(profileIntent);
                }
                return true;
            } catch (JsonSyntaxException exception) {
                mLastOpened = marker;
                return false;
            }
        } else {
            mLastOpened = marker;
            return false;
        }
    };

    /**
     * Lazily creates the shared Gson for callers that may run before run().
     */
    private void getGson() {
        if (mGson == null)
            mGson = new Gson();
    }

}
