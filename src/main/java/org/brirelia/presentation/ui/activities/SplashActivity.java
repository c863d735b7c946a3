/*
 * Decides on launch where to send the user, using stored preferences, after applying any saved
 * language. With both a token and a user id it reuses or builds the shared profile held by the
 * "profile.proxy" entry of Model. It opens MainActivity with that profile at once and refreshes
 * the profile from the server in the background. On a first launch without login it opens the
 * login screen instead, and in every other case it opens MainActivity with no profile. Each
 * routing path ends by finishing this activity, and opening MainActivity also starts XmmpService.
 */
package org.brirelia.presentation.ui.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import java.util.Locale;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.TrainesConfig;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.Utils;
import org.brirelia.presentation.ui.activities.activities.MainActivity;
import org.brirelia.presentation.ui.activities.chat.base.XmmpService;
import org.brirelia.presentation.ui.activities.login.LoginFragmentActivity;
import org.brirelia.presentation.ui.activities.login.OnSuccessCodeListener;
import org.brirelia.presentation.ui.activities.profile.fragment.api.ProfileJSONRequest;
import org.brirelia.presentation.ui.core.OnFragmentInteractionListener;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.profile.model.ProfileProxy;
import org.brirelia.presentation.ui.taxi.utility.util.TaxiServiceUtil;
import org.brirelia.presentation.ui.utils.L;

public class SplashActivity extends AppCompatActivity implements OnSuccessCodeListener, OnFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Runs first, before any routing branch starts another activity and finishes this one.
        initAppLanguage();
        initHandler();
        // Still runs after initHandler, because finish() only schedules this activity's end and
        // does not stop the rest of onCreate.
        TaxiServiceUtil.initTaxiServiceDb(this);
    }

    private void initAppLanguage() {
        String lang = AppPreferences.INSTANCE.getUserPrefLanguage();
        if (lang != null) {
            changeAppLanguage(lang);
        }
    }

    private void initHandler() {
        // Logs only whether a token is stored, never its value.
        Log.v("USER_TOKEN", "" + (AppPreferences.INSTANCE.getToken() != null));
        // Both values are needed: the user id becomes the profile id and a parameter of the
        // profile request in loadUserProfile.
        if (AppPreferences.INSTANCE.getToken() != null && AppPreferences.INSTANCE.getUserId() != null) {
            Utils.sendRegTokenFCM();
            loadUserProfile();
        } else if (AppPreferences.INSTANCE.isFirstTimeOpenApp() && !AppPreferences.INSTANCE.isUserLoggedIn()) {
            startLogin();
        } else {
            startMainActivity(null);
        }
    }

    public void changeAppLanguage(String lang) {
        // A locale built from a language code alone has an empty country, so the log line below
        // prints an empty string.
        Locale locale = new Locale(lang);
        Log.e("Locale", locale.getCountry());
        // Changes both the process-wide default locale and the configuration of this activity's
        // resources. The Configuration is new rather than a copy of the current one, so only its
        // locale is set on purpose.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config,
                getResources().getDisplayMetrics());
    }

    private void initXmppService() {
        startService(new Intent(this, XmmpService.class));
    }

    private void loadUserProfile() {
        // The cast assumes the "profile.proxy" key maps to a ProfileProxy.
        ProfileProxy profileProxy = (ProfileProxy) Model.instance().getProxy("profile.proxy");
        Profile tempProfile = profileProxy.getProfile();
        // With no profile in the proxy, a minimal one is built from the id and names in
        // preferences. It is passed to both setProfile and saveProfile, the same pair the network
        // listener calls later.
        if (tempProfile == null) {
            tempProfile = new Profile();
            tempProfile.setId(AppPreferences.INSTANCE.getUserId());
            tempProfile.setFirstName(AppPreferences.INSTANCE.getUserFirstName());
            tempProfile.setLastName(AppPreferences.INSTANCE.getUserLastName());
            profileProxy.setProfile(tempProfile);
            profileProxy.saveProfile(tempProfile);
        }
        // MainActivity gets this local profile before the server answers; the response below only
        // updates the proxy, not the intent already sent.
        startMainActivity(tempProfile);

        ProfileJSONRequest profileJsonRequest = new ProfileJSONRequest(this, AppPreferences.INSTANCE.getUserId(), TrainesConfig.COMPANY_ID, getProfileListener(), getErrorListener());
        // Each call creates a new Volley request queue for this single request.
        Volley.newRequestQueue(this).add(profileJsonRequest);
    }

    private void startLogin() {
        startActivity(new Intent(this, LoginFragmentActivity.class));
        finish();
    }

    /**
     * profile is null on the fallback path from initHandler. Passing it to putExtra means Profile
     * must be Serializable or Parcelable.
     */
    private void startMainActivity(Profile profile) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("PROFILE_TAG", profile);
        startActivity(intent);
        // The service starts on every path that reaches MainActivity, including the one with no
        // profile.
        initXmppService();

        finish();
    }

    public void replaceFragment(Fragment fragment, boolean addToBack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // The fragment's class name is its tag, so it can be found later with findFragmentByTag by
        // that name.
        ft.replace(R.id.container, fragment, fragment.getClass().getName());
        if (addToBack) {
            ft.addToBackStack(null);
        }
        // commitAllowingStateLoss does not throw when state has already been saved, but the change
        // can be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    private VolleySuccessListener<Profile, JSONObject> getProfileListener() {
        return new VolleySuccessListener<Profile, JSONObject>() {
            @Override
            public void onResult(Profile profile) {
                // The server profile's id is overwritten with the stored user id, so it matches
                // the id given to the fallback profile.
                profile.setId(AppPreferences.INSTANCE.getUserId());
                ProfileProxy profileProxy = (ProfileProxy) Model.instance().getProxy("profile.proxy");
                profileProxy.setProfile(profile);
                profileProxy.saveProfile(profile);
            }
        };
    }

    private Response.ErrorListener getErrorListener() {
        return error -> {
            // A null error is ignored with no toast or log.
            if (error == null) {
                return;
            }
            Toast.makeText(SplashActivity.this, "Error load user data", Toast.LENGTH_LONG).show();
            L.INSTANCE.d(error.getMessage());
            error.getStackTrace();
        };
    }

    @Override
    public void onSuccessCode() {
        Utils.sendRegTokenFCM();
        loadUserProfile();
    }

    @Override
    public void onBackPressed() {
        startLogin();
    }

    @Override
    public void onFragmentInteraction(int fragmentId, Bundle bundle) {

    }

    @Override
    public void showLoading(boolean show) {

    }
}
