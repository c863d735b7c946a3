/*
 * Hosts a list child and a map child, then requests hotels around the lat and long arguments using
 * the saved filter settings. Each answer is sorted by distance, pushed to both children, and
 * re-sorted in the list by the sort choice held in SortUtils. The options menu asks the host,
 * through the fragment listener, to open the filter or sort screen. searchAfterUpdate and onSort
 * are the public ways back in.
 */
package org.brirelia.presentation.ui.hotels.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.WMF;
import org.brirelia.presentation.ui.core.BaseFragment;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.hotels.api.SearchHotelsJSONRequest;
import org.brirelia.presentation.ui.hotels.api.entities.HotelsSearchResponse;
import org.brirelia.presentation.ui.hotels.model.HotelsFilterConfig;
import org.brirelia.presentation.ui.hotels.model.HotelsVolleyErrorListenerImpl;
import org.brirelia.presentation.ui.hotels.model.SortUtils;

/** Hotels around a place (args "lat", "long"): the list and the map of the search, its filter and sort. */
public class HotelsFragment extends BaseFragment {

	private HotelsListFragment listFragment;
	private HotelsMapFragment mapFragment;

	public static HotelsFragment newInstance(Bundle args) {
		HotelsFragment fragment = new HotelsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_hotels;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		listFragment = HotelsListFragment.newInstance();
		mapFragment = HotelsMapFragment.newInstance();
		// commitNow runs the transaction synchronously, so both children are attached before
		// search() calls into them right below.
		getChildFragmentManager().beginTransaction()
				.replace(R.id.hotelsListContainer, listFragment)
				.replace(R.id.hotelsMapContainer, mapFragment)
				.commitNow();
		search();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.hotels, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_filter) {
			getMListener().onFragmentInteraction(WMF.Fragments.FilterFragment_INDEX, null);
		} else if (item.getItemId() == R.id.action_sort) {
			getMListener().onFragmentInteraction(WMF.Fragments.SortDialog_INDEX, null);
		}
		return super.onOptionsItemSelected(item);
	}

	private void search() {
		listFragment.showLoading();
		// Bundle.getDouble returns 0.0 for a missing key, so absent arguments search around 0,0.
		SearchHotelsJSONRequest request = new SearchHotelsJSONRequest(getArguments().getDouble("lat"),
				getArguments().getDouble("long"), HotelsFilterConfig.getConfig(getActivity()),
				new VolleySuccessListener<HotelsSearchResponse, JSONObject>() {
					@Override
					public void onResult(HotelsSearchResponse result) {
						// Distance order gives both children a base order. onSort then applies the
						// user's chosen comparator to the list only, so the map keeps the distance
						// order.
						result.sortHotelsByDistance();
						listFragment.update(result);
						mapFragment.update(result);
						onSort(SortUtils.getSelectedBtnId());
					}
				}, new HotelsVolleyErrorListenerImpl(this));
		getRequestQueue().add(request);
	}

	/** Searches again after the filter has changed. */
	public void searchAfterUpdate() {
		search();
	}

	/** Sorts the list by the sort dialog's checked button. */
	public void onSort(int btnId) {
		// Picks the comparator from the checked button id. Only the list is re-sorted, never the
		// map.
		listFragment.sort(SortUtils.getSortComparator(btnId));
	}
}
