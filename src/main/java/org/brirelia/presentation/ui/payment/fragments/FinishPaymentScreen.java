/*
 * A fragment that finishes payment and builds a trip plan. In initView it reads the currently open
 * event from the model's event proxy, sends a create-trip-plan request for that event and shows
 * the event as the first row of a trip plan list. Hotel and transport results come back through
 * onActivityResult: each one sends either a create or an update request, depending on whether a
 * trip id has arrived yet, and adds a row to the adapter. The checkin button sends a checkin
 * request and leaves the screen. Each row's popup menu either opens the event or sends a remove
 * request. All requests go through the one Volley queue made in initView, so initView must run
 * before any other handler.
 */
package org.brirelia.presentation.ui.payment.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.perm.kate.api.Api;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.TrainesConfig;
import org.brirelia.presentation.ui.activities.event.api.CheckinJSONRequest;
import org.brirelia.presentation.ui.activities.event.api.EventFullJSONRequest;
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity;
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event;
import org.brirelia.presentation.ui.core.BaseFragment;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.event.EventProxy;
import org.brirelia.presentation.ui.hotels.model.local.HotelHistoryItem;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.transport.api.entities.Checkin;
import org.brirelia.presentation.ui.tripplan.TripPlanAdapter;
import org.brirelia.presentation.ui.tripplan.TripPlanView;
import org.brirelia.presentation.ui.tripplan.api.CreateTripPlanRequest;
import org.brirelia.presentation.ui.tripplan.api.RemoveTripPlanItemReqest;
import org.brirelia.presentation.ui.tripplan.api.UpdateTripPlanRequest;
import org.brirelia.presentation.ui.tripplan.model.TripPlanEvent;
import org.brirelia.presentation.ui.tripplan.model.TripPlanHotel;
import org.brirelia.presentation.ui.tripplan.model.TripPlanSortType;
import org.brirelia.presentation.ui.tripplan.model.TripPlanTransport;

public class FinishPaymentScreen extends BaseFragment implements View.OnClickListener,TripPlanAdapter.AddTripItemListener, TripPlanAdapter.EditTripItemListener{

	public static final String TAXI_VARIANT = "taxiVariant";
	/**
	 * Extras key under which the hotel and transport results carry their serialized checkin item.
	 */
	public static final String TRIP_PLAN_CHECKIN = "TRIP_PLAN_CHECKIN";
	public static final String OPEN_CHECKIN_SCREEN_EXTRA = "open.screen.CheckinListActivity";

	private Api api;

	private TripPlanAdapter adapter;
	
	private boolean isVK = false;
	private boolean isFacaBook = false;
	private boolean isTwitter = false;
	/**
	 * Marks tripId as unset; it stays so until a create-trip-plan response supplies "trip_id".
	 */
	private static final int NO_VALUE = -1;
	/**
	 * Created in initView and shared by every request in this fragment; it is null before then.
	 */
	private RequestQueue queue;
	private Event event;
	/**
	 * Chooses between create and update when a hotel or transport result arrives.
	 */
	private int tripId = NO_VALUE;

	public static FinishPaymentScreen getInstance () {
		return new FinishPaymentScreen();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 is handled as a hotel result and 3 as a transport result; any other code
		// is ignored.
		switch (requestCode) {
		case 2:
			setCheckinHotel(data);
			break;
		case 3:
			setTransportCheckin(data);
			break;
		}

	}
	
