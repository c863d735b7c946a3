/*
 * Shows a user's profile and its activity list, taking the user from the "key_profile_id" extra or
 * else the signed-in user. For the own profile, the copy held in the profile proxy is shown at
 * once and then replaced by the server copy, which is also written back to the proxy. onClick
 * routes taps to dialing, links, chat, networking or face scan. The own profile can switch to
 * EditProfileFragment, which hides the list; startViewConfiguration shows it again.
 */
package org.brirelia.presentation.ui.activities.profile.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.TrainesConfig;
import org.brirelia.data.repository.networking.models.UserMeetingProfileModel;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.chat.PersonalChatActivity;
import org.brirelia.presentation.ui.activities.facecamera.impl.FaceCameraActivity;
import org.brirelia.presentation.ui.activities.profile.fragment.adapter.ProfileActivityAdapter;
import org.brirelia.presentation.ui.activities.profile.fragment.api.ActivityUtils;
import org.brirelia.presentation.ui.activities.profile.fragment.api.ProfileJSONRequest;
import org.brirelia.presentation.ui.core.OnFragmentInteractionListener;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.features.networking.activity.NetworkingActivity;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.profile.model.ProfileProxy;
import org.brirelia.presentation.ui.utils.L;

/**
 * A user's profile ("key_profile_id", the signed-in user by default) with contacts and activities.
 * The own profile can be edited in {@link EditProfileFragment} ("is_start_edit_activity" opens it at once).
 */
public class ProfileFragmentActivity extends AppCompatActivity implements View.OnClickListener, OnFragmentInteractionListener {

    /**
     * Item id of the Edit menu entry, matched in onOptionsItemSelected.
     */
    private static final int MENU_EDIT = 1;

    private RecyclerView recyclerView;
    /**
     * The last profile shown; null until the first showProfile, and taps are ignored until then.
     */
    private Profile profile;
    private String profileId;
    private long eventId;
    /**
     * Created on the first load and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_white);
        }
        setToolbarConfig(R.string.profile);

        recyclerView = findViewById(R.id.profileRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        profileId = getIntent().getStringExtra("key_profile_id");
        if (TextUtils.isEmpty(profileId)) {
            profileId = AppPreferences.INSTANCE.getUserId();
        }
        // "event_id" wins over "key_event_id", and 0 is used when neither is set: an intent with
        // only key_event_id 7 gives 7.
        eventId = getIntent().getLongExtra("event_id", getIntent().getLongExtra("key_event_id", 0));

        // The cached own profile is shown before the network reply, so the screen is not empty
        // while loading.
        if (isMyProfile()) {
            showProfile(getProxy().getProfile());
        }
        loadProfile();

        // Only on first creation; after recreation the fragment manager restores an open edit
        // screen by itself.
        if (savedInstanceState == null && getIntent().getBooleanExtra("is_start_edit_activity", false)) {
            openEditProfile();
        }
    }

    private ProfileProxy getProxy() {
        return (ProfileProxy) Model.instance().getProxy("profile.proxy");
    }

    /**
     * Guests never match, so they never see the edit entry or update the proxy.
     */
    private boolean isMyProfile() {
        return AppPreferences.INSTANCE.isUserLoggedIn() && profileId != null
                && profileId.equals(AppPreferences.INSTANCE.getUserId());
    }

