/*
 * Loads one day of an event's schedule from the local database on a background task and shows it
 * as swipeable tabs, one per hall. onCreate reads the day and event ids from the arguments set by
 * getInstance, and onCreateView inflates the layout and starts the load with them. When the result
 * arrives it is posted to the view, and initViewPager builds the hall titles and the matching
 * event groups, sorts both by the same key and hands them to the pager adapter and the tab strip.
 * An analytics screen-open hit is sent each time the view is created.
 */
package org.brirelia.presentation.ui.schedule.new_schedule.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.features.schedule.old.api.ScheduleEvent;
import org.brirelia.presentation.ui.schedule.EventDay;
import org.brirelia.presentation.features.schedule.old.Hall;
import org.brirelia.presentation.ui.schedule.api.LoadScheduleDayFromDBTask;
import org.brirelia.presentation.ui.schedule.new_schedule.adapter.ScheduleViewPagerAdapter;
import org.brirelia.presentation.ui.taxi.view.SlidingTabLayout;

public class NewEventScheduleTabFragment extends Fragment {

    public static final String DAY_ID = "DAY_ID";
    public static final String EVENT_ID = "EVENT_ID";
    /**
     * Day id read from the arguments in onCreate; it stays 0 when no arguments were set.
     */
    private int dayIdtId;
    private long eventId;

    public static NewEventScheduleTabFragment getInstance(int day, long eventId) {
        NewEventScheduleTabFragment newEventScheduleTabFragment = new NewEventScheduleTabFragment();
        Bundle args = new Bundle();
        args.putInt(DAY_ID, day);
        args.putLong(EVENT_ID, eventId);
        newEventScheduleTabFragment.setArguments(args);
        return newEventScheduleTabFragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            dayIdtId = args.getInt(DAY_ID, 0);
            eventId = args.getLong(EVENT_ID, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_main_tab, container, false);
        // The task is started before the view is returned, so the result can arrive later; the
        // captured rootView is the view that initViewPager fills.
        new LoadScheduleDayFromDBTask(getActivity(), eventId, dayIdtId) {
            @Override
            protected void onResult(EventDay result) {
                // A null view means the fragment's view is already gone, and the result is then
                // dropped without building the pager.
                View view = getView();
                if (view != null) {
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            initViewPager(rootView, result.getListEvents());
                        }
                    });
                }
            }
        }.execute();
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGoogleAnalytics();
    }

    private void initGoogleAnalytics() {
        String trackingId = getResources().getString(R.string.ga_trackingId);
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(getActivity());
        Tracker tracker = analytics.newTracker(trackingId);
        tracker.setScreenName("NewEventScheduleTabFragment");
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("Event Schedule Fragment")
                .build());
    }

    /**
     * Titles and groups both come from mAllScheduleEvent and pass the same test (non-null,
     * non-empty, first event has a thread), so the two lists have equal length in the same order.
     * Both are then sorted by the first event's sort value, and Collections.sort is stable, so tab
     * i and page i stay paired. Example: groups [A sort 2, empty, B sort 1] give halls [A, B] and
     * groups [A, B], which both become [B, A].
     */
    private void initViewPager(@NonNull View view, List<List<ScheduleEvent>> mAllScheduleEvent) {
        List<Hall> mAllEventHalls = getTitle(mAllScheduleEvent);
        List<List<ScheduleEvent>> hallEvents = new ArrayList<>();
        for (List<ScheduleEvent> list : mAllScheduleEvent) {
            if (list != null && list.size() != 0 && !TextUtils.isEmpty(list.get(0).getThread())) {
                hallEvents.add(list);
            }
        }
        mAllScheduleEvent = hallEvents;
        // With no hall titles the pager and tabs are left without an adapter.
        if (mAllEventHalls.size() != 0) {
            mAllEventHalls = sortSchedule(mAllEventHalls);

            mAllScheduleEvent = sortEventsList(mAllScheduleEvent);

            FragmentManager childFragmentManager = getChildFragmentManager();
            ScheduleViewPagerAdapter adapter = new ScheduleViewPagerAdapter(childFragmentManager, eventId, mAllEventHalls, mAllScheduleEvent);

            ViewPager viewPager = (ViewPager) view.findViewById(furniture.expo.R.id.pager);
            viewPager.setAdapter(adapter);

            SlidingTabLayout slidingTabLayout = (SlidingTabLayout) view.findViewById(furniture.expo.R.id.tabs);
            slidingTabLayout.setCustomTabColorizer(position -> getResources().getColor(R.color.blue));
            // Keeps two pages on each side of the current one alive while swiping.
            viewPager.setOffscreenPageLimit(2);
            slidingTabLayout.setDistributeEvenly(true);

            slidingTabLayout.setViewPager(viewPager);
        }
    }

    private List<List<ScheduleEvent>> sortEventsList(List<List<ScheduleEvent>> allScheduleEvent) {
        // Sorts the list in place by the sort value of each group's first event, so every group
        // must be non-empty; the filter in initViewPager ensures this.
        Collections.sort(allScheduleEvent, (lhs, rhs) -> lhs.get(0).getSort() - rhs.get(0).getSort());
        return allScheduleEvent;
    }


    /**
     * Builds one Hall per group from the group's first event, taking its day id, thread name and
     * sort value.
     */
    private List<Hall> getTitle(List<List<ScheduleEvent>> allScheduleEvent) {
        List<Hall> listsTitle = new ArrayList<>();
        for (List<ScheduleEvent> list : allScheduleEvent) {
            if (list == null || list.size() == 0 || TextUtils.isEmpty(list.get(0).getThread())) {
                continue;
            }

            Hall hall = new Hall();
            hall.setDay(list.get(0).getDayId());
            hall.setHallName(list.get(0).getThread());
            hall.setSort(list.get(0).getSort());
            listsTitle.add(hall);
        }
        return listsTitle;
    }

    private List<Hall> sortSchedule(List<Hall> listsScheduleEvent) {
        Collections.sort(listsScheduleEvent, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                Hall left = (Hall) lhs;
                Hall right = (Hall) rhs;

                return left.getSort() - right.getSort();
            }
        });
        return listsScheduleEvent;
    }

}
