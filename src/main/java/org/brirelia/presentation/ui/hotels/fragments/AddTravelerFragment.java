/*
 * Provides a form for creating or editing a stored traveler, with first and last name, phone code,
 * phone number and email. When the arguments carry a non-negative travelerId, initView loads that
 * Traveler row and fills the form; otherwise the form starts empty. The accept menu item runs
 * done. That method validates every field through checkValue, writes the Traveler with
 * createOrUpdate, asks a TravelersListFragment found by its class-name tag to reload, and pops the
 * back stack. The spinner listener keeps phoneCode and phoneCodeId in fields that done reads when
 * it builds the row.
 */
package org.brirelia.presentation.ui.hotels.fragments;

import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Arrays;

import org.brirelia.R;
import org.brirelia.presentation.ui.core.BaseDBFragment;
import org.brirelia.presentation.ui.hotels.api.entities.Traveler;
import org.brirelia.presentation.ui.hotels.model.PhoneCodesAdapter;
import org.brirelia.presentation.ui.utils.FormEditText;
import org.brirelia.presentation.ui.utils.SystemUtils;

public class AddTravelerFragment extends BaseDBFragment {

	/**
	 * Set by the spinner listener from the country_codes string array; it stays null until the
	 * spinner reports a selection.
	 */
	private String phoneCode;
	/**
	 * Adapter row id of the chosen phone code. It is saved with the traveler and later passed back
	 * to setSelection, which uses it as a position.
	 */
	private int phoneCodeId;

