/*
 * Sends train check-in and check-out requests through a Volley queue that each instance creates
 * for itself, and mirrors the server's answer locally. On a successful check-in, the returned
 * Checkin gets the trip details from the sent request and is stored through the database helper.
 * The current user is then appended to the transport's people list. On a successful check-out, the
 * stored row is deleted and the current user's entry is removed from that list. Both paths refresh
 * the optional adapter, while failures are only logged.
 */
package org.brirelia.presentation.ui.transport;

import android.content.Context;
import android.util.Log;
import android.widget.BaseAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.sql.SQLException;
import java.util.List;

import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.profile.model.ProfileProxy;
import org.brirelia.presentation.ui.transport.api.CheckInJSONRequest;
import org.brirelia.presentation.ui.transport.api.CheckOutJSONRequest;
import org.brirelia.presentation.ui.transport.api.RequestFactory;
import org.brirelia.presentation.ui.transport.api.entities.Checkin;
import org.brirelia.presentation.ui.transport.api.entities.CheckinRequest;
import org.brirelia.presentation.ui.transport.api.entities.CheckoutRequest;
import org.brirelia.presentation.ui.transport.api.entities.People;
import org.brirelia.presentation.ui.transport.api.entities.Transport;

/**
 * Service for interaction with server
 *
 */
public class CheckinService {

	/**
	 * tag for the class
	 */
	protected static final String TAG = CheckinService.class.getName();

	/**
	 * Database helper.
	 */
	private DatabaseHelper dbHelper;
	
	/**
	 * Request queue for checkins
	 */
	private RequestQueue checkinQueue;
	
	/**Adapter to notify data change*/
	private BaseAdapter adapter;
	
	/**
	 * Constructor
	 *
	 * @param context
	 * @param dbHelper
	 */
	public CheckinService(Context context, DatabaseHelper dbHelper, BaseAdapter adapter) {
		this.dbHelper = dbHelper;
		// Each instance owns its queue, so clearQueue affects only requests sent through this
		// service.
		this.checkinQueue = Volley.newRequestQueue(context);
		this.adapter = adapter;
	}
	
	/**
	 * Constructor
	 *
	 * @param context
	 * @param dbHelper
	 */
	public CheckinService(Context context, DatabaseHelper dbHelper) {
		this.dbHelper = dbHelper;
		this.checkinQueue = Volley.newRequestQueue(context);
		// With no adapter, listeners still update the database and the transport but refresh no
		// view.
		this.adapter = null;
	}
	
	/**
	 * Cancel pending checkin and checkout requests
	 */
	public void clearQueue() {
		// cancelAll matches requests by tag, so only requests tagged with these class names are
		// cancelled; a cancelled request calls neither its success nor its error listener.
		checkinQueue.cancelAll(CheckInJSONRequest.class.getName());
		checkinQueue.cancelAll(CheckOutJSONRequest.class.getName());
	}


	/**
	 * Checkin and put it to database
	 *
	 * @param transport
	 * @param departDate
	 * @param arriveDate
	 */
	public void checkin(Transport transport, String departDate, String arriveDate) {
		CheckinRequest checkinRequest = RequestFactory.getCheckinRequest(transport, departDate, arriveDate);
		// The request object also goes to the listener, because its trip details are copied onto
		// the server's Checkin when the response arrives.
		CheckInJSONRequest request = new CheckInJSONRequest(checkinRequest,
				new CheckinListener(transport, checkinRequest), errorListener);
		checkinQueue.add(request);
	}

	/**
	 * Checkout from specified transport and remove the checkin from database
	 *
	 * @param transport
	 */
	public void checkout(Transport transport, int checkinId) {
		CheckoutRequest checkoutRequest = RequestFactory.getCheckoutRequest(transport);
		// The listener keeps checkinId so the matching database row can be deleted once the server
		// answers.
		CheckOutJSONRequest request = new CheckOutJSONRequest(checkoutRequest,
				new RemoveCheckinListener(transport, checkinId), errorListener);
		checkinQueue.add(request);
	}

