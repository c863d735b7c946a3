/*
 * Shows search results in five child tabs (all, planes, trains, buses, cars), each a
 * PeoplesTabFragment given a list of groups. Once the view exists it builds the child fragments
 * and pager adapter, then sends a Volley request built from the hosting activity's intent extras.
 * The parsed people list and any trip offers passed in through updateTripOffers meet in
 * updateContentList, which refills every tab and its count label. Both paths also report the
 * combined total to TransportSearchResultsActivity, and the pending request is cancelled on
 * detach.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseTabFragment;
import org.brirelia.presentation.ui.core.TabsAdapter;
import org.brirelia.presentation.ui.transport.activities.TransportSearchResultsActivity;
import org.brirelia.presentation.ui.transport.api.SearchPeoplesJSONRequest;
import org.brirelia.presentation.ui.transport.api.entities.People;
import org.brirelia.presentation.ui.transport.api.entities.TripOffer;
import org.brirelia.presentation.ui.utils.GsonUtils;

public class PeoplesResultsTabFragment extends BaseTabFragment {


	/**
	 * Holds the five child fragments in the order returned by getFragments, which is also the page
	 * order.
	 */
	private TabsAdapter pageAdapter;
	private List<Fragment> fList;
	private PeoplesTabFragment allFragment;
	private PeoplesTabFragment plainFragment;
	private PeoplesTabFragment trainFragment;
	private PeoplesTabFragment busFragment;
	private PeoplesTabFragment carFragment;
	/**
	 * Title views of the tabs, kept so their counts can be rewritten whenever new results arrive.
	 */
	private TextView tvAll;
	private TextView tvPlanes;
	private TextView tvTrains;
	private TextView tvBuses;
	private TextView tvCars;
	/**
	 * Created in initialiseTabHost and used by loadPeoples, so it must exist before the request is
	 * sent.
	 */
	private RequestQueue requestQueue;
	private Request requestLoadPeoples;
	/**
	 * Typed as List<Object> so people and offers can sit side by side as groups in the same list
	 * of lists.
	 */
	private List<Object> peoplesList;
	private List<Object> offersList;
	/**
	 * Shared groups list handed to the "all" tab; it holds at most two groups, people and offers,
	 * in the order they arrived.
	 */
	private List<List<Object>> listContent;

	public PeoplesResultsTabFragment() {
	}

	public static PeoplesResultsTabFragment newInstance() {
		PeoplesResultsTabFragment fragment = new PeoplesResultsTabFragment();
		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		fList = getFragments();
		pageAdapter = new TabsAdapter(getChildFragmentManager(), fList);
		mViewPager.setAdapter(pageAdapter);
		mViewPager.setOnPageChangeListener(this);
		// A limit of 8 exceeds the five pages, so every child page stays alive and can receive
		// updates while it is off screen.
		mViewPager.setOffscreenPageLimit(8);
		// Created before loadPeoples so the success path can append to it.
		listContent = new ArrayList<>();
		loadPeoples();
	}

	@Override
	protected void initialiseTabHost() {
		// Tab tags "0" to "4" follow the same order as the fragments in getFragments; only the
		// first tab has a text title, the others show an icon.
		tvAll = (TextView) setupTab(new TextView(getActivity()), "0", "ALL", 0).findViewById(R.id.tvTitle);
		tvPlanes = (TextView) setupTab(new TextView(getActivity()), "1", "", R.drawable.plain_gray).findViewById(R.id.tvTitle);
		tvTrains = (TextView) setupTab(new TextView(getActivity()), "2", "", R.drawable.train_gray).findViewById(R.id.tvTitle);
		tvBuses = (TextView) setupTab(new TextView(getActivity()), "3", "", R.drawable.bus_gray).findViewById(R.id.tvTitle);
		tvCars = (TextView) setupTab(new TextView(getActivity()), "4", "", R.drawable.car_gray).findViewById(R.id.tvTitle);
		requestQueue = Volley.newRequestQueue(getActivity());
	}

	private List<Fragment> getFragments() {

		fList = new ArrayList<Fragment>();
		allFragment = PeoplesTabFragment.newInstance();
		fList.add(allFragment);
		plainFragment = PeoplesTabFragment.newInstance();
		fList.add(plainFragment);
		trainFragment = PeoplesTabFragment.newInstance();
		fList.add(trainFragment);
		busFragment = PeoplesTabFragment.newInstance();
		fList.add(busFragment);
		carFragment = PeoplesTabFragment.newInstance();
		fList.add(carFragment);
		return fList;
	}

	private void loadPeoples() {
		// Places and dates come from the host activity's intent; a missing date extra is sent as
		// 0.
		SearchPeoplesJSONRequest strJSONRequest = new SearchPeoplesJSONRequest(getActivity().getIntent().getStringExtra("extra.from.place"), getActivity().getIntent().getStringExtra("extra.to.place"), getActivity().getIntent().getLongExtra("extra.start.date", 0), getActivity().getIntent().getLongExtra("extra.end.date", 0), peoplesSuccessListener, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Failures caused by a JSONException are dropped silently; other errors show a
				// toast only while the fragment is still attached.
				boolean isJsonError = error.getCause() instanceof JSONException;
				if (!isJsonError && getActivity() != null) {
					Toast.makeText(getActivity(), "Could not load search results", Toast.LENGTH_LONG).show();
				}
			}
		});
		// The queued request is kept so onDetach can cancel it.
		requestLoadPeoples = requestQueue.add(strJSONRequest);
	}

	private Response.Listener<JSONArray> peoplesSuccessListener = new Response.Listener<JSONArray>() {
		@Override
		public void onResponse(JSONArray response) {
			// A TypeToken is needed because generic erasure would otherwise lose the People
			// element type.
			Type type = new TypeToken<List<People>>() {}.getType();
			peoplesList = GsonUtils.getGson().fromJson(response.toString(), type);
			updatePeoplesCount();
			updateContentList();
		}
	};

	/**
	 * A null or empty list leaves any earlier offers in place, but the counts and tabs are still
	 * refreshed.
	 */
	public void updateTripOffers(List<TripOffer> tripOffers) {
		if (tripOffers != null && tripOffers.size() > 0) {
			offersList = new ArrayList<>();
			offersList.addAll(tripOffers);
		}
		updatePeoplesCount();
		updateContentList();
	}

	private void updateContentList() {
		// The size check stops a group from being appended once two groups exist; for example, if
		// offers arrive first the list becomes [offers], and people arriving next make it [offers,
		// people].
		if (peoplesList != null && listContent.size() < 2) {
			listContent.add(peoplesList);
		}
		if (offersList != null && listContent.size() < 2) {
			listContent.add(offersList);
		}
		allFragment.update(listContent);
		List<List<Object>> trainslist = new ArrayList<List<Object>>();
		List<List<Object>> planeslist = new ArrayList<List<Object>>();
		List<List<Object>> buseslist = new ArrayList<List<Object>>();
		List<List<Object>> carslist = new ArrayList<List<Object>>();
		List<Object> planes = new ArrayList<>();
		List<Object> trains = new ArrayList<>();
		List<Object> buses = new ArrayList<>();
		List<Object> cars = new ArrayList<>();
		// Each offer is checked against all four transport flags, so one offer can land in more
		// than one tab.
		int size = offersList != null ? offersList.size() : 0;
		for (int i = 0; i < size; i++) {
			TripOffer offer = (TripOffer) offersList.get(i);
			if (offer.getTransport().isPlane())
				planes.add(offer);
			if (offer.getTransport().isTrain())
				trains.add(offer);
			if (offer.getTransport().isBus())
				buses.add(offer);
			if (offer.getTransport().isCar())
				cars.add(offer);
		}
		// The trains tab shows the people results first, then the train offers; empty groups are
		// skipped so no tab gets an empty group.
		if (peoplesList != null && peoplesList.size() > 0)
			trainslist.add(peoplesList);
		if (trains.size() > 0)
			trainslist.add(trains);
		if (planes.size() > 0)
			planeslist.add(planes);
		if (buses.size() > 0)
			buseslist.add(buses);
		if (cars.size() > 0)
			carslist.add(cars);
		plainFragment.update(planeslist);
		trainFragment.update(trainslist);
		busFragment.update(buseslist);
		carFragment.update(carslist);

		// Labels change only for nonzero counts, so a zero leaves the previous text; for example 3
		// people and 4 offers give "ALL (7)".
		int peopleCount = (peoplesList != null ? peoplesList.size() : 0) + (offersList != null ? offersList.size() : 0);
		if (peopleCount != 0) {
			tvAll.setText("ALL (" + peopleCount + ")");
		}
			// People count toward the trains tab: 3 people and 2 train offers give "(5)".
			int trainsCount = (peoplesList != null ? peoplesList.size() : 0) + trains.size();
		if (trainsCount != 0) {
			tvTrains.setText("(" + trainsCount + ")");
		}
			int carsCount = cars.size();
		if (carsCount > 0) {
			tvCars.setText("(" + carsCount + ")");
		}
		int planesCount = planes.size();
		if (planesCount > 0) {
			tvPlanes.setText("(" + planesCount + ")");
		}
			int bussesCount = buses.size();
		if (bussesCount > 0) {
			tvBuses.setText("(" + bussesCount + ")");
		}

	}

	/**
	 * Sums both lists and pushes the total to the host, which must be a
	 * TransportSearchResultsActivity; requireNonNull throws if the fragment is no longer attached.
	 */
	private void updatePeoplesCount(){
		int count = 0;
		if(offersList!=null)count+=offersList.size();
		if(peoplesList!=null)count+=peoplesList.size();
		((TransportSearchResultsActivity)Objects.requireNonNull(getActivity())).updatePeoplesCount(count);
	}

	@Override
	public void onDetach() {
		// Cancelling stops the success listener from running after the fragment has left its
		// activity.
		if (requestLoadPeoples != null)
			requestLoadPeoples.cancel();
		super.onDetach();
	}


}
