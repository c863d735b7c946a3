/*
 * Builds one schedule page per hall, each a NewScheduleDayFragment given the event id, the hall's
 * name and day, the page index and that hall's sessions. The hall name also serves as the tab
 * title.
 */
package org.brirelia.presentation.ui.schedule.new_schedule.adapter;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.features.schedule.old.api.ScheduleEvent;
import org.brirelia.presentation.features.schedule.old.Hall;
import org.brirelia.presentation.ui.schedule.new_schedule.fragment.NewScheduleDayFragment;

public class ScheduleViewPagerAdapter extends FragmentStatePagerAdapter {
    private List<Hall> halls;
    private long mEventId;
    /**
     * Indexed in step with halls: position i holds the sessions for hall i, so it needs at least
     * as many entries as there are halls.
     */
    List<List<ScheduleEvent>> scheduleEvents;

    public ScheduleViewPagerAdapter(FragmentManager fragmentManager, long eventId, List<Hall> halls, List<List<ScheduleEvent>> scheduleEventList) {
        super(fragmentManager);
        mEventId = eventId;
        this.halls = halls;
        this.scheduleEvents = scheduleEventList;
    }

    @Override
    public Fragment getItem(int position) {
        // Each page gets its own copy of the session list instead of sharing the adapter's list.
        return NewScheduleDayFragment.newInstance(mEventId, halls.get(position).getHallName(), halls.get(position).getDay(), position, new ArrayList<>(scheduleEvents.get(position)));
    }

    @Override
    public int getCount() {
        // Null halls give an empty pager.
        return halls != null ? halls.size() : 0;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return halls.get(position).getHallName();
    }

    @Override
    public Parcelable saveState() {
        // Returning null gives FragmentStatePagerAdapter no saved page state to hand back later.
        return null;
    }
}
