/*
 * Lists the speakers of the currently open event and opens a details screen for a tapped speaker.
 * On creation it retitles the action bar, keeping the old title for onStop, and requests the
 * speakers from the server. The view is filled first from the local database. A successful
 * response is shown at once and saved on the shared cached pool, with this fragment registered for
 * refresh. A refresh rereads the database and attaches each speaker's linked schedule entries.
 */
package org.brirelia.presentation.ui.activities.event.search.map.tabs;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONArray;
import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.api.CheckInPeopleResponse;
import org.brirelia.presentation.ui.activities.event.fragment.EventSpeakerDetails;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.activities.event.fragment.interfaces.OnRefreshFragment;
import org.brirelia.presentation.ui.activities.event.search.map.adapter.EventSpeakersAdapter;
import org.brirelia.presentation.ui.activities.event.search.map.api.SpeakersRequest;
import org.brirelia.presentation.ui.activities.event.search.map.runnable.ExecutorServiceUtil;
import org.brirelia.presentation.ui.activities.event.utils.SaveSpeakersToDbRunnable;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.event.EventProxy;
import org.brirelia.presentation.features.schedule.old.api.ScheduleEvents;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.utils.EventProxyUtil;
import org.brirelia.presentation.ui.utils.GsonUtils;
import org.brirelia.presentation.ui.utils.L;