	/**
	 * Listener implementation for getting checkins in case of success result
	 */
	private class CheckinListener extends VolleySuccessListener<Checkin, JSONObject> {

		private Transport transport;

		private CheckinRequest requestObj;

		/**
		 * Constructor
		 *
		 * @param requestObj
		 */
		public CheckinListener(Transport transport, CheckinRequest requestObj) {
			this.requestObj = requestObj;
			this.transport = transport;
		}

		@Override
		public void onResult(Checkin checkin) {
			// Trip fields come from the sent request, not the response, and the check-in type is
			// fixed to train for every check-in made here.
			checkin.setFullNumber(requestObj.getFullNumber());
			checkin.setDepartTime(requestObj.getDepartTimePassenger());
			checkin.setDepartStationPassenger(requestObj.getDepartStationPassenger());
			checkin.setDepartStationTrain(requestObj.getDepartStationTrain());
			checkin.setArriveTime(requestObj.getArriveTimePassenger());
			checkin.setArriveStationPassenger(requestObj.getArriveStationPassenger());
			checkin.setArriveStationTrain(requestObj.getArriveStationTrain());
			checkin.setTarget(requestObj.getTarget());
			checkin.setCheckinType("train");
			try {
			// createIfNotExists returns the stored row when one with the same id exists, otherwise
			// inserts this one; the returned object is what gets linked to the People entry.
			checkin = dbHelper.getCheckinDao().createIfNotExists(checkin);
			People people = new People();
			// Name and avatar come from the profile proxy, while the user id comes from the app
			// preferences.
			ProfileProxy proxy = (ProfileProxy)Model.instance().getProxy("profile.proxy");
			people.setCheckin(checkin);
			Profile profile = proxy.getProfile();
			people.setAvatarUrl(profile.getAvatarUrl());
			people.setUserId(AppPreferences.INSTANCE.getUserId());
			people.setFirstName(profile.getFirstName());
			people.setLastName(profile.getLastName());
			transport.addPeople(people);
			// Volley delivers responses on the main thread, so the adapter can be refreshed
			// directly here.
			if(adapter != null) adapter.notifyDataSetChanged();
			Log.e("CheckinService", "user id : " + people.getUserId());
			} catch (SQLException e) {
				// On a database error the transport gets no new person and the adapter is not
				// notified.
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Listener implementation for removing the checkin in case of success result
	 */
	private class RemoveCheckinListener implements Response.Listener<JSONObject> {
		
		private Transport transport;
		
		private int checkinId;
		
		/**
		 * Constructor
		 * 
		 * @param transport
		 */
		public RemoveCheckinListener(Transport transport, int checkinId) {
			this.transport = transport;
			this.checkinId = checkinId;
		}

		@Override
		public void onResponse(JSONObject result) {
			try {
			// The row is deleted before the list is touched; if the delete throws, the in-memory
			// list stays as it was.
			dbHelper.getCheckinDao().deleteById(checkinId);
			List<People> listPeople = transport.getListPeople();
			int size = 0;
			// A null people list counts as empty, so the loop below does nothing.
			if(listPeople != null) {
				size = listPeople.size();
			}
			Log.e("CheckinService", "listPeople size : " + size);
			for(int i = 0; i < size; i++) {
				Log.e("CheckinService", listPeople.get(i).getUserId() + " : " + AppPreferences.INSTANCE.getUserId());
				// Only the first entry whose user id equals the current one is removed, and each
				// entry needs a non-null user id or equals throws. The break matters because
				// removal shifts later items and size no longer matches the list.
				if(listPeople.get(i).getUserId().equals(AppPreferences.INSTANCE.getUserId())) {
					listPeople.remove(i);
					if(adapter != null) adapter.notifyDataSetChanged();
					break;
				}
			}
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// The stored id is reset after every response, including one that hit a database
			// error.
			checkinId = 0;
		}
	}

	/**
	 * Listener, which listens errors and record it to log
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Errors are only logged; database, transport and adapter stay unchanged.
			Log.e(TAG, "count of rows : " + error.getMessage());
		}
	};
}
