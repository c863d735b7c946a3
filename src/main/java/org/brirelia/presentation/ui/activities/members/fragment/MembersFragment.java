/*
 * Loads the member list from the server, shows it sorted by name, and lets the user open a
 * member's profile or time plan or narrow the list through a child search fragment. loadFeed sends
 * a Volley request whose success callback parses the JSON array into profiles, the master list,
 * and hands it to updateList, which converts, sorts and binds it to the RecyclerView. onSearch
 * filters that master list on a worker thread and posts the result back to the UI thread. The
 * isFilter flag decides whether the home button restores the full list or leaves the screen, and
 * initView must run first because every updateList call uses listView.
 */
package org.brirelia.presentation.ui.activities.members.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse;
import org.brirelia.presentation.ui.activities.meeting.MeetingActivityNew;
import org.brirelia.presentation.ui.activities.members.api.MembersListRequest;
import org.brirelia.presentation.ui.activities.members.interfaces.OnSearchMembersListener;
import org.brirelia.presentation.ui.activities.people.friends.adapters.PeopleListAdapter;
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity;
import org.brirelia.presentation.ui.core.BaseFragment;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.utils.ConvertToProfile;
import org.brirelia.presentation.ui.utils.GsonUtils;
import org.brirelia.presentation.ui.utils.L;

public class MembersFragment extends BaseFragment implements OnSearchMembersListener, PeopleListAdapter.OnItemClickListener {
    public static String TAG = MembersFragment.class.getName();

    public static MembersFragment newInstance() {
        MembersFragment fragment = new MembersFragment();
        return fragment;
    }

    /**
     * Unlike the static factory above, this is an instance method, so a caller needs an existing
     * MembersFragment; it returns a new fragment that carries arg as its arguments.
     */
    public MembersFragment newInstance(Bundle arg) {
        MembersFragment fragment = new MembersFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    RecyclerView listView;
    /**
     * Master list of every loaded member, empty until the response arrives and then replaced as a
     * whole; filtering only reads it, and clearFilter shows it again.
     */
    List<Profile> profiles = new ArrayList<>();

    /**
     * Passed to DefaultRetryPolicy as milliseconds, so 500000 gives a 500 second timeout.
     */
    private int TIMEOUT_LOADING_MEMBERS = 500000;

    /**
     * True from the moment a search is submitted until clearFilter runs; onOptionsItemSelected
     * reads it to choose what the home button does.
     */
    private boolean isFilter = false;

    /**
     * Null until the background thread in loadFeed finishes, so the filter screen opened before
     * then gets no company list.
     */
    private ArrayList<String> companies;

    public MembersFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        // listView is looked up before loadFeed because the response callback calls updateList,
        // which uses it.
        if (getView() != null) {
            listView = (RecyclerView) getView().findViewById(R.id.friends_list);
            loadFeed();
            initToolbar();
        }

    }

