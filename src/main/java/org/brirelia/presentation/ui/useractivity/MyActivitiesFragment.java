/*
 * Hosts three tab pages, all activities, transport and events, in the ViewPager and tab host
 * inherited from BaseTabFragment. onViewCreated builds the page fragments, wraps them in a
 * TabsAdapter, wires the pager and sets the action bar title. The tab tags "0", "1" and "2" are
 * set up in the same order as the fragments in fList, so tab and page indexes line up. The
 * fragment references are kept so refreshAllList can reach the all-activities page.
 */
package org.brirelia.presentation.ui.useractivity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.activities.BaseMainActivity;
import org.brirelia.presentation.ui.core.BaseListFragment;
import org.brirelia.presentation.ui.core.BaseTabFragment;
import org.brirelia.presentation.ui.core.OnFragmentInteractionListener;
import org.brirelia.presentation.ui.core.TabsAdapter;

public class MyActivitiesFragment extends BaseTabFragment implements OnFragmentInteractionListener {
    private List<Fragment> fList;
    private TabsAdapter pageAdapter;
    private AllActivitiesListFragment allFragment;
    private BaseListFragment transportFragment, eventsFragment;


    public static MyActivitiesFragment newInstance() {
        MyActivitiesFragment fragment = new MyActivitiesFragment();
        return fragment;
    }

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	    setHasOptionsMenu(true);
		fList = getFragments();
		pageAdapter = new TabsAdapter(getChildFragmentManager(), fList);

		mViewPager.setAdapter(pageAdapter);
		// The fragment itself receives page changes, which lets the inherited tab host follow
		// swipes.
		mViewPager.setOnPageChangeListener(this);
		// With only three pages, a limit of 8 keeps every page alive once it is created, so
		// switching tabs does not rebuild their lists.
		mViewPager.setOffscreenPageLimit(8);

		LinearLayout toolbarContainer = new LinearLayout(getActivity());
		LinearLayout.LayoutParams lpToolbar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpToolbar.weight = 1;
		toolbarContainer.setLayoutParams(lpToolbar);
		toolbarContainer.setGravity(Gravity.RIGHT);
		initActionBar();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Clearing first removes menu items added by the activity or other fragments before the
		// superclass adds its own.
		menu.clear();
		super.onCreateOptionsMenu(menu, inflater);
	}

	private void initActionBar() {
		// The title is set only when the host is a BaseMainActivity whose support action bar
		// exists.
		if (getActivity() instanceof BaseMainActivity) {
			ActionBar bar = ((BaseMainActivity) getActivity()).getSupportActionBar();
			if (bar != null)
				bar.setTitle(R.string.activities);
		}
	}

    @Override
    protected void initialiseTabHost() {
        FragmentActivity activity = getActivity();
        // The order of these calls must match getFragments, since the tabs map to pages by
        // position.
        setupTab(new TextView(activity), "0", getActivity().getString(R.string.all_activities).toUpperCase());
        setupTab(new TextView(activity), "1", getActivity().getString(R.string.transport).toUpperCase());
        setupTab(new TextView(activity), "2", getActivity().getString(R.string.events).toUpperCase());
        mTabHost.setBackgroundColor(Color.WHITE);
    }

    private List<Fragment> getFragments() {
        // Rebuilds fList and stores each page fragment, so references always point at the pages
        // given to the current adapter.
        fList = new ArrayList<>();
        allFragment = AllActivitiesListFragment.newInstance();
        fList.add(allFragment);

        transportFragment = TransportListFragment.newInstance();
        fList.add(transportFragment);

        eventsFragment = EventsListFragment.newInstance();
        fList.add(eventsFragment);
        return fList;
    }

    @Override
    public void showLoading(boolean showLoading) {

    }

    @Override
    public void onFragmentInteraction(int operation, Bundle bundle) {

    }

	/**
	 * allFragment is assigned in onViewCreated, so this must not be called before the view is
	 * created.
	 */
	public void refreshAllList() {
		allFragment.refreshList();
	}
}
