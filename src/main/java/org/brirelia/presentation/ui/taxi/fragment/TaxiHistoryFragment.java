/*
 * Shows the user's taxi ride history and keeps it in step with the local database and the server.
 * onCreate starts a background query of rides not marked saved, and, when online, a server
 * request. The server response goes to TaxiHistoryRunnable on a single-thread executor, with the
 * main-thread handler, adapter and swipe layout so it can update the list. Between onStart and
 * onStop, TaxiRideStatus events from EventBus reload the list from the database. Adapter callbacks
 * hide a ride from the history or open a new order from it.
 */
package org.brirelia.presentation.ui.taxi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.common.collect.ComparisonChain;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import de.greenrobot.event.EventBus;

import java.net.HttpURLConnection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.profile.model.ProfileProxy;
import org.brirelia.presentation.ui.taxi.activity.OrderTaxiActivity;
import org.brirelia.presentation.ui.taxi.adapter.TaxiHistoryListAdapter;
import org.brirelia.presentation.ui.taxi.api.TaxiRequestHelper;
import org.brirelia.presentation.ui.taxi.entity.TaxiRide;
import org.brirelia.presentation.ui.taxi.pojo.TaxiRideStatus;
import org.brirelia.presentation.ui.taxi.utility.TaxiRideHolder;
import org.brirelia.presentation.ui.taxi.utility.runnable.TaxiHistoryRunnable;
import org.brirelia.presentation.ui.taxi.utility.contract.CallTaxiContract;
import org.brirelia.presentation.ui.taxi.utility.util.OnlineUtil;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.taxi.utility.util.TimeUtil;

