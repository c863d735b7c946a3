/*
 * Shows the results of a transport search as five tabbed pages (all, plane, train, bus, car) in a
 * view pager, and puts a sort spinner in the action bar that hands one comparator to every page.
 * The host calls updateTrains, updateAirPlane, updateBuses and updateOffers as each result set
 * arrives. Each of these fills its child page, hides that tab's progress bar and writes a count
 * into the tab title. Train and plane results also feed the combined page and add to a running
 * total shown on the ALL tab. The updates expect both the child pages (created in onViewCreated)
 * and the tab views (created in initialiseTabHost) to exist already.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.fragment.tab.EventTripPlanFragment;
import org.brirelia.presentation.ui.core.BaseTabFragment;
import org.brirelia.presentation.ui.core.TabsAdapter;
import org.brirelia.presentation.ui.transport.TransportUtils;
import org.brirelia.presentation.ui.transport.activities.TransportSearchResultsActivity;
import org.brirelia.presentation.ui.transport.api.AirplaneSearchRequest;
import org.brirelia.presentation.ui.transport.api.entities.BlaBlaCarOfferTrip;
import org.brirelia.presentation.ui.transport.api.entities.Buses;
import org.brirelia.presentation.ui.transport.api.entities.Transport;

public class TransportResultsFragment extends BaseTabFragment {
    private TextView tvAll, tvAirPlane, tvTrains, tvBus, tvCars;
    private TicketsResultsFragment allFragment;
    private AirPlaneResultFragment plainFragment;
    private TicketsResultsFragment trainFragment;
    private TicketsResultsFragment busFragment;
    private BusesFragment busesFragment;
    private CarTripOffersFragment carFragment;
    private ProgressBar progressAll, progressAirPlane, progressTrains, progressBuses, progressCars;
    /**
     * Running total of train and plane results shown as ALL(n). It is only ever added to, so
     * calling an update again adds the same results a second time.
     */
    private int allTransportSize;
    private TabsAdapter pageAdapter;
    /**
     * Order matters: position i is the page for the tab tagged "i" in initialiseTabHost, and
     * updateTabNameByChildName uses indexOf on this list to find a tab. Every element is also cast
     * to ISortListener when the sort changes.
     */
    private List<Fragment> fList;


    /**
     * Of these values, only TRAIN is used here: its ordinal (1) marks the train page as a ticket
     * type, while the combined page uses -1.
     */
    public static enum TransportEnum{

        PLANE,
        TRAIN,
        BUS,
        CAR;
    }

    public static TransportResultsFragment newInstance() {
        return new TransportResultsFragment();
    }

    public static TransportResultsFragment newInstance(Bundle bundle) {
        TransportResultsFragment fragment = new TransportResultsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fList = getFragments();
        pageAdapter = new TabsAdapter(getChildFragmentManager(), fList);
        mViewPager.setAdapter(pageAdapter);
        mViewPager.setOnPageChangeListener(this);
        // A limit of 8 is more than the five pages, so every child fragment stays alive. Pages
        // that are not on screen can still receive updates and sort calls.
        mViewPager.setOffscreenPageLimit(8);

        LinearLayout customNav = new LinearLayout(getActivity());
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        l.weight = 1;
        customNav.setLayoutParams(l);
        customNav.setGravity(Gravity.RIGHT);
        Spinner spinner = new Spinner(getActivity());
        // The entries come from transport_sort_array; the listener below maps spinner positions 0
        // to 2 onto sort types.
        spinner.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.transport_sort_array)));
        customNav.addView(spinner);
        ActionBar bar = getActivity().getActionBar();
        // Without an action bar the spinner is never shown and gets no listener, so the results
        // cannot be re-sorted.
        if (bar != null) {
            bar.setCustomView(customNav);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                  @Override
                                                  public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                                                      TransportUtils tu = new TransportUtils();
                                                      // The raw Comparator is passed unchanged to every
                                                      // page's sort method.
                                                      Comparator c = null;
                                                      // Position 0 sorts by departure and position 1 by
                                                      // arrival. Position 2 sets the TIMEINROAD type and
                                                      // takes the comparator from getDepartComparator. Any
                                                      // other position leaves c null, and null is what
                                                      // each page receives.
                                                      switch (pos) {
                                                          case 0:
                                                              tu.setSortedType(ITransportSortType.TransportSortType.DEPART);
                                                              c = tu.getDepartComparator();
                                                              break;
                                                          case 1:
                                                              tu.setSortedType(ITransportSortType.TransportSortType.ARRIVE);
                                                              c = tu.getArriveComparator();
                                                              break;
                                                          case 2:
                                                              tu.setSortedType(ITransportSortType.TransportSortType.TIMEINROAD);
                                                              c = tu.getDepartComparator();
                                                              break;
                                                      }
                                                      // A page in fList that does not implement
                                                      // ISortListener makes this cast throw
                                                      // ClassCastException.
                                                      for (int i = 0, size = fList.size(); i < size; i++) {
                                                          ISortListener component = (ISortListener) fList.get(i);
                                                          component.sort(c);
                                                      }
                                                  }

                                                  @Override
                                                  public void onNothingSelected(AdapterView<?> adapterView) {

                                                  }
                                              }
            );
        }

        String trackingId = getResources().getString(R.string.ga_trackingId);
        // A new tracker is built each time the view is created, and each one sends a single
        // open_screen event.
        Tracker tracker = GoogleAnalytics.getInstance(getActivity()).newTracker(trackingId);
        tracker.setScreenName("TransportResultsFragment");
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("Transport Results Fragment")
                .build());
    }

    /**
     * Builds the pages in tab order and also assigns fList itself. The IS_TRIP flag is copied from
     * this fragment's arguments, defaulting to false when there are none. The same bundle is given
     * to both ticket pages; the plane, bus and car pages get no arguments.
     */
    private List<Fragment> getFragments() {
        fList = new ArrayList<>();
        Bundle arguments = new Bundle();
        arguments.putBoolean(EventTripPlanFragment.Companion.getIS_TRIP(), (getArguments() != null && getArguments().getBoolean(EventTripPlanFragment.Companion.getIS_TRIP())));
        allFragment = TicketsResultsFragment.newInstance(arguments);
        // -1 makes this the combined page that holds every ticket type.
        allFragment.setTransportTicketsType(-1);
        fList.add(allFragment);
        plainFragment = AirPlaneResultFragment.newInstance();
        fList.add(plainFragment);
        trainFragment = TicketsResultsFragment.newInstance(arguments);
        trainFragment.setTransportTicketsType(TransportEnum.TRAIN.ordinal());
        fList.add(trainFragment);
        busesFragment = BusesFragment.newInstance();
        fList.add(busesFragment);
        carFragment = CarTripOffersFragment.newInstance();
        fList.add(carFragment);
        return fList;

    }

    @Override
    protected void initialiseTabHost() {
        mTabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        mTabHost.getTabWidget().setDividerDrawable(R.drawable.tab_devider);
        FragmentActivity context = getActivity();
        View tabAll = setupTab(new TextView(context), "0", "ALL", 0);
        tvAll = (TextView) tabAll.findViewById(R.id.tvTitle);
        progressAll = (ProgressBar) tabAll.findViewById(R.id.taxi_progress_bar);
        progressAll.setVisibility(View.VISIBLE);

        View tabAirPlane = setupTab(new TextView(context), "1", "", R.drawable.plain_gray);
        tvAirPlane = (TextView) tabAirPlane.findViewById(R.id.tvTitle);
        progressAirPlane = (ProgressBar) tabAirPlane.findViewById(R.id.taxi_progress_bar);
        progressAirPlane.setVisibility(View.VISIBLE);
        View tabTrains = setupTab(new TextView(context), "2", "", R.drawable.train_gray);
        tvTrains = (TextView) tabTrains.findViewById(R.id.tvTitle);
        progressTrains = (ProgressBar) tabTrains.findViewById(R.id.taxi_progress_bar);
        progressTrains.setVisibility(View.VISIBLE);
        View tabBus = setupTab(new TextView(context), "3", "", R.drawable.bus_gray);
        tvBus = (TextView) tabBus.findViewById(R.id.tvTitle);
        progressBuses = (ProgressBar) tabBus.findViewById(R.id.taxi_progress_bar);
        progressBuses.setVisibility(View.VISIBLE);
        View tabCars = setupTab(new TextView(context), "4", "", R.drawable.car_gray);
        tvCars = (TextView) tabCars.findViewById(R.id.tvTitle);
        progressCars = (ProgressBar) tabCars.findViewById(R.id.taxi_progress_bar);
        progressCars.setVisibility(View.VISIBLE);
    }

    /**
     * A null list counts as empty: the counts stay as they are, but both progress bars are hidden
     * and both pages receive an empty list. For example, with 12 flights already counted, 5 trains
     * make the titles ALL(17) and (5).
     */
    public void updateTrains(List<Transport> transport, String cityFrom, String cityTo, long dateFrom) {
        List<ITransportType> tmpList = new ArrayList<ITransportType>();
        if (transport != null) {
            allTransportSize += transport.size();
            tvAll.setText("ALL(" + String.valueOf(allTransportSize) + ")");
            tvTrains.setText("(" + transport.size() + ")");
            // Copies into a List<ITransportType> because a List<Transport> cannot be passed where
            // a list of the interface type is expected.
            for (Transport t : transport) {
                tmpList.add(t);
            }
        }
        progressAll.setVisibility(View.GONE);
        progressTrains.setVisibility(View.GONE);
        allFragment.update(tmpList, cityFrom, cityTo, dateFrom);
        trainFragment.update(tmpList, cityFrom, cityTo, dateFrom);
        // Runs after the pages have their data so that the buy behaviour applies to the rows just
        // added.
        buyOnOzonTravelTrain();
    }

    /**
     * A null list is replaced by an empty one so the bus page still leaves its loading state. The
     * ALL progress bar is hidden only when real data arrives. Bus results are not added to
     * allTransportSize, and the bus tab count is not set here.
     */
    public void updateBuses(List<Buses> buses) {
        if (buses != null) {
            busesFragment.updateList(buses);
            progressAll.setVisibility(View.GONE);
        }else {
            busesFragment.updateList(new ArrayList<Buses>());
        }

        progressBuses.setVisibility(View.GONE);
    }

    /**
     * If the host activity is not a TransportSearchResultsActivity, the cast throws, the exception
     * is swallowed and isRussia stays false. The train and combined pages always receive the same
     * flag.
     */
    public void buyOnOzonTravelTrain() {
        boolean isRussia = false;
        try {
            isRussia = ((TransportSearchResultsActivity) getActivity()).getIsRussia();
        } catch (ClassCastException e) {

        }
        if (isRussia) {
            trainFragment.buyOnOzonTravelBehavior(true);
            allFragment.buyOnOzonTravelBehavior(true);
        } else {
            trainFragment.buyOnOzonTravelBehavior(false);
            allFragment.buyOnOzonTravelBehavior(false);
        }
    }

    /**
     * Same as buyOnOzonTravelTrain, but sets the flag on the plane page instead of the train page.
     */
    public void buyOnOzonTravelAirPlane() {
        boolean isRussia = false;
        try {
            isRussia = ((TransportSearchResultsActivity) getActivity()).getIsRussia();
        } catch (ClassCastException e) {

        }
        if (isRussia) {
            plainFragment.buyOnOzonTravelBehavior(true);
            allFragment.buyOnOzonTravelBehavior(true);
        } else {
            plainFragment.buyOnOzonTravelBehavior(false);
            allFragment.buyOnOzonTravelBehavior(false);
        }
    }

    public void showNoResultForAirPlaneRequest(){
        // Returns without effect if the pages have not been created yet.
        if(plainFragment == null){
            return;
        }
        plainFragment.showLoading(false);
        plainFragment.showNoResults(true);
        progressAirPlane.setVisibility(View.GONE);
    }


    /**
     * Counts are updated only when both the request and its flight list are non-null. The plane
     * page always receives the request, even a null one. The combined page receives flights
     * through addAirPlaneValues rather than update.
     */
    public void updateAirPlane(AirplaneSearchRequest request, String cityFrom, String cityTo, long dateTime, String adults) {
        if (request != null && request.getFlights() != null) {
            tvAirPlane.setText("(" + String.valueOf(request.getFlights().size()) + ")");
            allTransportSize += request.getFlights().size();
            tvAll.setText("ALL(" + String.valueOf(allTransportSize) + ")");
            allFragment.addAirPlaneValues(request);
        }
        progressAirPlane.setVisibility(View.GONE);
        plainFragment.update(request, cityFrom, cityTo, dateTime, adults);
        buyOnOzonTravelAirPlane();
    }

    /**
     * Mirrors updateBuses: a null list becomes empty, and the ALL progress bar is hidden only for
     * real data.
     */
    public void updateOffers(List<BlaBlaCarOfferTrip> tripOffers) {
        if (tripOffers != null) {
            carFragment.updateList(tripOffers);
            progressAll.setVisibility(View.GONE);
        }else {
            carFragment.updateList(new ArrayList<BlaBlaCarOfferTrip>());
        }

        progressCars.setVisibility(View.GONE);
    }

    public void stopProgress() {
        if(progressCars != null)
            progressCars.setVisibility(View.GONE);//TODO think, why progressCars is null
    }

    /**
     * The null check lets this run before initialiseTabHost has built the bus tab.
     */
    public void stopBusesProgress() {
        if(progressBuses != null)
            progressBuses.setVisibility(View.GONE);
    }

    @Override
    public void updateTabNameByChildName(Fragment fragment, String countFilteredItems) {
        for(Fragment f : fList){
            if(f == fragment){
                ((TextView) mTabHost.getTabWidget().getChildTabViewAt(fList.indexOf(f)).findViewById(R.id.tvTitle)).setText("(" + countFilteredItems + ")");
                break;
            }
        }
    }
}
