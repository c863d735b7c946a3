/*
 * Shows car-trip offers in a list that ends with a "create offer" footer button. initView builds
 * the list and starts in the loading state. The list stays that way until a caller passes results
 * to updateList, which appends them to the adapter, hides loading and puts the new item count on
 * this fragment's tab in the parent TransportResultsFragment. An empty result shows the no-results
 * layout instead, and its button sends the same offer-creation request as the footer. Sorting is
 * handed to the adapter through ISortListener.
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
import org.brirelia.presentation.ui.transport.CarsTransportAdapter;
import org.brirelia.presentation.ui.transport.api.entities.BlaBlaCarOfferTrip;

public class CarTripOffersFragment extends BaseDBFragment implements ISortListener {

    /**
     * Footer holding the create-offer button; showNoResults hides it when the fragment has no
     * view.
     */
    private View footerTripOffer;
    private ListView listView;
    private CarsTransportAdapter adapter;

    public static CarTripOffersFragment newInstance() {
        return new CarTripOffersFragment();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_tickets_cars_result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The list stays in the loading state until updateList delivers offers or reports none.
        initListView();
        showLoading(true);
    }

    private void initListView() {
        // The standard empty view stays hidden; empty results are shown through the
        // layoutNoResults view in showNoResults instead.
        getView().findViewById(android.R.id.empty).setVisibility(View.GONE);
        listView = (ListView) getView().findViewById(R.id.listView);
        footerTripOffer = getActivity().getLayoutInflater().inflate(R.layout.create_trip_offer_button, null);
        // The footer is added before setAdapter, which older ListView versions require.
        listView.addFooterView(footerTripOffer);
        footerTripOffer.findViewById(R.id.btnCreateOffer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createOfferTrip();
            }
        });
        adapter = new CarsTransportAdapter(getActivity());
        listView.setAdapter(adapter);
    }

    /**
     * Offers are appended, not replaced, so two calls with 3 and then 2 offers leave 5 items and
     * set the tab label to "5"; the count comes from the adapter, so the footer is not included.
     */
    public void updateList(List<BlaBlaCarOfferTrip> offers) {
        if (offers.size() == 0)
            showNoResults();
        else {
            // Before initListView has run there is no adapter, and the result is shown as no
            // results.
            if(null != adapter) {
                adapter.addItems(offers);
                showLoading(false);
                ((TransportResultsFragment) getParentFragment()).updateTabNameByChildName(this, String.valueOf(adapter.getCount()));
            } else {
                showNoResults();
            }
        }
    }

    private void createOfferTrip() {

        Bundle bundle = new Bundle();
        // The receiver gets the CAR constant's position in TransportEnum, so reordering that enum
        // changes the value sent.
        bundle.putInt("transportType", TransportResultsFragment.TransportEnum.CAR.ordinal());
        Log.v("transportType", "" + TransportResultsFragment.TransportEnum.CAR.ordinal());
        // Request code 109 asks the hosting listener to open offer creation with the transport
        // type bundle.
        getMListener().onFragmentInteraction(109, bundle);
    }

    private void showNoResults() {

        // With no view only the footer is hidden, so the create-offer button disappears.
        if (getView() != null) {
            getView().findViewById(R.id.layoutNoResults).setVisibility(View.VISIBLE);
            getView().findViewById(furniture.expo.R.id.progressBar).setVisibility(View.GONE);
            // The create-offer button found in the fragment view gets the same action as the
            // footer button.
            getView().findViewById(R.id.btnCreateOffer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    createOfferTrip();

                }
            });
        } else {
            if (footerTripOffer != null)
                footerTripOffer.setVisibility(View.GONE);
        }
    }

    @Override
    public void sort(Comparator comparator) {
        if (adapter != null)
            adapter.sort(comparator);
    }
}
