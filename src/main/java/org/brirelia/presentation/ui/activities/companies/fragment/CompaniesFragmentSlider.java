/*
 * Pages through a list of companies, one CompaniesFragment per page, using a ViewPager with a
 * FragmentPagerAdapter on the child fragment manager. Callers must set the list with setCompanies
 * before the view is built, since setupViewPager hands that list to the adapter at that moment. A
 * page index requested before the pager exists is kept in currentItem and applied once the adapter
 * is attached.
 */
package org.brirelia.presentation.ui.activities.companies.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.companies.model.Company;
import org.brirelia.presentation.ui.core.BaseFragment;

public class CompaniesFragmentSlider extends BaseFragment {

    private ViewPager viewPager;
    private List<Company> companyList;
    private ViewPagerAdapter adapter;
    private int currentItem;

    public static CompaniesFragmentSlider getInstance() {
        final CompaniesFragmentSlider fragment = new CompaniesFragmentSlider();
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.news_fragment_slider;
    }

    @Override
    protected void initView(Bundle bundle) {
        if (getView() != null) {
            viewPager = (ViewPager) getView().findViewById(R.id.news_pager);
            setupViewPager(viewPager);
        }
    }

    public void setCompanies(List<Company> companyList) {
        this.companyList = companyList;
    }

    /**
     * Once the pager exists the page changes at once, and currentItem is not updated.
     */
    public void setCurrentItem(final int currentItem) {
        if (viewPager != null) {
            viewPager.setCurrentItem(currentItem);
        } else {
            this.currentItem = currentItem;
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new ViewPagerAdapter(getChildFragmentManager(), companyList);
        viewPager.setAdapter(adapter);
        // Applied after setAdapter, because the pager has no pages to select before that.
        viewPager.setCurrentItem(currentItem);
    }


    class ViewPagerAdapter extends FragmentPagerAdapter {

        private List<Company> mCompaniesList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm, List<Company> companyList) {
            super(fm);
            // The constructor argument replaces the initial empty list, so the adapter reads the
            // caller's list directly.
            mCompaniesList = companyList;
        }

        @Override
        public Fragment getItem(int position) {

            // Each page gets a new fragment whose company is set before it is returned, which
            // meets CompaniesFragment's need for the company before its view is built.
            CompaniesFragment fragment = CompaniesFragment.getInstance();
            fragment.setCompany(mCompaniesList.get(position));
            return fragment;
        }

        @Override
        public int getCount() {
            return mCompaniesList.size();
        }
    }

}
