/*
 * Hosts two tabs in a view pager: the friends list and a feed of friend activity. onViewCreated
 * builds the pager adapter from the fragments listed in getFragments and sends an analytics event.
 * initialiseTabHost adds the matching tab headers. In both places position 0 is the friends list
 * and position 1 is the feed, so the two orders must stay in step.
 */
package org.brirelia.presentation.ui.activities.people.friends;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseTabFragment;
import org.brirelia.presentation.ui.core.TabsAdapter;
import org.brirelia.presentation.ui.feed.FeedsFragment;

public class MyFriendsListFragment extends BaseTabFragment {

    public static MyFriendsListFragment newInstance() {
        MyFriendsListFragment result = new MyFriendsListFragment();
        return result;
    }

    public static MyFriendsListFragment newInstance(final Bundle args) {
        MyFriendsListFragment result = new MyFriendsListFragment();
        result.setArguments(args);
        return result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needed so that onCreateOptionsMenu is called; that method clears the menu, so this
        // screen shows no option items.
        setHasOptionsMenu(true);

        List<Fragment> fragments = getFragments();

        TabsAdapter adapter = new TabsAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // The fragment itself receives the pager's page change callbacks.
        mViewPager.setOnPageChangeListener(this);

        String myTrackingId = getResources().getString(R.string.ga_trackingId);
        // A new tracker is built on every view creation, so each time the view is created one
        // open_screen event is sent.
        Tracker tracker = GoogleAnalytics.getInstance(getActivity()).newTracker(myTrackingId);
        tracker.setScreenName("MyFriendsListFragment");
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("My FriendsList Fragment")
                .build());
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    private List<Fragment> getFragments(){
        List<Fragment> fragList = new ArrayList<>();
        fragList.add(FriendsListFragment.newInstance());
        fragList.add(FeedsFragment.newInstance());

        return fragList;
    }

    @Override
    protected void initialiseTabHost() {
        mTabHost.setBackgroundColor(Color.WHITE);
        mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        mTabHost.getTabWidget().setDividerDrawable(R.drawable.tab_devider);

        TextView textView1 = new TextView(getActivity());
        // The tags "0" and "1" follow the page order given in getFragments.
        setupTab(textView1, "0", getString(R.string.friend_list_tab), 0);

        TextView textView2 = new TextView(getActivity());
        setupTab(textView2, "1", getString(R.string.friend_activities_list_tab), 0);
    }
}
