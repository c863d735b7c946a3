/*
 * Shows an event's schedule as a pager of day pages with a tab strip, and sends an open-screen hit
 * to Google Analytics. The event id and schedule id list come from the host activity's intent on
 * first creation and from saved state afterwards. onSaveInstanceState writes them back under the
 * same keys, so a recreated fragment builds the same adapter. Swipe paging is turned off, so pages
 * change only through the tabs or from code.
 */
package org.brirelia.presentation.ui.schedule;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import org.brirelia.R;

public class EventScheduleFragment extends Fragment {
    private EventFragmentAdapter fragmentAdapter;
    private CustomViewPager viewPager;
    private TabPageIndicator indicator;


    private long eventId;
    private ArrayList<Integer> listEventIds;

    private int todayIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event_schedule, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // Saved state takes precedence, so a recreated fragment keeps its own values rather
            // than rereading the intent.
            listEventIds = savedInstanceState.getIntegerArrayList("listEventIds");
            eventId = savedInstanceState.getLong("eventId");
        } else {
            listEventIds = getActivity().getIntent().getIntegerArrayListExtra("extra.schedule.ids");
            // Both extras may be missing: the list then stays null and the id falls back to 0, and
            // both go to the adapter as they are.
            eventId = getActivity().getIntent().getLongExtra("extra.event.id", 0);
        }
        initView();

        String trackingId = getResources().getString(R.string.ga_trackingId);
        // A new tracker is made on each view creation, so every recreation sends another
        // open_screen hit.
        Tracker tracker = GoogleAnalytics.getInstance(getActivity()).newTracker(trackingId);
        tracker.setScreenName("EventScheduleFragment");
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("Event Schedule Fragment")
                .build());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putIntegerArrayList("listEventIds", listEventIds);
        outState.putLong("eventId", eventId);
        super.onSaveInstanceState(outState);
    }

    private void initView() {
        initViewPager();
    }

    private void initViewPager() {
        // Uses getView(), so it works only once onCreateView has returned the layout, as it has by
        // the time onViewCreated runs.
        viewPager = (CustomViewPager) getView().findViewById(R.id.pagerDays);
        viewPager.setPagingEnabled(false);
        fragmentAdapter = new EventFragmentAdapter(getActivity(), getChildFragmentManager(), eventId, listEventIds);
        viewPager.setAdapter(fragmentAdapter);
        indicator = (TabPageIndicator) getView().findViewById(R.id.indicator);
        // The indicator builds its tabs from the pager's adapter, so it is bound only after
        // setAdapter.
        indicator.setViewPager(viewPager);
        if (todayIndex >= 0) {
            viewPager.setCurrentItem(todayIndex, false);
        }
    }
}
