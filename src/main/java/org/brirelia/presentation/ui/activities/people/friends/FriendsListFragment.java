/*
 * Fetches a friends list as a JSON array and parses it into profiles with Gson. It converts those
 * to check-in people entries, sorts them by name and shows them in a RecyclerView, or shows an
 * empty view when nothing comes back. Loading starts from initView, and the response callback
 * drives updateList, which builds a fresh adapter each time. Taps come back through onItemClick,
 * which opens either a profile screen or a meeting screen depending on the flag the adapter
 * passes.
 */
package org.brirelia.presentation.ui.activities.people.friends;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse;
import org.brirelia.presentation.ui.activities.meeting.MeetingActivityNew;
import org.brirelia.presentation.ui.activities.people.friends.adapters.PeopleListAdapter;
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity;
import org.brirelia.presentation.ui.core.BaseFragment;
import org.brirelia.presentation.ui.core.api.JSONArrayRequest;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.utils.ConvertToProfile;
import org.brirelia.presentation.ui.utils.GsonUtils;

public class FriendsListFragment extends BaseFragment implements PeopleListAdapter.OnItemClickListener{

    private static final int FEED_LIMIT = 20;

    private static final long MILLIS = 1000;

    private RecyclerView listView;
    private View emptyView;

    private PeopleListAdapter bookListAdapter;

    private List<Profile>profiles;

    public static FriendsListFragment newInstance() {
        FriendsListFragment result = new FriendsListFragment();
        return result;
    }

    public FriendsListFragment newInstance(final Bundle args) {
        FriendsListFragment result = new FriendsListFragment();
        result.setArguments(args);
        return result;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_my_friends_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Both views and the load need the inflated layout; when getView() is null, nothing is
        // looked up and no request is sent.
        if (getView() != null) {
            listView = (RecyclerView) getView().findViewById(R.id.friends_list);

            emptyView = getView().findViewById(furniture.expo.R.id.emptyView);

            loadFeed();
        }
    }

    /**
     * Starts the profile screen for the given user, passing the same id under two extra keys and
     * setting the meeting flag to true.
     */
    private void openUserProfile(String userId) {
        Intent profileIntent = new Intent(getActivity(), ProfileFragmentActivity.class);
        profileIntent.putExtra("key_profile_id", userId);
        profileIntent.putExtra("profile_id", userId);
        profileIntent.putExtra("key_meeting", true);
        startActivity(profileIntent);
    }

    private void loadFeed() {

        // Shows the loading state before the request goes out; updateList turns it off once a
        // response arrives.
        showLoading(true);

        JSONArrayRequest request = new JSONArrayRequest("https://api2.brirelia.org/api/v3/friends", null,
                response -> {
                    Log.e("JSONArrayRequest","response : "+response);

                    // The TypeToken keeps the generic element type, so Gson builds Profile objects
                    // rather than untyped maps.
                    Type friendType = new TypeToken<List<Profile>>(){}.getType();
                    profiles= GsonUtils.getGson().fromJson(response.toString(), friendType);

                    updateList(profiles);
                }, getErrorListener());

        // The request is only sent once it is queued; the lambda above runs later with the
        // response.
        getRequestQueue().add(request);
    }
    private void updateList(final List<Profile> list) {
        showLoading(false);

        // A null or empty result shows the empty view and leaves the list untouched.
        if (list == null || list.size() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
            boolean isSearchMode = true;
            // Converted entries are sorted before they reach the adapter, so the list appears in
            // name order.
            ArrayList<CheckInPeopleResponse> bookList = (ArrayList<CheckInPeopleResponse>)sortCollection(ConvertToProfile.getProfile(list));

            bookListAdapter = new PeopleListAdapter(getActivity(), bookList, null, isSearchMode, false);
            // Registering this fragment routes item taps to onItemClick.
            bookListAdapter.setOnItemClickListener(this);
            listView.setAdapter(bookListAdapter);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(CheckInPeopleResponse item, boolean isTimePlanActivity) {
        // When the flag is false, a tap opens the profile, except that a user id of 0 gets a toast
        // instead. When it is true, the tap opens the meeting screen for that user.
        if (!isTimePlanActivity) {
            if (item != null && item.getUserId() == 0) {
                Toast.makeText(getActivity(), R.string.user_have_not_profile, Toast.LENGTH_SHORT).show();
            } else if (item != null) {
                openUserProfile(String.valueOf(item.getUserId()));
            }
        } else {
            if (item != null) {
                openTimePlan(item);
            }
        }
    }

    private void openTimePlan(CheckInPeopleResponse item) {
        // The user id travels as a string; for example, id 42 becomes "42".
        Intent intent = new Intent(getActivity(), MeetingActivityNew.class);
        intent.putExtra("key_user_id", String.valueOf(item.getUserId()));
        startActivity(intent);
    }

    // Sorts by full name, ignoring case and surrounding whitespace
    private List<CheckInPeopleResponse> sortCollection(List<CheckInPeopleResponse> collection) {
        // Collections.sort reorders the given list itself, and that same list is returned.
        // Trimming makes " anna" and "Anna" compare as equal.
        Collections.sort(collection, new Comparator () {
            @Override
            public int compare(Object o1, Object o2) {
                CheckInPeopleResponse p1 = (CheckInPeopleResponse) o1;
                CheckInPeopleResponse p2 = (CheckInPeopleResponse) o2;
                return p1.getNameAll().trim().compareToIgnoreCase(p2.getNameAll().trim());
            }
        });
        return collection;
    }
}