	@Override
	public void addTripItem(int rowIndex, int itemId) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.checkinButton:
			checkinAndBack();
			break;
		case R.id.rl_facebook_btn:
			executeFacebookLogic();
			break;
		default:
			break;
		}
		
	}
	
	@Override
	public void editTripItem(int position, View anchorView) {
		// The menu is anchored to the tapped row's view, and the listener keeps the row position
		// for its actions.
		PopupMenu popupMenu = new PopupMenu(getActivity(), anchorView);
		popupMenu.setOnMenuItemClickListener(new PopupMenuListener(position));
		popupMenu.inflate(R.menu.tripplan_popup_menu);
		popupMenu.show();
	}
	
	@Override
	protected int getContentView() {
		return R.layout.fragment_payment_final;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The order matters: the queue must exist before createTripPlan, and the event must be
		// loaded before createTripPlan and initTripPlan read it. A null event or view throws here,
		// is logged, and skips the remaining steps.
		try {
			if (getActivity() == null) {
				return;
			}

			queue = Volley.newRequestQueue(getActivity());
			loadEventInfo();
			// Checkin type 1 is used for the event itself; elsewhere in this fragment hotels use 2
			// and transport uses 3.
			createTripPlan((int) event.getEventId(), 1);
			initListeners();
			initTypefaces();
			initTripPlan();
		}catch (NullPointerException ex) {
			Log.e(FinishPaymentScreen.class.getName(), "initView", ex);
		}
	}
	
	private void loadEventInfo() {
		event = ((EventProxy) Model.instance().getProxy("event.proxy")).getOpenEvent();
	}

	private void initTripPlan() {
		final TripPlanView tripPlanView = (TripPlanView) getView().findViewById(R.id.tripPlanView);
		// Row taps are passed to the adapter's taxi navigation for that position.
		tripPlanView.setOnItemClickListener(new TripPlanView.OnItemClickListener() {
			
			@Override
			public void onItemClick(ListAdapter adapter, View view,
					int position, long id) {
				final TripPlanAdapter tripAdapter = (TripPlanAdapter) adapter;
				tripAdapter.navigateTaxiItems(position);
				
			}
		});
		// The adapter gets the event and this fragment as its add and edit listener, then the
		// event row is added before the adapter is attached.
		adapter = new TripPlanAdapter(getActivity(), event);
		adapter.setAddTripItemListener(this);
		adapter.setEditTripItemListener(this);
		TripPlanEvent item = createTripPlanItem();
		adapter.addEvent(item);
		tripPlanView.setAdapter(adapter);
        
	}

	private TripPlanEvent createTripPlanItem() {
		TripPlanEvent item = new TripPlanEvent();
		item.setCity(event.getCity());
		item.setAddress(event.getAddress());
		item.setEvent_id((int)event.getEventId());
		item.setName(event.getName());
		item.setWhen((int)event.getStartDate());
		item.setWhere(event.getWhere());
		return item;
	}

	private void initListeners() {
		getView().findViewById(R.id.checkinButton).setOnClickListener(this);
		getView().findViewById(R.id.rl_facebook_btn).setOnClickListener(this);
		
		getView().findViewById(R.id.imageButtonGPlus).setOnClickListener(this);
	}
	
	private void initTypefaces() {
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + "Roboto-Light.ttf");
		((TextView)getView().findViewById(R.id.statusText)).setTypeface(tf);
		((TextView)getView().findViewById(R.id.titleShare)).setTypeface(tf);
		((TextView)getView().findViewById(R.id.tellTitle)).setTypeface(tf);
		((TextView)getView().findViewById(R.id.tripPlanTitle)).setTypeface(tf);
	}

	
	private void executeFacebookLogic() {

        isFacaBook = true;
    }

	
	private void checkinAndBack() {
		// The two free-text fields are sent as the "helpful" and "interests" values of the
		// checkin.
		final String helpful = ((TextView)getView().findViewById(R.id.helpfulEditText)).getText().toString();
        final String interests = ((TextView)getView().findViewById(R.id.interestsEditText)).getText().toString();
        // The rating is always 1. The request is only queued, and back is pressed at once without
        // waiting for its response.
        checkinUser(helpful, interests, 1);
        getActivity().onBackPressed();
	}
	
	private void checkinUser(final String helpful, final String interests, int rating) {
		CheckinJSONRequest checkinRequest = new CheckinJSONRequest((int) event.getEventId(),
                TrainesConfig.APP_ID,
                helpful, interests, rating,
                getSuccessCheckinListener(), getErrorListener());

        queue.add(checkinRequest);

	}
	
	private Response.Listener<JSONObject> getSuccessCheckinListener(){
        // The success listener only logs the response, so nothing on screen depends on the checkin
        // result.
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	Log.e(getTag(), "response : " + response);
            }
        };
    }
	
	private boolean hasEventUrl (){
		// The URL must be non-blank after trimming; for example, "  " gives false.
		return (event != null && event.getPageUrl() != null && event.getPageUrl().trim().length() > 0);
	}
	
	//Hotel checkin result
	private void setCheckinHotel (Intent data) {
		// Nothing happens unless the result intent exists and holds the checkin extra.
		if (data != null && data.getExtras().containsKey(TRIP_PLAN_CHECKIN)) {
			HotelHistoryItem item = (HotelHistoryItem) data.getExtras().getSerializable(TRIP_PLAN_CHECKIN);
			String line = item.getHotelName() + " " +item.getCurrency();
			// If the create response for the event has not set tripId yet, a second create is sent
			// with the hotel. For example, once tripId is 42, a hotel with id 7 sends update(42,
			// 7, 2).
			if (tripId == NO_VALUE) {
				createTripPlan(item.getId(), 2);
			} else {
				updateTripPlan(item.getId(), 2);
			}
			addHotelCheckin(item);
		}
	}
	
	
	private void addHotelCheckin(HotelHistoryItem item) {
		//trip plan
		TripPlanHotel tripItem = new TripPlanHotel();
		tripItem.setName(item.getHotelName());
		// The hotel's rate key is stored as the row's rating.
		tripItem.setRating(item.getRateKey());
		adapter.addTripItem(tripItem);
	}
	
	//Transport checkin result
	private void setTransportCheckin (Intent data) {
		if (data != null && data.getExtras().containsKey(TRIP_PLAN_CHECKIN)) {
			Checkin item = (Checkin) data.getExtras().getSerializable(TRIP_PLAN_CHECKIN);
			String line = item.getFullNumber();
			// Same create-or-update choice as for hotels, using the transport checkin id and type
			// 3.
			if (tripId == NO_VALUE) {
				createTripPlan(item.getCheckinId(), 3);
			} else {
				updateTripPlan(item.getCheckinId(), 3);
			}
			addTrainCheckin(item);
		}
	}
	
	private void addTrainCheckin(Checkin item) {
		//trip plan
		TripPlanTransport tripItem = (TripPlanTransport) adapter.getClickedItem();
		tripItem.setIsAvailable(true);
		tripItem.setArrive_station(item.getArriveStationPassenger());
		tripItem.setDepart_station(item.getDepartStationPassenger());
		tripItem.setArrive_time((int)item.getArriveTime());
		tripItem.setDepart_time((int)item.getDepartTime());
		tripItem.setTo(item.getArriveStationTrain());
		tripItem.setFrom(item.getDepartStationTrain());
		adapter.addTripItem(tripItem);
	}
	
	private void removeTripItem(int position) {
		// The request identifies the plan by tripId and the event id, and has no success listener.
		RemoveTripPlanItemReqest request = new RemoveTripPlanItemReqest(tripId,(int)event.getEventId(), null, getErrorListener());
		queue.add(request);
	}
	
	
	private void updateTripPlan(int checkinId, int checkinType) {
		// Only tripId, the checkin id and its type vary here; the other arguments are fixed and no
		// listeners are given, so the outcome is not observed.
		UpdateTripPlanRequest request = new UpdateTripPlanRequest(tripId, checkinId, checkinType, -1, 0, 0, null, null);
		queue.add(request);
	}
	
	
	private void createTripPlan(int checkinId, int checkinType) {
		CreateTripPlanRequest createTripReguest = new CreateTripPlanRequest(checkinId, checkinType, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					// If the response lacks an integer "trip_id", the exception is printed and
					// tripId keeps its previous value.
					tripId = response.getInt("trip_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, getErrorListener());
		queue.add(createTripReguest);
	}
	
	
	private void openTripItem(int position) {
		// Every adapter item is read as a TripPlanSortType; only event rows have an action, and
		// other types do nothing.
		final TripPlanSortType item = (TripPlanSortType) adapter.getItem(position);
		final int type = item.getTripPlanType();
		switch (type) {
		case TripPlanEvent.EVENT_TRIP_TYPE:
			TripPlanEvent eItem = (TripPlanEvent) item;
			openEvent(eItem.getEvent_id());
			break;
		}
	}
	
	private void openEvent(final long eventId) {
		EventFullJSONRequest eventRequest = new EventFullJSONRequest(eventId, new VolleySuccessListener<Event, JSONObject>() {

			@Override
			public void onResult(Event result) {
				// onResume is called in both the success and the error path before anything else.
				onResume();
				// The requested id is put on the loaded event, which is then stored as the open
				// event before the details activity starts with that event's id.
				result.setEventId(eventId);
				((EventProxy) Model.instance().getProxy("event.proxy")).setOpenEvent(result);
				final Intent intent = new Intent(getActivity(), EventDetailsActivity.class);
				intent.putExtra("EVENT_ID_TAG", result.getId());
				startActivity(intent);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				onResume();
			}
		});
		queue.add(eventRequest);
	}
	

	 /**
	  * Captures the row position when the menu opens, so the menu actions work on the row that was
	  * tapped.
	  */
	 final class PopupMenuListener implements PopupMenu.OnMenuItemClickListener {

		private int position;

		public PopupMenuListener(int position) {
			this.position = position;
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch (item.getItemId()) {
			case R.id.tripitem_show:
				openTripItem(position);
				break;
			case R.id.tripitem_remove:
				removeTripItem(position);
				break;
			}
			// Returns false for every item, including the two it handles.
			return false;
		}
	}

}
