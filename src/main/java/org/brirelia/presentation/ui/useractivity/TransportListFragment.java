/*
 * Lists the user's train check-ins with any matching tickets attached. On start it shows whatever
 * is already stored locally, then requests check-ins and tickets from the server. Each response is
 * saved to the local database by a background SaveDataListTask, and when saving finishes the list
 * is rebuilt from the database on the UI thread. Every rebuild reloads both tables, attaches
 * tickets to check-ins, and refreshes the same TransportAdapter. A click passes the chosen
 * check-in to the host listener.
 */
package org.brirelia.presentation.ui.useractivity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.brirelia.presentation.ui.core.BaseListFragment;
import org.brirelia.presentation.ui.transport.api.GetCheckinsJSONRequest;
import org.brirelia.presentation.ui.transport.api.GetMyTicketsJSONRequest;
import org.brirelia.presentation.ui.transport.api.entities.Checkin;
import org.brirelia.presentation.ui.transport.api.entities.TrainTicket;
import org.brirelia.presentation.ui.utils.GsonUtils;

public class TransportListFragment extends BaseListFragment {

    private List<Checkin> checkInList;
    private List<TrainTicket> ticketsList;

    private TransportAdapter adapter;

    /**
     * Lower bound in epoch milliseconds; check-ins arriving at or before it are dropped.
     */
    public static final long TESTDATE2000 = 946684800000L;

    public static BaseListFragment newInstance() {
        TransportListFragment fragment = new TransportListFragment();
        return fragment;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // The stored data is shown before both requests are sent, so the cached list appears while
        // the network loads.
        showLoading(true);
        checkInList = new ArrayList<>();
        ticketsList = new ArrayList<>();
        updateList();
        loadTrains();
        loadTickets();
    }

    private void loadTrains() {

        GetCheckinsJSONRequest ticketsRequest = new GetCheckinsJSONRequest(successListener, errorListener);
        getRequestQueue().add(ticketsRequest);

    }

    private Response.Listener<JSONArray> successListener = new Response.Listener<JSONArray>() {
        @Override
        public void onResponse(JSONArray response) {
            Type listType = new TypeToken<List<Checkin>>() {
            }.getType();
            List<Checkin> checkins = GsonUtils.getGson().fromJson(response.toString(), listType);
            deleteUncorrectCecheckins(checkins);
        }
    };

    /**
     * Keeps only check-ins arriving after TESTDATE2000 and less than 365 days from now. For
     * example, one arriving 400 days ahead is dropped, and so is one with arrive time 0, which is
     * 0 ms. The filtered list is then saved.
     */
    private void deleteUncorrectCecheckins(List<Checkin> checkins) {
        List<Checkin> sortedCheckins = new ArrayList<>();
        for (Checkin checkin : checkins) {
            long arriveTime = checkin.getArriveTime() * 1000L;

            if (arriveTime < System.currentTimeMillis() + TimeUnit.DAYS.toMillis(365) && arriveTime > TESTDATE2000) {
                sortedCheckins.add(checkin);
            }
        }
        doSaveData(sortedCheckins);
    }

    private void doSaveData(List<Checkin> checkins) {

        new SaveDataListTask<Checkin>(getHelper(), checkins, Checkin.class) {

            @Override
            protected void onResult(Boolean aBoolean) {
                // The task finishes after the save, and by then the fragment may be detached, so a
                // missing activity skips the refresh.
                if(getActivity() == null) return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateList();
                        showLoading(false);
                    }
                });
            }
        }.execute();
    }

    /**
     * Both lists are cleared and refilled in place, so the adapter, which holds checkInList
     * itself, sees the new rows. If a query throws, its list stays empty.
     */
    private void updateList() {

        try {
            checkInList.clear();
            // ORMLite orderBy with false sorts descending, so the latest departure is listed
            // first.
            checkInList.addAll(getHelper().getDao(Checkin.class).queryBuilder().orderBy("depart_time_passenger", false).query());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        try {
            ticketsList.clear();
            ticketsList.addAll(getHelper().getDao(TrainTicket.class).queryForAll());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        tryMergeLists();
        if (adapter == null) {
            adapter = new TransportAdapter(getActivity(), checkInList);
            setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        // An empty table leaves the loading indicator on until doSaveData hides it after the
        // network save.
        if (checkInList.size() > 0) {
            showLoading(false);
        }
    }


    private void loadTickets() {
        GetMyTicketsJSONRequest ticketsRequest = new GetMyTicketsJSONRequest(new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.e(getTag(), "response : " + response);
                Type listType = new TypeToken<List<TrainTicket>>() {
                }.getType();
                // Replaces the list reference; the next updateList clears it and reloads the
                // tickets from the database.
                ticketsList = GsonUtils.getGson().fromJson(response.toString(), listType);
                doSaveTickets(ticketsList);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        getRequestQueue().add(ticketsRequest);
    }

    /**
     * Attaches each ticket whose departure, arrival and train number all match a check-in. Ticket
     * times are compared in milliseconds, so check-in seconds are multiplied by 1000L: check-in
     * 1000 matches ticket 1,000,000. If several tickets match, the last one in the list wins.
     */
    private void tryMergeLists() {
        // A null list counts as empty.
        int ticketsCount = ticketsList != null ? ticketsList.size() : 0;
        int listCount = checkInList != null ? checkInList.size() : 0;

        for (int i = 0; i < listCount; i++) {
            Checkin checkin = checkInList.get(i);

            for (int j = 0; j < ticketsCount; j++) {
                TrainTicket ticket = ticketsList.get(j);

                if (ticket.getDepartTime() == checkin.getDepartTime() * 1000L
                        && ticket.getArriveTime() == checkin.getArriveTime() * 1000L
                        && ticket.getTrainNumer().equals(checkin.getFullNumber())) {
                    Log.e(getTag(), "found trainTicket : " + ticket);

                    checkin.setTrainTicket(ticket);
                }
            }

        }
    }

    /**
     * Unlike doSaveData, this refresh does not touch the loading indicator.
     */
    private void doSaveTickets(List<TrainTicket> tickets) {

        new SaveDataListTask<TrainTicket>(getHelper(), tickets, TrainTicket.class) {

            @Override
            protected void onResult(Boolean aBoolean) {
                if (getActivity() == null)
                    return;

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateList();
                    }
                });
            }
        }.execute();
    }

    @Override
    public void onItemClick(View view, int position, long identificator) {
        super.onItemClick(view, position, identificator);

        // The position indexes checkInList directly; the check-in is sent with code 111 under
        // "checkin", the key TrainDetailsFragment reads.
        Checkin checkin = checkInList.get(position);

        Bundle data = new Bundle();
        data.putSerializable("checkin", checkin);
        getMListener().onFragmentInteraction(111, data);
    }
}
