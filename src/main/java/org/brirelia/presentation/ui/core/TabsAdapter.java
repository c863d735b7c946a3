/*
 * Pager adapter whose pages and page count come straight from a caller's list of fragments. The
 * list is held by reference, not copied, so its order decides the tab order.
 */
package org.brirelia.presentation.ui.core;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager adapter over a fixed list of tab fragments.
 */
public class TabsAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public TabsAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
