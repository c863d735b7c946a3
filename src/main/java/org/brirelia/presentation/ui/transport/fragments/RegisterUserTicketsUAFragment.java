/*
 * Shows a registration form for ticket booking, prefilled from the stored profile. The menu action
 * validates the fields and, if they pass, sends them with a Volley request. On success it sets a
 * preference flag and, unless the form was opened for an air plane ticket, asks the
 * OrderSeatsFragment found by tag to book tickets and pops the back stack. Opening the view sends
 * an analytics screen event.
 */
package org.brirelia.presentation.ui.transport.fragments;

import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.regex.Pattern;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.core.BaseDBFragment;
import org.brirelia.presentation.ui.model.Model;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.profile.model.ProfileProxy;
import org.brirelia.presentation.ui.transport.api.RegisterUserJSONRequest;

public class RegisterUserTicketsUAFragment extends BaseDBFragment {

	/**
	 * Argument key telling whether the form was opened for an air plane ticket.
	 */
	public static final String AIR_PLANE_TICKET = "air_plane_ticket";

	private boolean isAirPlaneTicket;

	public static RegisterUserTicketsUAFragment newInstance(Bundle bundle) {
		RegisterUserTicketsUAFragment fragment = new RegisterUserTicketsUAFragment();
		fragment.setArguments(bundle);
		return fragment;
	}



	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		String tracker_id = getResources().getString(R.string.ga_trackingId);
		Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(tracker_id);
		t.setScreenName("RegisterUserTicketsUAFragment");
		t.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action")
				.setAction("open_screen")
				.setLabel("Register User Tickets UA Fragment")
				.build());
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		// Falls back to the creation arguments when there is no saved state; a missing key means
		// false.
		if (savedInstanceState == null) {
			savedInstanceState = getArguments();
		}
		if (savedInstanceState != null) {
			isAirPlaneTicket = savedInstanceState.getBoolean(AIR_PLANE_TICKET, false);
		}

		// The profile comes from the model proxy registered as "profile.proxy".
		Profile profile = ((ProfileProxy) Model.instance().getProxy("profile.proxy")).getProfile();
		// Null name parts are skipped; first name "Ann" with no last name gives "Ann ".
		setValue(R.id.editName, (profile.getFirstName() != null ? profile.getFirstName() + " " : "") + (profile.getLastName() != null ? profile.getLastName() : ""));
		setValue(R.id.editEmail, profile.getEmail());
		// Spaces are removed so a stored phone can pass the phone pattern; "+12 345 678 9012"
		// becomes "+123456789012".
		setValue(R.id.editPhone, profile.getPhone() != null ? profile.getPhone().replaceAll(" ", "") : "");
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu is cleared first so only this fragment's register action is shown.
		menu.clear();
		inflater.inflate(R.menu.register_user, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_register_user) {
			if (validate()) {
				registerUser();
			}
		}
		// Super is called even after the register action has been handled.
		return super.onOptionsItemSelected(item);
	}

	private void registerUser() {
		// Each submission creates its own request queue.
		RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
		Request request = new RegisterUserJSONRequest(getValue(R.id.editName), getValue(R.id.editEmail), getValue(R.id.editPhone), successListener, getErrorListener());
		requestQueue.add(request);
	}

	private Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			Log.e(getTag(), "response : " + response);
			// The flag is set before any navigation, so it is stored even when the fragment is
			// already detached.
			AppPreferences.INSTANCE.setRegisteredTicketsUA(true);
			// The air plane flow stays on this screen; the other flow continues booking in
			// OrderSeatsFragment, found by its class-name tag, and then goes back.
			if(!isAirPlaneTicket && getActivity() != null && getActivity().getSupportFragmentManager() != null) {
				OrderSeatsFragment orderSeatsFragment = (OrderSeatsFragment)getActivity().getSupportFragmentManager().findFragmentByTag(OrderSeatsFragment.class.getName());
				if(orderSeatsFragment != null){
					orderSeatsFragment.bookTickets();
				}
				getActivity().getSupportFragmentManager().popBackStack();
			}
		}
	};


	/**
	 * Checks run in order and stop at the first failure, showing one message: name length 3 to 128
	 * inclusive, an email matching Patterns.EMAIL_ADDRESS, then the phone.
	 */
	private boolean validate() {
		boolean valid = true;
		boolean isFirstNameTextLengthOK = getValue(R.id.editName).length() >= 3;
		boolean isFirstNameTextLengthNotTooLong = getValue(R.id.editName).length() <= 128;

		if (isFirstNameTextLengthOK == false) {
			valid = false;
			showMessage("Name should have at least 3 characters.");
			return valid;
		}
		if (isFirstNameTextLengthNotTooLong == false) {
			valid = false;
			showMessage("Name should have less then 128 characters.");
			return valid;
		}
		if (!android.util.Patterns.EMAIL_ADDRESS.matcher(getValue(R.id.editEmail)).matches()) {
			valid = false;
			showMessage("Please enter valid email address");
			return valid;
		}
		// An optional leading plus, then 10 to 15 digits with no separators: "+1234567890" passes,
		// "123-456-7890" fails.
		Pattern PHONE_PATTERN = Pattern.compile("^[+]?[0-9]{10,15}$");
		if (!PHONE_PATTERN.matcher(getValue(R.id.editPhone)).matches()) {
			valid = false;
			showMessage("Please enter valid phone");
			return valid;
		}
		return valid;
	}

	/**
	 * Requires the view to exist; it reads the current text of the field with that id.
	 */
	private String getValue(int id) {
		return ((EditText) getView().findViewById(id)).getText().toString();
	}

	private void setValue(int id, String value) {
		((EditText) getView().findViewById(id)).setText(value);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the menu on resume so this fragment's items replace those of the previous
		// screen.
		getActivity().invalidateOptionsMenu();
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_register_user;
	}

}