public class EventSpeakersFragment extends Fragment implements EventSpeakersAdapter.OnItemClickListener,
        OnRefreshFragment {

    /**
     * Bundle key under which the tapped speaker is passed to the details fragment.
     */
    public static final String SPEAKER_DETAILS_KEY = "speaker_details_key";
    public static final String FRAGMENT_TAG = EventSpeakersFragment.class.getSimpleName();
    private EventSpeakersAdapter mEventSpeakersAdapter;
    /**
     * Filled from the event proxy's open event, and only when it is still null.
     */
    private Event event;
    private CharSequence mPreviousTitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the event check; it also saves the previous title and may fill event. The
        // host must be an AppCompatActivity, or the cast fails.
        initActionBar();

        if(event == null) {
            event = EventProxyUtil.getEventProxy().getOpenEvent();
        }

        // Without an open event no request is made, and the list stays as loaded from the
        // database.
        if(event != null) {
            SpeakersRequest request = new SpeakersRequest(String.valueOf(event.getEventId()),
                    getSuccessSpeakersListener(), getErrorListener());
            RequestQueueUtil.addRequest(getActivity(), request);
        }


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_event_speakers, container, false);
        RecyclerView recyclerView = fragmentView.findViewById(R.id.eventSpeakersRecyclerView);

        mEventSpeakersAdapter = new EventSpeakersAdapter(getActivity());
        mEventSpeakersAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mEventSpeakersAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Shows what the database already holds while the network request is pending.
        initList();

        return fragmentView;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Restores the title saved in onCreate.
        reInitActionBar();
    }

    private Response.Listener<JSONArray> getSuccessSpeakersListener() {
        return new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.e(getTag(), "response : " + response);
                // A null or empty response changes nothing; otherwise Gson parses the array into
                // speaker objects.
                if (response != null && response.length() != 0) {
                    List<CheckInPeopleResponse> events = GsonUtils.getGson().fromJson(response.toString(),
                            new TypeToken<List<CheckInPeopleResponse>>(){}.getType());
                    mEventSpeakersAdapter.setSpeakerList(events);

                    if(event == null) {
                        EventProxy eventProxy = EventProxyUtil.getEventProxy();
                        event = eventProxy.getOpenEvent();
                    }
                    // The save runs on the cached thread pool. This fragment is passed as the
                    // refresh target so the list can be reloaded from the database.
                    SaveSpeakersToDbRunnable saveSpeakersToDbRunnable = new SaveSpeakersToDbRunnable(
                            getActivity(), events, event.getEventId());

                    saveSpeakersToDbRunnable.setOnRefreshFragment(EventSpeakersFragment.this);
                    ExecutorServiceUtil.getCachedThreadPoolService().submit(saveSpeakersToDbRunnable);
                }
            }
        };
    }


    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Errors are ignored unless the fragment is attached and the error has a message.
                // A message containing the hostname-resolution text is shown as a no-connection
                // toast.
                if (isAdded() && error != null && error.getMessage() != null) {
                    L.INSTANCE.d(error.getMessage());
                    if (!TextUtils.isEmpty(error.getMessage()) && error.getMessage()
                            .contains("No address associated with hostname")) {
                        Toast.makeText(getActivity(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                    }

                    error.getStackTrace();
                    error.printStackTrace();
                }
            }
        };
    }

    /**
     * @description When we click on the desired speaker, we put the object into a bundle and open the speaker details
     *              fragment, or show a toast if description and lecture list are empty.
     * @param checkInPeopleResponse - CheckInPeopleResponse
     */
    @Override
    public void itemClick(CheckInPeopleResponse checkInPeopleResponse) {
        Bundle data;
        if(checkInPeopleResponse != null) {
            // Details open when the speaker has a description or at least one schedule theme; a
            // null speaker does nothing.
            if(!isInfoFieldsEmpty(checkInPeopleResponse)) {
                data = new Bundle();
                data.putParcelable(SPEAKER_DETAILS_KEY, checkInPeopleResponse);
                replaceFragment(data);
            } else {
                Toast.makeText(getContext(), R.string.no_speakers_details, Toast.LENGTH_SHORT).show();
            }

        }
    }

    public void replaceFragment(Bundle data) {
        EventSpeakerDetails fragment = new EventSpeakerDetails();
        fragment.setArguments(data);
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.enter_anim, R.anim.exit_anim, R.anim.pop_enter_anim, R.anim.pop_exit_anim);
        // Added to the back stack under the class name, so back navigation returns to the speakers
        // list.
        fragmentTransaction.addToBackStack(fragment.getClass().getName());
        fragmentTransaction.replace(R.id.fragmentContainer, fragment, fragment.getClass().getName());
        fragmentTransaction.commit();
    }

    private boolean isInfoFieldsEmpty(@NonNull CheckInPeopleResponse peopleResponse) {
        // True only when the description is empty and the theme list is null or empty.
        return TextUtils.isEmpty(peopleResponse.getDescription())
                && (peopleResponse.getScheduleThemeList() == null || peopleResponse.getScheduleThemeList().size() <= 0);
    }

    private void initActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if(actionBar != null) {
            mPreviousTitle = actionBar.getTitle();
            if(event == null) {
                event = EventProxyUtil.getEventProxy().getOpenEvent();
            }
            actionBar.setTitle(getString(R.string.event_action_title_speakers));
        }

    }

    private void reInitActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // An empty saved title leaves the current title in place.
        if(actionBar != null && !TextUtils.isEmpty(mPreviousTitle)) {
            actionBar.setTitle(mPreviousTitle);
        }
    }

    @Override
    public void onRefresh() {
        initList();
    }

    private void initList() {
        EventProxy eventProxy = EventProxyUtil.getEventProxy();
        // This local variable shadows the field; the open event is read again on each call.
        Event event = eventProxy.getOpenEvent();
        if (event == null) return;
        try {
            Dao<CheckInPeopleResponse, Integer> peopleDao = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class)
                    .getDao(CheckInPeopleResponse.class);
            // Loads only this event's rows that are flagged as speakers (is_speaker = 1).
            List<CheckInPeopleResponse> speakers = peopleDao.queryBuilder()
                    .where().eq("event_id", event.getEventId())
                    .and().eq("is_speaker", 1)
                    .query();
            // With no adapter yet, or no stored speakers, the list is left unchanged.
            if (mEventSpeakersAdapter != null && speakers.size() != 0) {

                for (CheckInPeopleResponse speaker: speakers) {
                    // One extra query per speaker fetches this event's schedule entries whose
                    // speaker_id equals the speaker's ID. A speaker with no entries keeps its
                    // current theme list.
                    List<ScheduleEvents> scheduleThemeList = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class)
                            .getDao(ScheduleEvents.class)
                            .queryBuilder()
                            .where().eq("event_id", event.getEventId())
                            .and()
                            .eq("speaker_id", speaker.getId())
                            .query();
                    if(scheduleThemeList != null && scheduleThemeList.size() > 0) {
                        speaker.setScheduleThemeList(scheduleThemeList);
                    }
                }

                mEventSpeakersAdapter.setSpeakerList(speakers);
            }
        } catch (SQLException e) {
            // Database errors are only logged, and the list stays as it was.
            L.INSTANCE.e(e.toString());
        }
    }

}
