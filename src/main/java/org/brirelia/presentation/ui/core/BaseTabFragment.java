/*
 * Abstract base fragment that drives a ViewPager from a TabHost. onCreateView inflates the tab
 * layout. onViewCreated then finds both widgets, calls setup, applies the divider style and lets
 * the subclass add its tabs in initialiseTabHost, using setupTab or addTab. Only after that does
 * it register the tab-change listener. Tab tags double as page indexes: onTabChanged parses the
 * tag as an int and moves the pager there. onPageScrolled moves the tab back to the pager's
 * current item, but this class does not register itself as the pager's listener.
 */
package org.brirelia.presentation.ui.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import furniture.expo.R;

public abstract class BaseTabFragment extends Fragment implements TabHost.OnTabChangeListener,
        ViewPager.OnPageChangeListener {

    protected ViewPager mViewPager;
    protected TabHost mTabHost;

    protected abstract void initialiseTabHost();

    @SuppressWarnings("unused")
    public void updateTabNameByChildName(Fragment fragment, String newName) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = (ViewPager) getView().findViewById(R.id.viewpager);
        mTabHost = (TabHost) getView().findViewById(android.R.id.tabhost);
        // setup() must run before any addTab call when the TabHost comes from a layout rather than
        // a TabActivity.
        mTabHost.setup();
        mTabHost.setBackgroundResource(org.brirelia.R.drawable.tab_indicator_ab_holo);

        setDivider();
        // Tabs are added before the listener is set, so selecting the first tab during setup does
        // not call onTabChanged.
        initialiseTabHost();

        mTabHost.setOnTabChangedListener(this);
    }

    /**
     * The tab's content factory returns the given view instance, so that one view is the tab body
     * for this tag.
     */
    protected View setupTab(final View view, final String tag, String title, int drawableId){
        View tabview = createTabView(mTabHost.getContext(), title, drawableId);
        setDivider();
        TabHost.TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(
                new TabHost.TabContentFactory() {
                    @Override
                    public android.view.View createTabContent(String tag) {
                        return view;
                    }
                });
        mTabHost.addTab(setContent);
        return tabview;
    }

    /**
     * Same as the other setupTab, but the indicator has a title and no icon, and it uses a
     * different item layout.
     */
    protected View setupTab(final View view, final String tag, String title){
        View tabview = createTabView(mTabHost.getContext(), title);
        setDivider();
        TabHost.TabSpec setContent = mTabHost.newTabSpec(tag).setIndicator(tabview).setContent(
                new TabHost.TabContentFactory() {
                    @Override
                    public android.view.View createTabContent(String tag) {
                        return view;
                    }
                });
        mTabHost.addTab(setContent);
        return tabview;
    }

    protected View createTabView(final Context context, final String text) {
        // Inflating with a null root means the root layout params from the XML are not applied to
        // the indicator.
        View view = LayoutInflater.from(context).inflate(org.brirelia.R.layout.activities_tab_item, null);
        TextView tv = (TextView) view.findViewById(org.brirelia.R.id.tvTitle);
        tv.setText(text);
        return view;
    }

    protected View createTabView(final Context context, final String text, final int drawableId) {
        View view = LayoutInflater.from(context).inflate(org.brirelia.R.layout.tab_item, null);
        TextView tv = (TextView) view.findViewById(org.brirelia.R.id.tvTitle);
        tv.setText(text);
        ImageView iv = (ImageView) view.findViewById(org.brirelia.R.id.ivIcon);
        iv.setImageResource(drawableId);
        return view;
    }

    /**
     * The caller's spec gets an empty zero-sized View as content, so the tab itself shows no body
     * of its own.
     */
    protected void addTab(TabHost.TabSpec tab) {
        tab.setContent(new TabHost.TabContentFactory() {
            public View createTabContent(String tag) {
                View v = new View(BaseTabFragment.this.getActivity());
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        });
        setDivider();
        mTabHost.addTab(tab);
    }

    /**
     * The divider style is re-applied after every tab addition, tab change and page scroll.
     */
    private void setDivider() {
        mTabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_MIDDLE);
        mTabHost.getTabWidget().setDividerDrawable(org.brirelia.R.drawable.tab_devider);
    }


    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container,
                                          Bundle savedInstanceState) {
        return inflater.inflate(org.brirelia.R.layout.fragment_tab_content, null);
    }

    @Override
    public void onTabChanged(String tabId) {
        // The tag must be an integer string; for example, tag "2" selects pager page 2, while a
        // non-numeric tag throws NumberFormatException.
        int pos = Integer.parseInt(tabId);
        // Passing false jumps to the page without a smooth-scroll animation.
        mViewPager.setCurrentItem(pos, false);
        setDivider();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // This reads the pager's current item rather than the scrolled position argument, so the
        // tab follows the settled page.
        int pos = this.mViewPager.getCurrentItem();
        // If the tab index changes, TabHost calls onTabChanged, which sets the pager to the item
        // it already shows, so the two stay in agreement without looping.
        this.mTabHost.setCurrentTab(pos);
        setDivider();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

}
