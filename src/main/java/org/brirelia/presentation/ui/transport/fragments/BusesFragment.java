/*
 * Shows bus search results in a list. initView builds the list, hides the empty view and shows the
 * loader. The parent passes results to updateList, which appends them to the adapter, stops the
 * loader and reports the new count to the parent TransportResultsFragment for the tab title. An
 * empty result, or a call made before the adapter exists, shows the no-results layout instead.
 * Sorting is left to the adapter.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import java.util.Comparator;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseDBFragment;
import org.brirelia.presentation.ui.transport.BusesAdapter;
import org.brirelia.presentation.ui.transport.api.entities.Buses;

public class BusesFragment extends BaseDBFragment implements ISortListener {


    private ListView listView;
    private BusesAdapter adapter;

    private View footerTripOffer;

    public static BusesFragment newInstance() {
        return new BusesFragment();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_tickets_buses_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        initListView();
        showLoading(true);
    }

    private void initListView() {
        View v = getView().findViewById(android.R.id.empty);
        v.setVisibility(View.GONE);
        listView = (ListView) getView().findViewById(R.id.listView);
        adapter = new BusesAdapter(getActivity());
        listView.setAdapter(adapter);

    }

    /**
     * Items are appended, not replaced, so repeated calls add up, and the tab shows the adapter's
     * total count. buses must not be null, and the parent fragment must be a
     * TransportResultsFragment for the cast to succeed.
     */
    public void updateList(List<Buses> buses) {
        if (buses.size() == 0)
            showNoResults();
        else {
            if (adapter != null) {
                adapter.addItems(buses);
                showLoading(false);
                TransportResultsFragment transportResultsFragment = (TransportResultsFragment) getParentFragment();
                transportResultsFragment.updateTabNameByChildName(this, String.valueOf(adapter.getCount()));
            }
            else
                showNoResults();
        }
    }

    private void createOfferTrip() {
        Bundle bundle = new Bundle();
        bundle.putInt("transportType", TransportResultsFragment.TransportEnum.BUS.ordinal());
        Log.v("transportType", "" + TransportResultsFragment.TransportEnum.BUS.ordinal());
        getMListener().onFragmentInteraction(109, bundle);
    }

    private void showNoResults() {
        // Skipped when the view is gone, so a late result can't touch views that no longer exist.
        if (getView() != null) {
            View progressView = getView().findViewById(R.id.layoutNoResults);
            progressView.setVisibility(View.VISIBLE);
            getView().findViewById(furniture.expo.R.id.progressBar).setVisibility(View.GONE);
        }
    }

    @Override
    public void sort(Comparator comparator) {
        if (adapter != null) {
            adapter.sort(comparator);
        }
    }
}