public class TaxiHistoryFragment extends Fragment implements TaxiHistoryListAdapter.OnRideDeleteListener,
        TaxiHistoryListAdapter.OnRideRefreshListener {

    public final static String FRAGMENT_TAG = TaxiHistoryFragment.class.getSimpleName();

    /**
     * Captured in onCreate and used later as the context for database helpers, toasts and intents.
     */
    private FragmentActivity activity;
    /**
     * Written by the background thread in getHistoryFromDB and read by the runnable it posts to
     * the main thread, so the adapter only sees it after the query and sort are done.
     */
    private ArrayList<TaxiRide> mRows;
    private RequestQueue queue;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Toolbar toolbar;

    private TaxiHistoryListAdapter mAdapter;

    /**
     * Main-thread handler; background work posts its adapter and refresh-indicator updates through
     * it.
     */
    private Handler uiHandler;
    /**
     * Has one worker thread, so server responses are processed one at a time, in the order they
     * arrive.
     */
    private ExecutorService executor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        queue = RequestQueueUtil.getQueue(activity);

        mAdapter = new TaxiHistoryListAdapter(activity, this, this);
        mAdapter.setNotifyOnChange(true);

        // Cached rows are loaded first so the list can show them before the network request
        // returns.
        getHistoryFromDB();

        if (OnlineUtil.INSTANCE.isOnline()) {
            TaxiRequestHelper.doGetAllUserTaxiRequest(taxiGetAllGroupSuccessListener, taxiErrorListener, queue);
        }

        uiHandler = new Handler(Looper.getMainLooper());
        executor = Executors.newSingleThreadExecutor();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_taxi_history, container, false);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.history_refresh_layout);

        toolbar = (Toolbar) view.findViewById(furniture.expo.R.id.toolbar);

        ListView myTaxiHistoryList = (ListView) view.findViewById(R.id.my_taxi_history_list);

        initToolbar();
        myTaxiHistoryList.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSwipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    /**
     * Pull-to-refresh asks the server for the full ride list, without the online check made in
     * onCreate; TaxiHistoryRunnable receives the swipe layout.
     */
    SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            TaxiRequestHelper.doGetAllUserTaxiRequest(taxiGetAllGroupSuccessListener, taxiErrorListener, queue);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Events are only delivered while the fragment is started; onStop unregisters them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private Response.Listener<JSONObject> taxiGetAllGroupSuccessListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            Log.e(TaxiHistoryFragment.class.getSimpleName(), "response : " + response);
            setGroupsToAdapter(response);
        }
    };

    /**
     * Expects a JSON body whose "error" value is itself a JSON string holding a "comment". For
     * 400, 403, 404 and 406 that comment is shown as a toast. Other status codes, errors with no
     * network response, and malformed JSON show nothing, and a JSONException is only printed.
     */
    private Response.ErrorListener taxiErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    String jsonError = new String(error.networkResponse.data);
                    Log.e(TaxiHistoryFragment.class.getSimpleName(), "error : " + Arrays.toString(error.networkResponse.data));

                    JSONObject errorResponse = new JSONObject(jsonError);
                    JSONObject jCom = new JSONObject(errorResponse.getString("error"));

                    switch (error.networkResponse.statusCode) {
                        case HttpURLConnection.HTTP_BAD_REQUEST:
                            makeErrorMessageToast(jCom.getString("comment"));
                            break;
                        case HttpURLConnection.HTTP_NOT_ACCEPTABLE:
                            makeErrorMessageToast(jCom.getString("comment"));
                            break;
                        case HttpURLConnection.HTTP_FORBIDDEN:
                            makeErrorMessageToast(jCom.getString("comment"));
                            break;
                        case HttpURLConnection.HTTP_NOT_FOUND:
                            makeErrorMessageToast(jCom.getString("comment"));
                            break;
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    };

    private void initToolbar() {
        // -1 is the colour int 0xFFFFFFFF, opaque white.
        toolbar.setTitleTextColor(-1);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(R.string.title_taxi_history);
            actionBar.setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_arrow_white));
        }
    }

    /**
     * Parsing and adapter updates run inside TaxiHistoryRunnable on the executor thread, not here
     * on the Volley callback thread.
     */
    private void setGroupsToAdapter(JSONObject json) {
        Log.e(TaxiHistoryFragment.class.getSimpleName(), "response : " + json.toString());
        executor.submit(new TaxiHistoryRunnable(activity, json, uiHandler, mAdapter, mSwipeRefreshLayout));
    }

    private void makeErrorMessageToast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onRideDelete(TaxiRide mRide) {
        onDeleteClick(mRide);
    }

    /**
     * The ride is marked active and stamped with the current time before it is passed to the order
     * screen.
     */
    @Override
    public void onRideRefresh(TaxiRide selectedTaxiRide) {
        selectedTaxiRide.setStatus(CallTaxiContract.TAXI_STATUS_ACTIVE);
        selectedTaxiRide.setTime(TimeUtil.setCurrentTime());

        refreshRide(selectedTaxiRide);
    }

    /**
     * Runs the query on a new thread, so the ORMLite helper is taken and released on that thread.
     * When the profile has an id, only that owner's unsaved rides are read; otherwise unsaved
     * rides of all owners are read.
     */
    private void getHistoryFromDB() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                DatabaseHelper databaseHelper = OpenHelperManager.getHelper(activity, DatabaseHelper.class);

                try {
                    Profile profile = ((ProfileProxy) Model.instance().getProxy("profile.proxy")).getProfile();

                    Where<TaxiRide, Long> queryBuilder = databaseHelper.getTaxiRideDao().queryBuilder().where();
                    if (!TextUtils.isEmpty(profile.getId())) {
                        String ownerId = profile.getId();
                        queryBuilder
                                .eq("is_save", 0)
                                .and()
                                .eq("owner_id", ownerId);
                    } else {
                        queryBuilder
                                .eq("is_save", 0);
                    }

                    mRows = (ArrayList<TaxiRide>) queryBuilder.query();
                    // A sort failure is only logged, and the rows are still shown in whatever
                    // order the sort left them.
                    try {
                        Collections.sort(mRows, getComparatorDesc());
                    } catch (IllegalArgumentException e) {
                        Log.e(TaxiHistoryFragment.class.getSimpleName(), e.toString());
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // Every getHelper call must be matched by releaseHelper, so it is released even if
                // the query threw.
                OpenHelperManager.releaseHelper();

                if (uiHandler != null) {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing first stops a reload from adding duplicates of rows already
                            // shown.
                            mAdapter.clear();
                            mAdapter.addAll(mRows);
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    });
                }

            }
        }).start();
    }


    /**
     * A soft delete: the row stays in the database, but is_save is set to 1, which excludes it
     * from the history query. The ride leaves the adapter only if the update did not throw. The
     * update runs on the calling thread.
     */
    public void onDeleteClick(TaxiRide mRide) {
        DatabaseHelper databaseHelper = OpenHelperManager.getHelper(activity, DatabaseHelper.class);
        try {

            UpdateBuilder<TaxiRide, Long> groupUpdateBuilder = databaseHelper
                    .getTaxiRideDao().updateBuilder();
            groupUpdateBuilder.where()
                    .eq("id", mRide.getId());
            groupUpdateBuilder.updateColumnValue("is_save", 1);

            groupUpdateBuilder.update();

            mAdapter.deleteRide(mRide);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        OpenHelperManager.releaseHelper();
    }

    /**
     * The ride reaches OrderTaxiActivity twice: as the "TAXI RIDE" intent extra and through
     * TaxiRideHolder.
     */
    public void refreshRide(TaxiRide mRide) {
        Intent intent = new Intent(activity, OrderTaxiActivity.class);
        intent.putExtra("TAXI RIDE", mRide);
        startActivity(intent);
        TaxiRideHolder.setTaxiRide(mRide);
    }


    /**
     * EventBus calls onEventMainThread methods on the main thread. isAdded stops a reload when the
     * fragment no longer has an activity.
     */
    public void onEventMainThread(TaxiRideStatus status) {
        if (isAdded()) {
            getHistoryFromDB();
        }
    }

    // Rides with status 1 come first
    Comparator byState = new Comparator<TaxiRide>() {
        @Override
        public int compare(final TaxiRide lhs, final TaxiRide rhs) {
            // Returns 0 when both rides are active or both are not, so byTime decides between
            // them.
            if ((lhs.getStatus() == CallTaxiContract.TAXI_STATUS_ACTIVE) && (rhs.getStatus() != CallTaxiContract.TAXI_STATUS_ACTIVE)) {
                return -1;
            }
            else if ((lhs.getStatus() != CallTaxiContract.TAXI_STATUS_ACTIVE) && (rhs.getStatus() == CallTaxiContract.TAXI_STATUS_ACTIVE)) {
                return 1;
            }
            return 0;
        }
    };

    // Newest rides first
    Comparator byTime = new Comparator<TaxiRide>() {
        @Override
        public int compare(final TaxiRide lhs, final TaxiRide rhs) {
            // Compares in reverse, so larger times sort first.
            if (lhs.getTime() > rhs.getTime()) {
                return -1;
            }
            else if (lhs.getTime() < rhs.getTime()) {
                return 1;
            }
            return 0;
        }
    };

    /**
     * Orders by byState first and uses byTime only when byState ties. Example: A active at time
     * 100, B inactive at 200, C active at 300 sort as C, A, B.
     */
    public Comparator<TaxiRide> getComparatorDesc() {
        return new Comparator<TaxiRide>() {
            @Override
            public int compare(TaxiRide lhs, TaxiRide rhs) {
                return ComparisonChain.start().compare(lhs, rhs, byState).compare(lhs, rhs, byTime).result();
            }
        };
    }
}
