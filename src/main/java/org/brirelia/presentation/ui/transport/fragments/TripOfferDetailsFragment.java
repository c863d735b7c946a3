/*
 * Shows one trip offer: its owner, route, departure and arrival times, car, price and message,
 * followed by rows for the people who asked for seats, split into pending and confirmed groups.
 * The offer is handed in through newInstance, or restored from saved state as JSON. initView fills
 * the header fields and then calls initPeoples to build the rows. Each pending row's button sends
 * a confirm call, and each confirmed row's button sends a reject call. On success the request's
 * status is changed in place and the rows are rebuilt. In offline mode every row button is
 * disabled.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseDBFragment;
import org.brirelia.presentation.ui.core.VolleyErrorListener;
import org.brirelia.presentation.ui.transport.api.TripOfferRequestConfirmSONRequest;
import org.brirelia.presentation.ui.transport.api.TripOfferRequestRejectSONRequest;
import org.brirelia.presentation.ui.transport.api.entities.People;
import org.brirelia.presentation.ui.transport.api.entities.TripOffer;
import org.brirelia.presentation.ui.transport.api.entities.TripOfferRequest;
import org.brirelia.presentation.ui.utils.GsonUtils;
import org.brirelia.presentation.ui.utils.PicassoLoader;

public class TripOfferDetailsFragment extends BaseDBFragment{

    /**
     * The offer is the single source for both the header and the people rows, and confirm and
     * reject change its requests in place. It must be non-null before initView runs.
     */
    private TripOffer tripOffer;
    /**
     * When true, confirm and reject buttons are shown but disabled, so no network call can start
     * from this screen.
     */
    private boolean isOffline;
    /**
     * These formatters use the device's default locale and time zone. "HH:mm" gives a 24-hour time
     * and "dd MMM" gives a day and short month name.
     */
    private SimpleDateFormat formatHour = new SimpleDateFormat("HH:mm"), formatDate = new SimpleDateFormat("dd MMM");
    private RequestQueue requestQueue;

    /**
     * The arguments are stored straight into fields rather than in a Bundle. If the system
     * recreates the fragment through its no-arg constructor, they come back only through the saved
     * state read in onCreate.
     */
    public static TripOfferDetailsFragment newInstance(TripOffer tripOffer,boolean isOffline){
        TripOfferDetailsFragment newInstance = new TripOfferDetailsFragment();
        newInstance.tripOffer = tripOffer;
        newInstance.isOffline = isOffline;
        return newInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start has no saved state, so the fields set by newInstance are kept. On
        // recreation the offer is rebuilt from the JSON written in onSaveInstanceState, under the
        // same keys.
        if (savedInstanceState != null) {
            tripOffer = GsonUtils.getGson(false).fromJson(savedInstanceState.getString("trip_offer"), TripOffer.class);
            isOffline = savedInstanceState.getBoolean("is_offline");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The offer is written as JSON, including any status changes made by confirm or reject, so
        // those changes survive recreation.
        outState.putString("trip_offer", GsonUtils.getGson(false).toJson(tripOffer));
        outState.putBoolean("is_offline", isOffline);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_my_trip_offer_details;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A tracker is created on every view creation. It records this screen and sends one
        // open_screen event.
        String trackingId = getResources().getString(R.string.ga_trackingId);
        Tracker tracker = GoogleAnalytics.getInstance(getActivity()).newTracker(trackingId);
        tracker.setScreenName("TripOfferDetailsFragment");
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("Trip Offer Details Fragment")
                .build());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The queue is created here, before any row button exists, because confirmUser and
        // rejectUser add their requests to it.
        requestQueue = Volley.newRequestQueue(getActivity());
        TextView tvName = (TextView) getView().findViewById(R.id.tvName);
        TextView tvPosition = (TextView) getView().findViewById(R.id.tvPosition);
        TextView tvAvailableSeats = (TextView) getView().findViewById(R.id.tvAvailableSeats);
        TextView tvDepartStation = (TextView) getView().findViewById(R.id.tvDepartStation);
        TextView tvDepartHour = (TextView) getView().findViewById(R.id.tvDepartHour);
        TextView tvDepartDate = (TextView) getView().findViewById(R.id.tvDepartDate);
        TextView tvArriveStation = (TextView) getView().findViewById(R.id.tvArriveStation);
        TextView tvArriveHour = (TextView) getView().findViewById(R.id.tvArriveHour);
        TextView tvArriveDate = (TextView) getView().findViewById(R.id.tvArriveDate);
        TextView tvCarModel = (TextView) getView().findViewById(R.id.tvCarModel);
        TextView tvPrice = (TextView) getView().findViewById(R.id.tvPrice);
        TextView tvMessage = (TextView) getView().findViewById(R.id.tvMessage);


        // The header shows the offer's owner, while each row shows the user who made that request.
        People user = tripOffer.getOwner();
        tvName.setText(user.getFirstName() + " " + user.getLastName());
        tvPosition.setText(user.getPosition());
        // Seats and price are nullable. When they are null, the text view keeps whatever text the
        // layout gives it.
        if (tripOffer.getSeats() != null) tvAvailableSeats.setText(String.valueOf(tripOffer.getSeats()));
        tvDepartStation.setText(tripOffer.getCityFrom());
        tvArriveStation.setText(tripOffer.getCityTo());
        // Start and end dates are in seconds and are turned into milliseconds for Date. For
        // example, 90 becomes 90000. The long literal makes the product a long even if the getter
        // returns an int.
        tvDepartDate.setText(formatDate.format(new Date(tripOffer.getStartDate() * 1000L)));
        tvDepartHour.setText(formatHour.format(new Date(tripOffer.getStartDate() * 1000L)));
        tvArriveDate.setText(formatDate.format(new Date(tripOffer.getEndDate() * 1000L)));
        tvArriveHour.setText(formatHour.format(new Date(tripOffer.getEndDate() * 1000L)));
        tvCarModel.setText(tripOffer.getCarModel());
        if (tripOffer.getPricePerSeat() != null) tvPrice.setText(String.valueOf(tripOffer.getPricePerSeat()));
        tvMessage.setText(tripOffer.getMessage());

        initPeoples();
    }

    /**
     * Both containers are emptied first, so calling this again after a confirm or reject redraws
     * the rows instead of adding duplicates.
     */
    private void initPeoples(){
        ((ViewGroup) getView().findViewById(R.id.layoutConfirmed)).removeAllViews();
        ((ViewGroup) getView().findViewById(R.id.layoutRequests)).removeAllViews();
        List<TripOfferRequest> requests = tripOffer.getRequestList();
        int countRequest = 0;
        int countConfirmed = 0;

        // A null request list is treated as empty, which hides both groups.
        int size = requests != null ? requests.size() : 0;
        for (int i = 0;i < size;i++){
            TripOfferRequest request = requests.get(i);
            // status 0: pending request, status 1: confirmed
            if (request.getStatus() == 0) {
                // Each request gets its own freshly inflated row. Requests with any other status
                // value are skipped and drawn in neither group.
                initRequestsUsers(request,getPeoplesLayout());
                countRequest++;
            } else if (request.getStatus() == 1) {
                initConfirmedUsers(request, getPeoplesLayout());
                countConfirmed++;
            }

        }

        // A section's title, container and (for confirmed) separator are shown or hidden together,
        // based on the counts just taken. This runs on every rebuild, so a group that empties out
        // disappears.
        if (countConfirmed == 0){
            getView().findViewById(R.id.layoutConfirmed).setVisibility(View.GONE);
            getView().findViewById(R.id.tvConfirmed).setVisibility(View.GONE);
            getView().findViewById(R.id.separatorUsers).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.layoutConfirmed).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.tvConfirmed).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.separatorUsers).setVisibility(View.VISIBLE);
        }
        if (countRequest == 0){
            getView().findViewById(R.id.layoutRequests).setVisibility(View.GONE);
            getView().findViewById(R.id.tvRequests).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.layoutRequests).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.tvRequests).setVisibility(View.VISIBLE);
        }

        // The message separator is hidden when there are no rows at all. The message and its
        // separator are also hidden when the message is empty.
        if (countConfirmed == 0 && countRequest == 0) getView().findViewById(R.id.separatorMessage).setVisibility(View.GONE);
        else if (tripOffer.getMessage().length() == 0) {
            getView().findViewById(R.id.separatorMessage).setVisibility(View.GONE);
            getView().findViewById(R.id.tvMessage).setVisibility(View.GONE);
        }
    }

    /**
     * Confirmed rows reuse the item layout's request button. They relabel and restyle it as a
     * white "reject" button that calls rejectUser.
     */
    private void initConfirmedUsers(final TripOfferRequest request,View view){
        initPeoplesLayout(request, view);

        TextView btnSendRequest = (TextView) view.findViewById(R.id.btnSendRequest);
        btnSendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rejectUser(request);
            }
        });
        btnSendRequest.setBackgroundResource(R.drawable.white_button);
        btnSendRequest.setText(R.string.reject);
        btnSendRequest.setTextColor(Color.BLACK);
        ((ViewGroup) getView().findViewById(R.id.layoutConfirmed)).addView(view);

        btnSendRequest.setEnabled(!isOffline);
    }

    /**
     * The response body is ignored: success just marks the request as rejected and rebuilds the
     * lists. On an error, VolleyErrorListener handles it and the row stays as it was.
     */
    private void rejectUser(final TripOfferRequest tripOfferRequest){
        TripOfferRequestRejectSONRequest tripOfferRequestRejectRequest = new TripOfferRequestRejectSONRequest(tripOfferRequest.getRequest_id(),new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // After the rebuild, the row is drawn in whichever group matches the new numeric
                // status, or in neither if that status is not one of the two values checked in
                // initPeoples.
                tripOfferRequest.setStatus(TripOfferRequest.STATUS.REJECTED.ordinal());
                initPeoples();
            }
        }, new VolleyErrorListener());
        requestQueue.add(tripOfferRequestRejectRequest);
    }

    /**
     * Pending rows keep the layout's own button text and just get the blue style plus a handler
     * that calls confirmUser.
     */
    private void initRequestsUsers(final TripOfferRequest request,View view){
        initPeoplesLayout(request, view);

        View btnSendRequest = view.findViewById(R.id.btnSendRequest);
        btnSendRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmUser(request);
            }
        });
        btnSendRequest.setBackgroundResource(R.drawable.blue_button);
        ((ViewGroup) getView().findViewById(R.id.layoutRequests)).addView(view);

        btnSendRequest.setEnabled(!isOffline);

    }

    /**
     * This mirrors rejectUser. Success sets the status to the CONFIRMED ordinal and redraws, which
     * moves the row into the confirmed group when that ordinal matches the confirmed code.
     */
    private void confirmUser(final TripOfferRequest tripOfferRequest){
        TripOfferRequestConfirmSONRequest tripOfferRequestConfirmRequest = new TripOfferRequestConfirmSONRequest(tripOfferRequest.getRequest_id(),new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                tripOfferRequest.setStatus(TripOfferRequest.STATUS.CONFIRMED.ordinal());
                initPeoples();
            }
        }, new VolleyErrorListener());
        requestQueue.add(tripOfferRequestConfirmRequest);
    }

    /**
     * Fills the shared parts of a row from the requesting user. For example, a request for 2 seats
     * shows "2 " followed by the lower-cased seats string.
     */
    private void initPeoplesLayout(TripOfferRequest request,View view){
        People user = request.getUser();
        ImageView ivAvatar = (ImageView)view.findViewById(R.id.ivAvatar);
        PicassoLoader.INSTANCE.load(getActivity(), user.getAvatarUrl(), ivAvatar);
        ((TextView)view.findViewById(R.id.tvName)).setText(user.getFirstName() + " " + user.getLastName());
        ((TextView)view.findViewById(R.id.tvPosition)).setText(user.getPosition());
        ((TextView)view.findViewById(R.id.tvSeats)).setText(request.getSeats() + " " + getString(R.string.seats).toLowerCase());
    }

    /**
     * The row is inflated without a parent. It gets its layout params only when addView puts it
     * into the confirmed or requests container.
     */
    private View getPeoplesLayout(){
        return getActivity().getLayoutInflater().inflate(R.layout.item_people,null);
    }
}
