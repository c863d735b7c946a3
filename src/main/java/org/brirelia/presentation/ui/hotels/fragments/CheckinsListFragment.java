/*
 * Shows the current user's check-ins for one hotel and lets the user remove one after a
 * confirmation. loadCheckins fetches a JSON array with Volley, turns it into CheckinHotel objects
 * with Gson and builds the adapter. Selecting an item opens FireMissilesDialogFragment as a child,
 * and its positive button calls back into removeCheckin. Removal sends a checkout request for the
 * item's id and drops the item from the local list at once, without waiting for the server reply.
 */
package org.brirelia.presentation.ui.hotels.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.core.BaseListFragment;
import org.brirelia.presentation.ui.core.OnItemSelectedListener;
import org.brirelia.presentation.ui.core.VolleyErrorListener;
import org.brirelia.presentation.ui.hotels.CheckinHotel;
import org.brirelia.presentation.ui.hotels.CheckinsAdapter;
import org.brirelia.presentation.ui.hotels.api.GetHotelCheckinsJSONRequest;
import org.brirelia.presentation.ui.hotels.api.HotelCheckOutJSONRequest;
import org.brirelia.presentation.ui.utils.GsonUtils;

public class CheckinsListFragment extends BaseListFragment {

    /**
     * Null until the first successful response; removeCheckin indexes into it by position.
     */
    private List<CheckinHotel> checkins;
    private CheckinsAdapter adapter;

    /**
     * Selecting an item does not open details; it asks whether to remove that check-in.
     */
    private OnItemSelectedListener selectedListener = new OnItemSelectedListener() {
        @Override public void onItemSelected(int position) {
            promptRemove(position);
        }
    };

    public static CheckinsListFragment newInstance(Bundle args) {
        CheckinsListFragment fragment = new CheckinsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreateOptionsMenu then clears the menu, so no actions are shown.
        setHasOptionsMenu(true);
        setBackgroundColor(Color.parseColor("#eeeeee"));

        loadCheckins();


        String gaTrackingId = getResources().getString(R.string.ga_trackingId);
        Tracker tracker = GoogleAnalytics.getInstance(getActivity()).newTracker(gaTrackingId);
        tracker.setScreenName("Checkins List Fragment");
        tracker.send(new HitBuilders.EventBuilder().setCategory("ui_action").setAction("open_screen").setLabel("CheckinsListFragment").build());
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
    }

    private void loadCheckins() {
        showLoading(true);
        // The hotel id comes from the host activity's intent and is 0 if absent.
        long hotelId = getActivity().getIntent().getLongExtra("hotelId", 0);
        GetHotelCheckinsJSONRequest request = new GetHotelCheckinsJSONRequest(hotelId, AppPreferences.INSTANCE.getUserId(), new Response.Listener<JSONArray>() {

            @Override public void onResponse(JSONArray response) {
                Log.e(getTag(), "response : " + response);

                Type type = new TypeToken<List<CheckinHotel>>() {}.getType();
                // The TypeToken keeps the generic List<CheckinHotel> type, so Gson builds elements
                // of that class.
                checkins = GsonUtils.getGson().fromJson(response.toString(), type);
                adapter = new CheckinsAdapter(getActivity(), checkins, selectedListener);
                setAdapter(adapter);
                showLoading(false);
            }
        }, new Response.ErrorListener() {

            // On failure only the loading state is cleared; no adapter is set.
            @Override public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                showLoading(false);
            }
        });
        getRequestQueue().add(request);
    }

    private void checkout(long hotelCheckinId) {
        // The success response is only logged, and errors go to a VolleyErrorListener.
        HotelCheckOutJSONRequest request = new HotelCheckOutJSONRequest(hotelCheckinId, new Response.Listener<JSONObject>() {
            @Override public void onResponse(JSONObject response) {
                Log.e(getTag(), "response : " + response);
            }
        }, new VolleyErrorListener());
        getRequestQueue().add(request);
    }

    private void removeCheckin(int position) {
        // The id is read before removal because removal shifts later positions. For example, with
        // three items, position 1 checks out the second item's id and leaves the first and third.
        checkout(checkins.get(position).getId());
        checkins.remove(position);
        // The local list and view change right away, whatever the checkout request later returns.
        adapter.notifyDataSetChanged();
    }

    private void promptRemove(int position) {
        DialogFragment newFragment = new FireMissilesDialogFragment();
        Bundle args = new Bundle();
        // The position travels in the arguments, so it survives if the dialog is recreated.
        args.putInt("position", position);
        newFragment.setArguments(args);
        // Shown through the child fragment manager, so getParentFragment() inside the dialog
        // returns this fragment.
        newFragment.show(getChildFragmentManager(), FireMissilesDialogFragment.class.getName());
    }

    /**
     * Public and static, so the framework can recreate it without an outer instance. It casts its
     * parent to CheckinsListFragment, so it must be shown from one.
     */
    public static class FireMissilesDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setMessage("Are you sure you want to remove checkin?")
                    .setPositiveButton("Yep", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ((CheckinsListFragment) getParentFragment()).removeCheckin(getArguments().getInt("position"));
                        }
                    })
                    .setNegativeButton("Never mind", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Only dismisses the dialog; the list is left unchanged.
                            dialog.dismiss();
                        }
                    });
            return builder.create();
        }
    }
}
