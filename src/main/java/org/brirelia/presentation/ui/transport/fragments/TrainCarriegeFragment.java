/*
 * Lets the user choose up to four seats in one train carriage and passes the choice to the order
 * screen. initView shows a progress dialog and starts a Volley request for the carriage, using
 * session_id and id taken from the arguments or from saved state. The response is parsed with Gson
 * into Carriages and seats of type 1 to 5 are listed. Each tap toggles a seat, updating
 * selectedCount, the listSeats ids and the row colour. Both the menu action and the footer send
 * the chosen seats plus all fragment arguments to the host under code 102.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseFragment;
import org.brirelia.presentation.ui.transport.SeatsAdapter;
import org.brirelia.presentation.ui.transport.api.CarriageJSONRequest;
import org.brirelia.presentation.ui.transport.api.entities.Carriages;
import org.brirelia.presentation.ui.transport.api.entities.Seat;
import org.brirelia.presentation.ui.utils.GsonUtils;

public class TrainCarriegeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The click handler enforces this limit; an attempt to select a fifth seat shows a toast
     * instead.
     */
    private static final int MAX_SEATS = 4;
    /**
     * Counts the selected seats; only the item-click handler changes it.
     */
    private int selectedCount = 0;

    /**
     * Kept so that onDetach can cancel it.
     */
    private Request request;
    /**
     * Row ids of the chosen seats, in the order they were tapped.
     */
    private ArrayList<Integer> listSeats;
    /**
     * Per-seat price handed to SeatsAdapter.
     */
    private float price;

    public static TrainCarriegeFragment newInstance(Bundle arguments) {
        TrainCarriegeFragment fragment = new TrainCarriegeFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String ga_trackingId = getResources().getString(R.string.ga_trackingId);
        Tracker mTracker = GoogleAnalytics.getInstance(getActivity()).newTracker(ga_trackingId);
        mTracker.setScreenName("TrainCarriegeFragment");
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("Train Carriege Fragment")
                .build());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        showProgressDialog(getResources().getString(R.string.tickets_loading));

        setHasOptionsMenu(true);

        // After recreation, the saved bundle holds the arguments copied in onSaveInstanceState, so
        // price, session_id and id can be read from either source.
        Bundle arguments = savedInstanceState == null ? getArguments() : savedInstanceState;
        price = arguments.getFloat("price");

        // A new queue is created here, and the returned Request is stored so it can be cancelled
        // later.
        request = Volley.newRequestQueue(getActivity()).add(new CarriageJSONRequest(arguments.getString("session_id"), arguments.getLong("id"), successListener, getErrorListener()));
        listSeats = new ArrayList<>();

    }

    private Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject object) {
            Log.e(getTag(), "response : " + object);
            // If Gson parsing fails, this empty Carriages is kept, and initList then shows no
            // seats because a null seat list counts as zero.
            Carriages response = new Carriages();

            Type collectionType = new TypeToken<Carriages>() {
            }.getType();

            try {
                response = GsonUtils.getGson().fromJson(object.toString(), collectionType);
            } catch (NumberFormatException | JsonSyntaxException e) {
                Log.e(this.getClass().getSimpleName(), e.toString());
            }


            // initList returns early if the view is gone, and the dialog below is still hidden in
            // that case.
            initList(response);
            hideProgressDialog();
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Removes any items already in the menu before this screen's own are added.
        menu.clear();
        menuInflater.inflate(R.menu.train_carriage, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_open_order) {
            openTicketsOrderSeats();
        }
        return super.onOptionsItemSelected(item);
    }

    private void openTicketsOrderSeats() {
        // Nothing is sent until at least one seat is chosen; otherwise a message is shown.
        if (listSeats.size() > 0) {
            Bundle args = new Bundle();
            args.putIntegerArrayList("seats", listSeats);
            args.putIntegerArrayList("wagon", listSeats);
            args.putInt("car", 0);
            // Added after the seat keys, so an argument with the same key overwrites them.
            args.putAll(getArguments());
            getMListener().onFragmentInteraction(102, args);
        }else {
            showMessage(getActivity().getString(R.string.please_select_at_least_one_seat_));
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copying the arguments lets initView repeat the same request after recreation.
        outState.putAll(getArguments());
        super.onSaveInstanceState(outState);
    }

    private void initList(final Carriages carriages) {
        if (getView() == null) {
            return;
        }
        final ListView listView = (ListView) getView().findViewById(R.id.listView);
        // A new footer is added every time initList runs.
        listView.addFooterView(inflateFooterView());
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        final List<Seat> result = new ArrayList<>();
        int count = carriages.getListSeats() != null ? carriages.getListSeats().size() : 0;
        for (int i = 0; i < count; i++) {
            Seat seat = carriages.getListSeats().get(i);
            int type = seat.getType();
            // Only types 1 to 5 are kept; a type 0 or 6 seat, for example, is dropped. List
            // positions therefore index result, not the raw seat list.
            if (type >= 1 && type <= 5) {
                result.add(seat);
            }
        }

        final SeatsAdapter adapter = new SeatsAdapter(getActivity(), result, price);
        listView.setAdapter(adapter);

        // Selection by keyboard or trackball flips the seat's flag but does not change
        // selectedCount, listSeats or the row colour.
        listView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                boolean checked = !result.get(position).isSelected();
                result.get(position).setSelected(checked);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // checked is the state after the tap, so true means the seat is being added.
                // Example: with 4 seats chosen, tapping an unselected fifth seat only shows the
                // toast; tapping a selected one frees it and the count drops to 3.
                boolean checked = !result.get(position).isSelected();
                if (checked) {
                    if (selectedCount < MAX_SEATS) {
                        result.get(position).setSelected(checked);
                        if (checked) {
                            selectedCount++;
                            view.setBackgroundColor(getActivity().getResources().getColor(R.color.transport_list_item_selected_bg));
                            listSeats.add((int) id);
                        } else {
                            selectedCount--;
                            view.setBackgroundColor(getActivity().getResources().getColor(R.color.transport_list_item_bg));
                            listSeats.remove(Integer.valueOf((int) id));
                        }

                    } else {
                        Toast.makeText(getActivity(), R.string.you_can_select_up_to_4_seats_, Toast.LENGTH_LONG).show();
                    }
                } else {
                    selectedCount--;
                    view.setBackgroundColor(getActivity().getResources().getColor(R.color.transport_list_item_bg));
                    result.get(position).setSelected(checked);
                    // Integer.valueOf makes remove match the id as a value instead of using it as
                    // a list index.
                    listSeats.remove(Integer.valueOf((int) id));
                }

                // With no seats chosen the buy footer is hidden. Otherwise the list scrolls to its
                // last seat row and the footer is shown.
                if (selectedCount == 0) {
                    getView().findViewById(R.id.footerView).setVisibility(View.GONE);
                } else {
                    listView.setSelection(adapter.getCount() - 1);
                    getView().findViewById(R.id.footerView).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private View inflateFooterView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.footerview_buy_tickets, null, false);
        // Clicks on the footer reach onClick below.
        view.findViewById(R.id.footerView).setOnClickListener(this);
        return view;
    }

    @Override
    public void onDetach() {
        // Cancelling the pending request keeps successListener from running once the fragment is
        // detached.
        if (request != null)
            request.cancel();
        hideProgressDialog();
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.footerView) {
            openTicketsOrderSeats();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_carriage;
    }
}