	public static AddTravelerFragment newInstance(Bundle extra) {
		AddTravelerFragment fragment = new AddTravelerFragment();

		fragment.setArguments(extra);

		return fragment;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		String trackingId = getResources().getString(R.string.ga_trackingId);
		Tracker t = GoogleAnalytics.getInstance(getActivity()).newTracker(
				trackingId);
		t.setScreenName("AddTravelerFragment");
		t.send(new HitBuilders.EventBuilder().setCategory("ui_action")
				.setAction("open_screen").setLabel("Add Traveler Fragment")
				.build());
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Existing items are cleared so that only the accept action from hotel_accept is shown.
		menu.clear();
		inflater.inflate(R.menu.hotel_accept, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_open_order:
			try {
				// A database failure is only printed, and the screen stays open with the entered
				// values.
				done();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		}
		// Returning false lets the activity and other fragments still handle the same item.
		return false;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		Spinner spinner = (Spinner) getView().findViewById(
				R.id.spinnerPhoneCodes);
		PhoneCodesAdapter adapter = new PhoneCodesAdapter(getActivity());
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The code is looked up by spinner position, so the array must be in the same
				// order as the adapter's rows; position 2 picks the third entry of country_codes.
				phoneCode = Arrays.asList(
						getActivity().getResources().getStringArray(
								R.array.country_codes)).get(
						position);
				phoneCodeId = (int) id;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		int travelerId = getTravelerId();
		// Any id of zero or more means edit mode; -1 from getTravelerId means a new traveler.
		if (travelerId >= 0) {
			try {
				Dao<Traveler, Integer> dao = getHelper()
						.getDao(Traveler.class);
				// queryForFirst returns null when no row has this id.
				Traveler traveler = dao.queryBuilder().where()
						.eq("id", travelerId).queryForFirst();
				populateForm(traveler);
			} catch (SQLException e) {
				e.printStackTrace();
				showMessage("Unable to save your changes");
			}
		}
	}

	/**
	 * Returns -1 when there are no arguments or the travelerId key is absent, so an explicit 0
	 * still counts as an existing traveler.
	 */
	private int getTravelerId() {
		return getArguments() != null && getArguments().containsKey("travelerId") ? getArguments()
				.getInt("travelerId", -1) : -1;
	}

	private void populateForm(Traveler traveler) {
		setText(R.id.editTextFirstName, traveler.getFirstName());
		setText(R.id.editTextLastName, traveler.getLastName());
		setText(R.id.editTextPhoneNumber, traveler.getPhoneNumber());
		setText(R.id.editTextEmail, traveler.getEmail());

		Spinner spinner = (Spinner) getView().findViewById(R.id.spinnerPhoneCodes);
		spinner.setSelection(traveler.getPhoneCodeId());
	}

	private void done() throws SQLException {
		// Nothing is saved when any field fails, because checkValue has already shown the error
		// messages.
		if (checkValue()) {
			Traveler traveler = new Traveler();
			FormEditText editTextFirstName = (FormEditText) getView()
					.findViewById(R.id.editTextFirstName);
			FormEditText editTextLastName = (FormEditText) getView()
					.findViewById(R.id.editTextLastName);
			FormEditText editTextPhone = (FormEditText) getView()
					.findViewById(R.id.editTextPhoneNumber);
			FormEditText editTextEmail = (FormEditText) getView()
					.findViewById(R.id.editTextEmail);
			traveler.setEmail(editTextEmail.getText().toString());
			traveler.setPhoneNumber(editTextPhone.getText().toString());
			traveler.setLastName(editTextLastName.getText().toString());
			traveler.setFirstName(editTextFirstName.getText().toString());
			traveler.setPhoneCode(phoneCode);
			traveler.setPhoneCodeId(phoneCodeId);
			
			int travelerId = getTravelerId();
			// Without an id the row is inserted as new; with the id from the arguments,
			// createOrUpdate replaces the existing row with these values.
			if (travelerId >= 0) {
				traveler.setId(travelerId);
			}
			
			Dao<Traveler, Integer> travelerDAO = getHelper()
					.getDao(Traveler.class);
			travelerDAO.createOrUpdate(traveler);

			// The list fragment is found by a tag equal to its class name, and it is refreshed
			// only if it is still in the fragment manager.
			TravelersListFragment listFragment = (TravelersListFragment) getActivity()
					.getSupportFragmentManager().findFragmentByTag(
							TravelersListFragment.class.getName());
			if (listFragment != null) {
				listFragment.initList();
			}
			// The keyboard is hidden before leaving so that it does not stay open over the
			// previous screen.
			SystemUtils.hideKeyboard(editTextFirstName);
			getActivity().getSupportFragmentManager().popBackStack();
		}
	}

	private boolean checkValue() {
		// Every check runs even after one fails, so all invalid fields show their errors at once.
		boolean result = true;
		FormEditText editTextFirstName = (FormEditText) getView().findViewById(
				R.id.editTextFirstName);
		FormEditText editTextLastName = (FormEditText) getView().findViewById(
				R.id.editTextLastName);
		// The first name is trimmed before it is measured, so it must have 1 to 25 characters
		// after trimming; "  Ann " counts as 3.
		String firstName = editTextFirstName.getText().toString().trim();
		if (firstName.length() == 0 || firstName.length() > 25) {
			result = false;
			editTextFirstName.setError(getActivity().getString(
					R.string.input_first_name));
		}

		// The last name is measured untrimmed, so it must be 1 to 40 characters with spaces
		// included.
		String lastName = editTextLastName.getText().toString();
		if (lastName.length() == 0 || lastName.length() > 40) {
			result = false;
			editTextLastName.setError(getActivity().getString(
					R.string.input_last_name));
		}

		FormEditText editTextPhone = (FormEditText) getView().findViewById(
				R.id.editTextPhoneNumber);
		CharSequence phoneNumber = editTextPhone.getText();
		// The raw text is checked against the platform phone pattern, which sets no length limit
		// of its own.
		if (!isValidPhone(phoneNumber)) {
			result = false;
			editTextPhone.setError(getActivity().getString(
					R.string.input_your_phone_number));
		}

		FormEditText editTextEmail = (FormEditText) getView().findViewById(
				R.id.editTextEmail);
		CharSequence email = editTextEmail.getText();
		if (!isValidEmail(email)) {
			result = false;
			editTextEmail.setError(getActivity().getString(
					R.string.email_address_not_valid));
		}
		return result;
	}

	/**
	 * Null counts as invalid; otherwise the whole text must match the platform email pattern, not
	 * merely contain an address.
	 */
	public final static boolean isValidEmail(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
	}

	/**
	 * Follows the same rule as isValidEmail but uses the platform phone pattern.
	 */
	public final static boolean isValidPhone(CharSequence target) {
		if (target == null) {
			return false;
		} else {
			return Patterns.PHONE.matcher(target).matches();
		}
	}

	@Override
	protected int getContentView() {
		return R.layout.hotel_travelers_fragment;
	}

}