    private void loadProfile() {
        if (TextUtils.isEmpty(profileId)) return;
        // The spinner shows only when nothing is on screen yet; a cached own profile is refreshed
        // without it.
        showLoading(profile == null);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(new ProfileJSONRequest(this, profileId, TrainesConfig.COMPANY_ID,
                new VolleySuccessListener<Profile, JSONObject>() {
                    @Override
                    public void onResult(Profile result) {
                        showLoading(false);
                        if (result == null) return;
                        // The requested id is stamped onto the parsed profile before it is cached
                        // or shown.
                        result.setId(profileId);
                        // The check runs again at reply time, so only the own profile is written
                        // to the proxy and saved.
                        if (isMyProfile()) {
                            getProxy().setProfile(result);
                            getProxy().saveProfile(result);
                        }
                        showProfile(result);
                    }
                }, error -> {
                    showLoading(false);
                    L.INSTANCE.e(String.valueOf(error));
                    // When a profile is already shown, a failed refresh is only logged.
                    if (profile == null) {
                        Toast.makeText(this, R.string.err_oops_looks_like_we_are_offline, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private void showProfile(Profile profile) {
        if (profile == null) return;
        this.profile = profile;
        // Each call builds a new adapter, with the activities derived from the profile and the
        // event id.
        ProfileActivityAdapter adapter = new ProfileActivityAdapter(this, ActivityUtils.getUserActivity(profile), profile, eventId);
        adapter.setOnClickListener(this);
        recyclerView.setAdapter(adapter);
        // Rebuilds the menu so the Edit entry follows the newly shown profile.
        invalidateOptionsMenu();
    }

    @Override
    public void onClick(View v) {
        if (profile == null) return;
        int id = v.getId();
        if (id == R.id.facebookShowProfile) {
            openUrl(profile.getFacebook());
        } else if (id == R.id.googleShowProfile) {
            openUrl(profile.getGPlus());
        } else if (id == R.id.callButton) {
            if (!TextUtils.isEmpty(profile.getPhone())) {
                // ACTION_DIAL only opens the dialer with the number filled in; no call is placed.
                startSafe(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + profile.getPhone())));
            }
        } else if (id == R.id.textViewSkypeLabel) {
            if (!TextUtils.isEmpty(profile.getSkype())) {
                startSafe(new Intent(Intent.ACTION_VIEW, Uri.parse("skype:" + profile.getSkype() + "?call")));
            }
        } else if (id == R.id.sendMessageButton) {
            Intent intent = new Intent(this, PersonalChatActivity.class);
            // profileId must be numeric here, because the chat screen takes a long.
            intent.putExtra(PersonalChatActivity.PROFILE_KEY, Long.parseLong(profileId));
            intent.putExtra(PersonalChatActivity.PROFILE_NAME_KEY, getFullName());
            startActivity(intent);
        } else if (id == R.id.meetingButton) {
            openNetworking();
        } else if (id == R.id.layoutFaceScanAction) {
            startActivity(new Intent(this, FaceCameraActivity.class));
        } else if (id == furniture.expo.R.id.imgUserAvatarDrawer) {
            openEditProfile();
        }
    }

    private void openNetworking() {
        // Null profile fields are passed as empty strings, and the last argument is null.
        UserMeetingProfileModel userProfile = new UserMeetingProfileModel(
                profileId,
                valueOf(profile.getFirstName()),
                valueOf(profile.getLastName()),
                valueOf(profile.getAvatarUrl()),
                valueOf(profile.getCompany()),
                valueOf(profile.getPosition()),
                valueOf(profile.getCity()),
                null);
        Intent intent = new Intent(this, NetworkingActivity.class);
        intent.putExtra(NetworkingActivity.PROFILE_KEY, userProfile);
        intent.putExtra(NetworkingActivity.EVENT_ID_KEY, eventId);
        startActivity(intent);
    }

    private String getFullName() {
        // Missing parts become empty and trim removes the gap, so first name A with no last name
        // gives A.
        return (valueOf(profile.getFirstName()) + " " + valueOf(profile.getLastName())).trim();
    }

    private static String valueOf(String value) {
        return value != null ? value : "";
    }

    private void openUrl(String url) {
        if (TextUtils.isEmpty(url)) return;
        startSafe(new Intent(Intent.ACTION_VIEW, Uri.parse(url.startsWith("http") ? url : "https://" + url)));
    }

    /**
     * When no installed app handles the intent, the error is logged instead of crashing the
     * activity.
     */
    private void startSafe(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            L.INSTANCE.e(e.toString());
        }
    }

    private void openEditProfile() {
        recyclerView.setVisibility(View.GONE);
        // The edit fragment replaces the container and goes on the back stack, so back returns to
        // the profile view.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, EditProfileFragment.newInstance(), EditProfileFragment.class.getName())
                .addToBackStack(EditProfileFragment.class.getName())
                .commit();
    }

    /** Shows the profile again when the edit screen closes. */
    public void startViewConfiguration() {
        recyclerView.setVisibility(View.VISIBLE);
        // Re-reads the proxy's copy for the own profile; another user's profile stays as shown.
        if (isMyProfile()) {
            showProfile(getProxy().getProfile());
        }
    }

    public void setToolbarConfig(int titleResId) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(titleResId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The Edit entry appears only for the own profile while the list is visible;
        // invalidateOptionsMenu in showProfile runs this check again.
        if (isMyProfile() && recyclerView.getVisibility() == View.VISIBLE) {
            menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, R.string.profile_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_EDIT) {
            openEditProfile();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(int type, Bundle params) {
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, and clearing the field makes a later
        // loadProfile create a new one.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    @Override
    public void showLoading(boolean visible) {
        findViewById(R.id.progressBar).setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
