/*
 * Builds the transport screen as three tabs: ticket search, the user's tickets and trip offers,
 * each backed by a child fragment in a ViewPager. The fragments from getFragments go into a
 * TabsAdapter on the pager, and this fragment listens to page changes. initialiseTabHost provides
 * the matching tab labels. The fragment also sends an open-screen analytics event and clears the
 * options menu.
 */
package org.brirelia.presentation.ui.transport.fragments;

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

public class TransportFragment extends BaseTabFragment {

    public static TransportFragment newInstance() {
        return new TransportFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
        List<Fragment> fragments = getFragments();
        TabsAdapter mTabsAdapter = new TabsAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(mTabsAdapter);
        mViewPager.setOnPageChangeListener(this);
        String ga_trackingId = getResources().getString(R.string.ga_trackingId);
        Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(ga_trackingId);
        t.setScreenName("TransportFragment");
        t.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("Transport Fragment")
                .build());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu leaves this screen with no options items of its own.
        menu.clear();
    }

    /**
     * The list order matches the tab order set up in initialiseTabHost: search first, then my
     * tickets, then trip offers.
     */
    private List<Fragment> getFragments() {
        List<Fragment> fList = new ArrayList<Fragment>();
        fList.add(SearchTicketFragment.newInstance());
        fList.add(MyTicketsFragment.newInstance());
        fList.add(MyTripOffersFragment.newInstance());

        return fList;
    }

    /**
     * The tab host gets a white background with dividers between tabs. Each tab gets a fresh
     * TextView holding its upper-cased label, and the tags "0", "1" and "2" follow the fragment
     * order.
     */
    @Override
    protected void initialiseTabHost() {
        mTabHost.setBackgroundColor(Color.WHITE);
        mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        mTabHost.getTabWidget().setDividerDrawable(R.drawable.tab_devider);
        setupTab(new TextView(getActivity()), "0", getString(R.string.buy_tickets).toUpperCase(), 0);
        setupTab(new TextView(getActivity()), "1", getString(R.string.my_tickets).toUpperCase(), 0);
        setupTab(new TextView(getActivity()), "2", getString(R.string.my_trip_offers).toUpperCase(), 0);
    }
}
