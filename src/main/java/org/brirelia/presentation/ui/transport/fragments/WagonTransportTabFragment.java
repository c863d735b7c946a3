/*
 * Hosts three tab pages in a view pager: train wagons, taxi before the train and taxi after the
 * train, and each page is built with this fragment's own arguments. onViewCreated builds the pages
 * and attaches them through a TabsAdapter. initialiseTabHost adds the tab labels, tagged 0 to 2,
 * in the same order as the pages.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseTabFragment;
import org.brirelia.presentation.ui.core.TabsAdapter;
import org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment.TaxiAfterTrain;
import org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment.TaxiBeforeTrain;

public class WagonTransportTabFragment extends BaseTabFragment {

        private List<Fragment> fList;
        private TabsAdapter pageAdapter;

        public static WagonTransportTabFragment newInstance() {
                WagonTransportTabFragment fragment = new WagonTransportTabFragment();
                return fragment;
        }

        /**
         * Stores the arguments unchanged; getFragments hands them to every page.
         */
        public static WagonTransportTabFragment newInstance(Bundle arguments) {
                WagonTransportTabFragment fragment = new WagonTransportTabFragment();
                fragment.setArguments(arguments);
                return fragment;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
                super.onViewCreated(view, savedInstanceState);
                fList = getFragments();
                pageAdapter = new TabsAdapter(getChildFragmentManager(), fList);
                mViewPager.setAdapter(pageAdapter);
                mViewPager.setOnPageChangeListener(this);
                // With three pages, a limit of 2 keeps every page alive whichever page is current.
                mViewPager.setOffscreenPageLimit(2);
        }

        /**
         * Replaces fList and returns it; the list order sets page positions 0 to 2, matching the
         * tab tags.
         */
        private List<Fragment> getFragments() {
                fList = new ArrayList<Fragment>();
                fList.add(initTrainWagonsFragment());
                fList.add(TaxiBeforeTrain.newInstance(
                        "TAXI TRAIN BEFORE",
                        getArguments())
                );
                fList.add(TaxiAfterTrain.newInstance(
                        "TAXI TRAIN AFTER",
                        getArguments())
                );
                return fList;
        }

        private TrainWagonsFragment initTrainWagonsFragment (){
                return TrainWagonsFragment.newInstance(getArguments());
        }

        @Override
        protected void initialiseTabHost() {
                setupTab(new TextView(getActivity()), "0", getActivity().getString(R.string.train_tickets_tab).toUpperCase());
                setupTab(new TextView(getActivity()), "1", getActivity().getString(R.string.train_tax_before_tab).toUpperCase());
                setupTab(new TextView(getActivity()), "2", getActivity().getString(R.string.train_tax_after_tab).toUpperCase());
        }
}
