/*
 * Shows one train's details in a single MergeAdapter list: a header with the route, the times and
 * the user's ticket count, then the train's carriages grouped by class, then the passengers on the
 * trip. Setup in initView sends two Volley requests. The user's tickets request only refreshes the
 * header count. The train request's success or error path builds the carriage and passenger
 * sections through initList. The trip itself is rebuilt from the fragment arguments into a Train
 * held in transport, which the header, the menu and the check-in actions all read. Tapping a
 * carriage hands a bundle to the host listener, tapping a passenger opens their profile, and the
 * action bar item checks in or out through CheckinService.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.commonsware.cwac.merge.MergeAdapter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;

import furniture.expo.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity;
import org.brirelia.presentation.ui.core.BaseDBFragment;
import org.brirelia.presentation.ui.listeners.INavigationFragments;
import org.brirelia.presentation.ui.transport.CheckinService;
import org.brirelia.presentation.ui.transport.TrainPassengersAdapter;
import org.brirelia.presentation.ui.transport.TrainWagonAdapter;
import org.brirelia.presentation.ui.transport.TransportUtils;
import org.brirelia.presentation.ui.transport.api.GetMyTicketsJSONRequest;
import org.brirelia.presentation.ui.transport.api.TrainJSONRequest;
import org.brirelia.presentation.ui.transport.api.entities.Carriage;
import org.brirelia.presentation.ui.transport.api.entities.People;
import org.brirelia.presentation.ui.transport.api.entities.Train;
import org.brirelia.presentation.ui.transport.api.entities.TrainClass;
import org.brirelia.presentation.ui.transport.api.entities.TrainTicket;
import org.brirelia.presentation.ui.transport.api.entities.Transport;
import org.brirelia.presentation.ui.utils.DateFormatUtil;
import org.brirelia.presentation.ui.utils.GsonUtils;

public class TrainWagonsFragment extends BaseDBFragment implements View.OnClickListener {
    /**
     * Number of non-carriage rows before the first passenger: the top header, the footer after the
     * carriages and the passenger-count header.
     */
    private static final int VIEWS_SHIFT = 3;
    private static final int NO_VALUE = 0;
    /**
     * Trip times are held in seconds. Multiplying by this gives the milliseconds that date
     * formatting expects, and dividing the current time by it gives seconds.
     */
    private static final int MILLIS = 1000;
    private Transport transport;
    private TextView ticketsCountView;
    private View userticketsLayout;
    private ListView listView;
    private MergeAdapter mergeAdapter;
    private Request request;
    private CheckinService checkinService;
    /**
     * Non-zero when the trip was opened as an existing check-in; it is read from the arguments and
     * passed to checkout.
     */
    private int checkinId = 0;
    private boolean isQRcodeSearch = false;
    private String trainNumber;
    private boolean isChecked = false;

    /**
     * Null until the tickets request answers; while it stays null the header shows a count of zero
     * and hides its layout.
     */
    private ArrayList<TrainTicket> listTicketsLoaded;

    public static TrainWagonsFragment newInstance(Bundle bundle) {
        TrainWagonsFragment fragment = new TrainWagonsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String ga_trackingId = getResources().getString(org.brirelia.R.string.ga_trackingId);
        Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(ga_trackingId);
        t.setScreenName("TrainWagonsFragment");
        t.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("Train Wagons Fragment")
                .build());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        loadMyTickets();
        saveTransport();
        initAdapters();
        checkinService = new CheckinService(getActivity(), getHelper());
        // After a restore the saved state holds a copy of the arguments (see onSaveInstanceState),
        // so either bundle carries the same keys.
        Bundle bundle = (savedInstanceState != null ? savedInstanceState : getArguments());
        trainNumber = bundle.getString("full_number", "");
        isQRcodeSearch = bundle.getBoolean("train.qrcode", false);
        // The route place codes come from the host activity's intent and default to 0 when absent.
        // The returned request is kept so onDetach can cancel it.
        request = Volley.newRequestQueue(getActivity()).add(new TrainJSONRequest(bundle.getString("full_number"),
                bundle.getLong("date"),
                getActivity().getIntent().getLongExtra("extra.from.code.place", 0),
                getActivity().getIntent().getLongExtra("extra.to.code.place", 0),
                successListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
                showQRcodeSearchError(error);
                hideProgressDialog();
                showNoResults(true);
                initList(null);
            }
        }));
    }

    private void loadMyTickets() {
        GetMyTicketsJSONRequest myTicketsRequest = new GetMyTicketsJSONRequest(getMyticketsResponceListener(), null);
        getRequestQueue().add(myTicketsRequest);
    }

    private Response.Listener<JSONArray> getMyticketsResponceListener() {
        return new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.e(getTag(), "response : " + response);
                // Gson needs a TypeToken to keep the List element type at runtime. The parsed list
                // replaces any earlier one before the header count is refreshed.
                Type listType = new TypeToken<List<TrainTicket>>() {
                }.getType();
                listTicketsLoaded = (ArrayList<TrainTicket>) GsonUtils.getGson().fromJson(response.toString(), listType);
                updateBoughtTickets();
            }
        };
    }

    /**
     * Volley delivers this on the main thread. The JSON is mapped onto a Train whose classes and
     * carriages feed initList, and during a QR-code search a toast first confirms the train
     * number.
     */
    private Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            getView().findViewById(R.id.progressBar).setVisibility(View.GONE);
            if (isQRcodeSearch) {
                String str = String.format(getString(org.brirelia.R.string.train_qr_checkin), trainNumber);
                Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
            }
            Train train = new Train();
            Type type = new TypeToken<Train>() {
            }.getType();
            train = GsonUtils.getGson().fromJson(response.toString(), type);
            initList(train);
            hideProgressDialog();
        }
    };

    /**
     * Called both from the tickets response and from header inflation, so whichever happens second
     * shows the real count. For example, a list of 3 tickets fills the format string with 3 and
     * makes the layout visible, while a null list shows 0 with the layout hidden.
     */
    private void updateBoughtTickets() {
        if (ticketsCountView == null) {
            return;
        }
        String formatString = getResources().getString(org.brirelia.R.string.train_tickets);
        String ticketsStr;
        if (listTicketsLoaded != null) {
            userticketsLayout.setVisibility(View.VISIBLE);
            ticketsStr = String.format(formatString, listTicketsLoaded.size());
        } else {
            userticketsLayout.setVisibility(View.GONE);
            ticketsStr = String.format(formatString, 0);
        }
        ticketsCountView.setText(ticketsStr);
    }

    /**
     * The header is added before any carriages, so it always sits at list position 0.
     */
    private void initAdapters() {
        listView = (ListView) getView().findViewById(org.brirelia.R.id.listView);
        mergeAdapter = new MergeAdapter();
        View headerView = inflateHeaderTicketsView();
        mergeAdapter.addView(headerView);
    }

    private View inflateHeaderTicketsView() {
        SimpleDateFormat hmmDateFormat = DateFormatUtil.getHMmDateFormat();
        SimpleDateFormat dddMMMMDateFormat = DateFormatUtil.getDdMmmmDateFormat();

        View headerView = getActivity().getLayoutInflater().inflate(org.brirelia.R.layout.ticket_details_header, null, false);
        // The title reads as the train number followed by the from and to cities joined by " - ".
        StringBuilder headerText = new StringBuilder(transport.getFullNumber());
        headerText.append(" ").append(transport.getCityFrom()).append(" - ").append(transport.getCityTo());


        ((TextView) headerView.findViewById(org.brirelia.R.id.tvTrainName)).setText(headerText.toString());
        ((TextView) headerView.findViewById(org.brirelia.R.id.tvDepartHour)).setText(hmmDateFormat.format(transport.getDepartTime() * MILLIS));
        ((TextView) headerView.findViewById(org.brirelia.R.id.tvDepartDate)).setText(dddMMMMDateFormat.format(transport.getDepartTime() * MILLIS));
        ((TextView) headerView.findViewById(org.brirelia.R.id.tvArriveHour)).setText(hmmDateFormat.format(transport.getArriveTime() * MILLIS));
        ((TextView) headerView.findViewById(org.brirelia.R.id.tvArriveDate)).setText(dddMMMMDateFormat.format(transport.getArriveTime() * MILLIS));
        ((TextView) headerView.findViewById(org.brirelia.R.id.tvTimeToRoad)).setText(TransportUtils.getTimeToRoad(System.currentTimeMillis() / MILLIS,
                transport.getArriveTime()));
        // These two views are kept so updateBoughtTickets can refresh the count later, when the
        // tickets response arrives.
        ticketsCountView = (TextView) headerView.findViewById(org.brirelia.R.id.tickets);
        userticketsLayout = headerView.findViewById(org.brirelia.R.id.userticketsLayout);

        updateBoughtTickets();

        headerView.findViewById(org.brirelia.R.id.showTickets).setOnClickListener(this);
        return headerView;
    }

    /**
     * Rebuilds the trip as a Train from the fragment arguments, not from saved state. With no
     * arguments, transport stays an empty Train and checkinId keeps 0.
     */
    private void saveTransport() {
        Bundle extras = getArguments();
        transport = new Train();
        if (extras != null) {
            transport.setFullNumber(extras.getString("full_number"));
            transport.setCityFrom(extras.getString("from"));
            transport.setCityTo(extras.getString("to"));
            transport.setArriveTime(extras.getLong("arrive_time"));
            transport.setDepartTime(extras.getLong("depart_time"));
            transport.setCityFrom(extras.getString("depart_station"));
            transport.setCityTo(extras.getString("arrive_station"));
            // The people and ticket lists are taken as the Serializable objects stored in the
            // bundle.
            transport.setListPeople((ArrayList<People>) extras.getSerializable("people_list"));
            transport.setListTickets((ArrayList) extras.getSerializable("count_tickets"));
            checkinId = extras.getInt("checkin_id", 0);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops any items left in the menu, so only this screen's check-in item
        // remains.
        menu.clear();
        inflater.inflate(org.brirelia.R.menu.train_details_checkin, menu);
        // When the arguments carry an id, it decides the first item's starting icon: a non-zero id
        // shows the check-in icon, otherwise the menu's own icon stays.
        if ((getArguments() != null) && (getArguments().containsKey("checkin_id"))) {
            checkinId = getArguments().getInt("checkin_id");
        }
        if (checkinId != 0) { // checkin on train
            menu.getItem(0).setIcon(getResources()
                    .getDrawable(org.brirelia.R.drawable.ticket_details_checkin));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == org.brirelia.R.id.action_checkin) {
            updateTrainCheckin(item);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The branch follows transport.isMy(). When it is false, the item switches to the checkout
     * icon and CheckinService.checkout gets the stored checkinId. When it is true, the item
     * switches to the check-in icon and checks in with the trip's two city names. isChecked
     * records which branch ran last.
     */
    private void updateTrainCheckin(MenuItem item) {
        if (!transport.isMy()) { // checkout
            isChecked = false;
            item.setIcon(getResources()
                    .getDrawable(org.brirelia.R.drawable.ticket_details_checkout));
            checkinService.checkout(transport, checkinId);
        } else {
            isChecked = true;
            item.setIcon(getResources()
                    .getDrawable(org.brirelia.R.drawable.ticket_details_checkin));
            checkinService.checkin(transport, transport.getCityFrom(), transport.getCityTo());
        }
    }

    /**
     * Only a QR-code search reports the failure to the user; the error details are not shown.
     */
    private void showQRcodeSearchError(VolleyError error) {
        if (isQRcodeSearch) {
            String str = String.format(getResources().getString(org.brirelia.R.string.train_qr_checkin_not_found), trainNumber);
            Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected int getContentView() {
        return org.brirelia.R.layout.fragment_carriages;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copying the arguments into the saved state lets initView read full_number, date and the
        // QR flag from savedInstanceState after recreation.
        outState.putAll(getArguments());
        super.onSaveInstanceState(outState);
    }

    /**
     * A null train gives an empty carriage list. Each carriage is stamped with its class's label
     * resource and price, then all carriages are flattened in class order, so list position 1 is
     * the first carriage of the first class.
     */
    private void initList(final Train train) {
        List<TrainClass> trainClasses;
        if (train == null) {
            trainClasses = new ArrayList<TrainClass>();
        } else {
            trainClasses = train.getListTrainClasses();
        }
        final List<Carriage> resultCarriage = new ArrayList<Carriage>();

        for (int i = 0, size = trainClasses.size(); i < size; i++) {
            TrainClass tClass = trainClasses.get(i);
            List<Carriage> carriages = tClass.getLisrCarriages();
            for (int k = 0, sizeC = carriages.size(); k < sizeC; k++) {
                Carriage c = carriages.get(k);
                c.setClassNameResId(getCarriageTypeResId(tClass.getTrainClass()));
                c.setCost(tClass.getCost());
                resultCarriage.add(c);
            }
        }
        final TrainWagonAdapter trainWagonAdapter = new TrainWagonAdapter(getActivity(), resultCarriage);

        // With no passenger list the method stops before setting any adapter, so this call puts
        // nothing into the list view.
        if (transport.getListPeople() == null) {
            return;
        }
        final TrainPassengersAdapter eventUsersAdapter = new TrainPassengersAdapter(getActivity(), transport.getListPeople());
        configMergeAdapter(trainWagonAdapter, eventUsersAdapter);

        listView.setAdapter(mergeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are laid out as the header at 0, carriages at 1..N, then a footer, the
                // passenger header and the passengers. With N = 4 carriages, position 7 maps to
                // passenger 7 - (4 + 3) = 0, and position 2 maps to carriage index 1.
                if (position > trainWagonAdapter.getCount()){
                    position = position - (trainWagonAdapter.getCount() + VIEWS_SHIFT);
                    People people = (People) eventUsersAdapter.getItem(position);
                    Intent intent = new Intent(getActivity(), ProfileFragmentActivity.class);
                    intent.putExtra("key_profile_id", people.getUserId());
                    startActivity(intent);
                }else {
                    // Only a loaded train has a session id, so carriage taps do nothing after a
                    // failed request.
                    if (train != null) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", resultCarriage.get(position - 1).getId());
                        bundle.putString("session_id", train.getSessionId());
                        bundle.putFloat("price", resultCarriage.get(position - 1).getCost());
                        bundle.putInt("carriage_number", resultCarriage.get(position - 1).getNumber());
                        // The original arguments ride along, so the next screen also gets the
                        // train number, date and route; the bundle goes to the host listener with
                        // code 101.
                        bundle.putAll(getArguments());
                        getMListener().onFragmentInteraction(101, bundle);
                    }
                }
            }
        });
    }

    /**
     * The passenger section (count header, passengers and closing footer) is added only when there
     * is at least one passenger; otherwise the list ends at the carriages' footer. The click
     * handler's VIEWS_SHIFT arithmetic depends on the order in which views are added here.
     */
    private void configMergeAdapter(TrainWagonAdapter trainWagonAdapter, TrainPassengersAdapter eventUsersAdapter) {
        mergeAdapter.addAdapter(trainWagonAdapter);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View footerView = inflater.inflate(org.brirelia.R.layout.ticket_details_footer, null);
        mergeAdapter.addView(footerView);


        if (eventUsersAdapter.getCount() == 0) {
            return;
        }
        View passengerCounttHeaderView = inflater.inflate(org.brirelia.R.layout.trains_passanger_header, null);
        if (transport.getListPeople() != null){
            ((TextView) passengerCounttHeaderView.findViewById(org.brirelia.R.id.passengerCount)).setText(String.valueOf(transport.getListPeople().size()));

        }
        mergeAdapter.addView(passengerCounttHeaderView);
        mergeAdapter.addAdapter(eventUsersAdapter);
        footerView = inflater.inflate(org.brirelia.R.layout.ticket_details_footer, null);
        mergeAdapter.addView(footerView);
    }

    /**
     * Maps the server's class string to a label resource. Any value not listed, including null and
     * "comfortable", falls through to the comfortable label.
     */
    private int getCarriageTypeResId(String typeString) {
        if ("first".equals(typeString)) {
            return org.brirelia.R.string.first_carriage_class;
        } else if ("second".equals(typeString)) {
            return org.brirelia.R.string.second_carriage_class;
        } else if ("third".equals(typeString)) {
            return org.brirelia.R.string.third_carriage_class;
        } else if ("reserved".equals(typeString)) {
            return org.brirelia.R.string.reserved_carriage_class;
        } else if ("non_reserved".equals(typeString)) {
            return org.brirelia.R.string.non_reserved_carriage_class;
        } else if ("comfortable".equals(typeString)) {
        }
        return org.brirelia.R.string.comfortable_carriage_class;
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            // The "date" argument is formatted directly as milliseconds here, unlike the trip
            // times, which are held in seconds.
            actionBar.setSubtitle(DateFormatUtil.getDdMmmmYyyyHhMmDateFormat().format(
                    new Date(getArguments().getLong("date"))));
            actionBar.setTitle(getArguments().getString("full_number") +
                    "  " + getArguments().getString("from") +
                    " - " + getArguments().getString("to"));
        }
    }

    @Override
    public void onDetach() {
        // Cancelling stops Volley from delivering the train response, whose listeners call
        // getView() and getActivity(), after the fragment has left its activity.
        if (request != null) {
            request.cancel();
        }
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        // The host activity must implement INavigationFragments, since it is cast without a check.
        if (view.getId() == org.brirelia.R.id.showTickets) {
            ((INavigationFragments) getActivity()).addFragment(MyTicketsFragment.newInstance(), true, "");
        }
    }
}