    void initToolbar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        // The cast above assumes the host is an AppCompatActivity; here a host without a support
        // action bar just skips the up-button setup.
        if(actionBar == null) return;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items added by the host or other fragments, so only the search menu
        // shows.
        menu.clear();
        inflater.inflate(R.menu.search_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        // Every item is consumed by returning true; the home button tries three outcomes in order:
        // clear an active filter, close a visible filter fragment, or finish the activity.
        if (i == R.id.action_search_user) {
            openFilterFragment();

        } else if (i == android.R.id.home) {
            if (isFilter) {
                clearFilter();
            } else {

                Fragment filterFragment = getChildFragmentManager().findFragmentByTag(PeopleFilterFragment.TAG);
                if (filterFragment != null && filterFragment.isVisible()) {
                    getChildFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
            }
        }

        return true;
    }

    public void clearFilter() {
        // Rebuilds the adapter from the master list, so the full list comes back sorted again.
        updateList(profiles);
        isFilter = false;
    }

    @Override
    protected int getContentView() {
        return R.layout.members_fragment;
    }


    private void openFilterFragment() {
        PeopleFilterFragment profileFragmentActivity = PeopleFilterFragment.newInstance();
        // The company list is attached only once it exists; otherwise the filter fragment gets no
        // arguments.
        if (companies != null) {
            Bundle profileBundle = new Bundle();
            profileBundle.putStringArrayList(PeopleFilterFragment.KEY_COMPANIES, companies);
            profileFragmentActivity.setArguments(profileBundle);
        }
        profileFragmentActivity.setOnSearchMembersListener(this);
        replaceFragment(profileFragmentActivity, true);
    }

    private void openUserProfile(String userID) {

        Intent intent = new Intent(getActivity(), ProfileFragmentActivity.class);
        // The same user id goes under two keys, along with a meeting flag for the profile screen.
        intent.putExtra("key_profile_id", userID);
        intent.putExtra("profile_id", userID);
        intent.putExtra("key_meeting", true);
        startActivity(intent);
    }

    private void loadFeed() {

        // Both the success and error callbacks hide this dialog.
        showProgressDialog("Loading");
        MembersListRequest request = new MembersListRequest(new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(@NonNull JSONArray response) {
                Log.e("JSONArrayRequest", "response : " + response);
                Gson gson = GsonUtils.getGson();
                Type type = new TypeToken<List<Profile>>() {
                }.getType();

                // Replaces the master list; an empty JSON array yields an empty list and an empty
                // screen.
                profiles = gson.fromJson(response.toString(), type);

                updateList(profiles);

                // Company names are collected off the UI thread and assigned to the field when
                // done.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        companies = getAllCompanies(profiles);
                    }
                }).start();

                hideProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(@NonNull VolleyError error) {
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null) {
                    // When the server did reply, its raw body is logged as text.
                    L.INSTANCE.e(new String(networkResponse.data));
                }

                if (error.getMessage() != null) {
                    L.INSTANCE.d(error.getMessage());
                    // Only an unresolved-host message shows the no-internet toast; other failures
                    // are only logged.
                    if (!TextUtils.isEmpty(error.getMessage())
                            && error.getMessage().contains("No address associated with hostname")) {
                        Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                    }
                }

                hideProgressDialog();
            }
        });

        // Zero retries means a single attempt bounded by the long timeout.
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        TIMEOUT_LOADING_MEMBERS,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                )
        );

        getRequestQueue().add(request);
    }

    /**
     * Sorts the given list in place and returns the same list, comparing trimmed full names
     * without case, so " bob" and "Alice" end up as Alice, then bob.
     */
    private List<CheckInPeopleResponse> sortCollection(List<CheckInPeopleResponse> checkInPeopleResponse) {
        Collections.sort(checkInPeopleResponse, new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                CheckInPeopleResponse c1 = (CheckInPeopleResponse) o;
                CheckInPeopleResponse c2 = (CheckInPeopleResponse) t1;
                return c1.getNameAll().trim().compareToIgnoreCase(c2.getNameAll().trim());
            }
        });
        return checkInPeopleResponse;
    }

    // A profile is kept once, on the first criterion of the search profile it matches.
    private List<Profile> filterByProfile(final Profile searchProfile) {
        // Criteria are tried in a fixed order: first name, position, company, email, phone, then
        // company parts, tags, countries and hobbies.
        List<Profile> profilesFilter = new ArrayList<>();

        profileLoop:
        for (Profile profile : profiles) {

            // Each of these five checks is a trimmed, case-insensitive substring match and is
            // skipped when either side is empty; a search first name "an" matches "Anna".
            if (isEmptyAndContains(profile.getFirstName(), searchProfile.getFirstName())) {
                profilesFilter.add(profile);
                continue;
            }
            if (isEmptyAndContains(profile.getPosition(), searchProfile.getPosition())) {
                profilesFilter.add(profile);
                continue;
            }
            if (isEmptyAndContains(profile.getCompany(), searchProfile.getCompany())) {
                profilesFilter.add(profile);
                continue;
            }
            if (isEmptyAndContains(profile.getEmail(), searchProfile.getEmail())) {
                profilesFilter.add(profile);
                continue;
            }
            if (isEmptyAndContains(profile.getPhone(), searchProfile.getPhone())) {
                profilesFilter.add(profile);
                continue;
            }

            // A search company of several comma-separated names is split, and each part is looked
            // for in the profile's whole company string; the parts are not trimmed, so "Red, Blue"
            // searches for " Blue" with a leading space. The check at the company line above
            // misses such lists because it needs the whole search string inside the profile's
            // company.
            if (!TextUtils.isEmpty(profile.getCompany()) && !TextUtils.isEmpty(searchProfile.getCompany())) {
                List<String> allCompanies = new ArrayList<>(Arrays.asList(searchProfile.getCompany().split(",")));
                String profileCopmpanies = profile.getCompany();
                for (String company : allCompanies) {
                    if (StringUtils.containsIgnoreCase(profileCopmpanies, company)) {
                        profilesFilter.add(profile);

                        continue profileLoop;
                    }
                }
            }

            // Both tag strings are split on commas, and each profile tag is tested for containing
            // each search tag; profile tags "java,android" match search "and" through "android".
            if (!TextUtils.isEmpty(profile.getTags()) && !TextUtils.isEmpty(searchProfile.getTags())) {
                List<String> tags = new ArrayList<>(Arrays.asList(profile.getTags().split(",")));
                List<String> searchTags = new ArrayList<>(Arrays.asList(searchProfile.getTags().split(",")));
                for (String allTag : tags) {
                    for (String searchTag : searchTags) {
                        if (StringUtils.containsIgnoreCase(allTag, searchTag)) {
                            profilesFilter.add(profile);
                            continue profileLoop;
                        }
                    }
                }
            }
            // Same pairwise substring test as tags, applied to the comma-separated countries.
            if (!TextUtils.isEmpty(profile.getCountries()) && !TextUtils.isEmpty(searchProfile.getCountries())) {
                List<String> countries = new ArrayList<>(Arrays.asList(profile.getCountries().split(",")));
                List<String> searchCountries = new ArrayList<>(Arrays.asList(searchProfile.getCountries().split(",")));
                for (String allCountries : countries) {
                    for (String searchCountries1 : searchCountries) {
                        if (StringUtils.containsIgnoreCase(allCountries, searchCountries1)) {
                            profilesFilter.add(profile);
                            continue profileLoop;
                        }
                    }
                }
            }

            // Same pairwise substring test again, applied to hobbies.
            if (!TextUtils.isEmpty(profile.getHobby()) && !TextUtils.isEmpty(searchProfile.getHobby())) {
                List<String> allHobby = new ArrayList<>(Arrays.asList(profile.getHobby().split(",")));
                List<String> searchHobby = new ArrayList<>(Arrays.asList(searchProfile.getHobby().split(",")));
                for (String allCountries : allHobby) {
                    for (String searchCountries : searchHobby) {
                        if (StringUtils.containsIgnoreCase(allCountries, searchCountries)) {
                            profilesFilter.add(profile);
                            continue profileLoop;
                        }
                    }
                }
            }
        }
        return profilesFilter;
    }

    /**
     * True only when both strings are non-empty and the trimmed profile value contains the trimmed
     * search value, ignoring case.
     */
    private boolean isEmptyAndContains(String profile, String search) {
        return !TextUtils.isEmpty(search) && !TextUtils.isEmpty(profile) &&
                StringUtils.containsIgnoreCase(profile.trim(), search.trim());
    }

    private void updateList(List<Profile> profiles) {
        // Each call builds a new layout manager and adapter instead of updating the old adapter's
        // data.
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Profiles are converted to the adapter's row type and sorted by full name before binding.
        List<CheckInPeopleResponse> newProfiles = sortCollection(ConvertToProfile.getProfile(profiles));
        bookListAdapter = new PeopleListAdapter(getActivity(), (ArrayList<CheckInPeopleResponse>) newProfiles, null, true, false);
        bookListAdapter.setOnItemClickListener(this);
        listView.setAdapter(bookListAdapter);
        hideProgressDialog();
    }

    /**
     * Keeps duplicates and trimmed empty names; only null companies are skipped.
     */
    private ArrayList<String> getAllCompanies(List<Profile> profiles) {
        ArrayList<String> companies = new ArrayList<>();
        for (Profile profile : profiles) {
            if (profile.getCompany() != null) {
                companies.add(profile.getCompany().trim());
            }
        }
        return companies;
    }


    @Override
    public void onSearch(final Profile searchProfile) {
        // The filter fragment is closed before the search runs so the results are visible.
        final Fragment filterFragment = getChildFragmentManager().findFragmentByTag(PeopleFilterFragment.TAG);
        if (filterFragment != null) {
            removeFragment(filterFragment);
        }
        showProgressDialog("");
        // The activity is captured now, while the fragment is attached, because the worker thread
        // needs it to post back to the UI thread.
        final Activity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Profile> filterProfiles = filterByProfile(searchProfile);

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the fragment has been detached by the time filtering ends, the result
                        // is dropped.
                        if (getActivity() == null) return;
                        updateList(filterProfiles);
                        hideProgressDialog();
                    }
                });
            }
        }).start();
        // The flag is set at once, before the filtered list appears.
        isFilter = true;
    }

    private PeopleListAdapter bookListAdapter;

    private void removeFragment(Fragment fragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(
                R.anim.enter_anim, R.anim.exit_anim,
                R.anim.enter_anim, R.anim.exit_anim);
        transaction.remove(fragment);
        // Allowing state loss lets the removal go through even after the host has saved its state;
        // in that case the removal is not kept on restore.
        transaction.commitAllowingStateLoss();
    }

    public boolean isFilter() {
        return isFilter;
    }

    public void setFilter(boolean filter) {
        isFilter = filter;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching this fragment always closes the host activity too.
        getActivity().finish();
    }

    @Override
    public void onItemClick(CheckInPeopleResponse checkInPeopleResponse, boolean isTimePlanItem) {
        if (!isTimePlanItem) {
            // A user id of 0 marks a member without a profile, so only a toast is shown; time plan
            // rows open the meeting screen instead.
            if (checkInPeopleResponse != null && checkInPeopleResponse.getUserId() == 0) {
                Toast.makeText(getActivity(), R.string.user_have_not_profile, Toast.LENGTH_SHORT).show();
            } else if (checkInPeopleResponse != null) {
                openUserProfile(String.valueOf(checkInPeopleResponse.getUserId()));
            }
        } else {
            if (checkInPeopleResponse != null) {
                openTimePlan(checkInPeopleResponse);
            }
        }
    }

    private void openTimePlan(CheckInPeopleResponse checkInPeopleResponse) {
        Intent intent = new Intent(getActivity(), MeetingActivityNew.class);
        // The user id is passed as a string, not as a number.
        intent.putExtra("key_user_id", String.valueOf(checkInPeopleResponse.getUserId()));
        startActivity(intent);
    }
}
