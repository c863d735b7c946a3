/*
 * Feeds a view pager with one schedule tab per day id, plus a final favorites tab. The constructor
 * appends a marker value to the given list, so getCount is the number of days plus one. getItem
 * and getPageTitle tell the favorites tab apart by that marker. Day ids are taken as seconds since
 * the epoch when tab titles are built.
 */
package org.brirelia.presentation.ui.schedule;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.schedule.new_schedule.fragment.NewScheduleDayFragment;

public class EventFragmentAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<Integer> listEventIds;
    private long eventId;
    private final int FAVORITE_TAB = 19880722;

    public EventFragmentAdapter(Context context, FragmentManager fragmentManager, long eventId, List<Integer> listEventIds) {
        super(fragmentManager);
        this.context = context;
        this.listEventIds = listEventIds;
        // The marker is added to the list passed in, not to a copy, so the caller's list also
        // grows by one.
        this.listEventIds.add(FAVORITE_TAB);
        this.eventId = eventId;
    }

    @Override
    public Fragment getItem(int position) {
        // Day tabs get a NewScheduleDayFragment for that day id; the marker gets
        // FavoriteScheduleFragment.
        if (listEventIds.get(position) != FAVORITE_TAB) {
            return NewScheduleDayFragment.newInstance(eventId, listEventIds.get(position));
        } else {
            return FavoriteScheduleFragment.newInstance(eventId);
        }
    }

    @Override
    public int getCount() {
        return listEventIds.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        long tabId = listEventIds.get(position);
        if (tabId == FAVORITE_TAB) {
            return "FAVORITE";
        }
        // For the "ua" language, the weekday comes from the days_ukr array; DAY_OF_WEEK runs 1 to
        // 7, so Sunday (1) reads index 0.
        if (AppPreferences.INSTANCE.getUserPrefLanguage().equals("ua")) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(tabId * 1000);
            int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

            String[] daysNames = this.context.getResources().getStringArray(R.array.days_ukr);

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM", AppPreferences.INSTANCE.getLocale());
            Date date = new Date(tabId * 1000);
            return dateFormat.format(date) + " \n " + daysNames[dayOfWeek - 1];
        }
        // Other languages let the "EEEE" pattern name the weekday in the preferred locale, under
        // the dd.MM date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM \n EEEE", AppPreferences.INSTANCE.getLocale());
        Date date = new Date(tabId * 1000);
        return dateFormat.format(date);
    }
}
