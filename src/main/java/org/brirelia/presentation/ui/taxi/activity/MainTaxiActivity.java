/*
 * Hosts the taxi screens in one container. onCreate starts SavePhoneNumberService when online,
 * then checks Google Play Services and, only if they are available, puts the board fragment into
 * the container. While the activity is started, a nested listener registered on the default
 * EventBus adds rating, group, board or history fragments on top in answer to posted events.
 * onStop unregisters that listener and resets the ride shared through TaxiRideHolder. Back and the
 * home button pop one back-stack entry, or finish the activity once the stack is empty.
 */
package org.brirelia.presentation.ui.taxi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import de.greenrobot.event.EventBus;

import org.brirelia.R;
import org.brirelia.presentation.ui.Utils;
import org.brirelia.presentation.ui.activities.event.fragment.BaseFragmentActivity;
import org.brirelia.presentation.ui.taxi.fragment.GroupTaxiFragment;
import org.brirelia.presentation.ui.taxi.fragment.RatingPassengersFragment;
import org.brirelia.presentation.ui.taxi.fragment.TaxiHistoryFragment;
import org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment.BoardTaxiFragment;
import org.brirelia.presentation.ui.taxi.pojo.HistoryOpenEvent;
import org.brirelia.presentation.ui.taxi.pojo.RecreateRideEvent;
import org.brirelia.presentation.ui.taxi.pojo.RowClickEvent;
import org.brirelia.presentation.ui.taxi.service.SavePhoneNumberService;
import org.brirelia.presentation.ui.taxi.utility.TaxiRideHolder;
import org.brirelia.presentation.ui.taxi.utility.contract.CallTaxiContract;
import org.brirelia.presentation.ui.taxi.utility.util.GpsUtil;

/**
 * This activity used for display information
 * about taxi rides: the taxi board, ride groups,
 * passenger rating and ride history
 */
public class MainTaxiActivity extends BaseFragmentActivity {

	private final EventBusEventListener
			mEventBusEventListener = new EventBusEventListener();
	/**
	 * Assigned in onCreate only after the Play Services check passes; the event handlers use it.
	 */
	private FragmentManager fm;
	private ProgressBar progressSearchCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_taxi);
		saveTaxiPhoneNumbers();
		if(checkPlayServices()) {
			fm = getSupportFragmentManager();
			// After re-creation the fragment manager already holds the restored board under its
			// tag, so a new one is created only when none is found, which avoids two boards
			// stacked in the container.
			Fragment taxiListFragment = fm.findFragmentByTag(BoardTaxiFragment.FRAGMENT_TAG);
			if (taxiListFragment == null) {
				taxiListFragment = new BoardTaxiFragment();
				fm.beginTransaction().add(R.id.container, taxiListFragment, BoardTaxiFragment.FRAGMENT_TAG).commit();
			} else {
				fm.beginTransaction().attach(taxiListFragment).commit();
			}
		}
		initViews();
	}

	void initViews(){
		progressSearchCity = (ProgressBar) findViewById(R.id.progress_search_city);
	}

	/**
	 * Replaces any arguments with a single "ID" long; it must run before the transaction that adds
	 * the fragment.
	 */
	private void setIdInBundle(Fragment fragment, long id){
		Bundle bundle = new Bundle();
		bundle.putLong("ID", id);
		fragment.setArguments(bundle);
	}

	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
		// Registering here and unregistering in onStop means events reach the listener only while
		// the activity is started. EventBus throws if the same subscriber is registered twice, so
		// the two calls must stay paired.
		EventBus.getDefault().register(mEventBusEventListener);

		try {
			// A NullPointerException from GpsUtil is caught and logged so that onStart still
			// completes.
			GpsUtil.enableGPS(this);
		}
		catch (NullPointerException e){
			Log.e(GpsUtil.class.getSimpleName(), e.toString());
		}

	}
	
	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		EventBus.getDefault().unregister(mEventBusEventListener);
		// Clears the ride shared through TaxiRideHolder each time the activity leaves the
		// foreground.
		TaxiRideHolder.setTaxiRide(null);
		System.gc();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			backStack();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		backStack();
	}

	/**
	 * The board is added without a back-stack entry, so once every pushed screen is popped, back
	 * finishes the activity.
	 */
	private void backStack() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
				getSupportFragmentManager().popBackStack();
			} else {
				getSupportFragmentManager().popBackStack();
			}
		} else {
			finish();
		}
	}
	
	private void saveTaxiPhoneNumbers() {
		if (Utils.isOnline()) {
			Intent intent = new Intent(this, SavePhoneNumberService.class);
			startService(intent);
		}
	}

	/**
	 * return true if Google Play Services is available
	 * otherwise, displays error dialog if the error is recoverable,
	 * or a toast and finishes the activity, and return false
	 */
	private boolean checkPlayServices() {
		int googlePlayServicesCheck = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (googlePlayServicesCheck != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(googlePlayServicesCheck)) {
				showErrorDialog(googlePlayServicesCheck);
			} else {
				Toast.makeText(this, "This device is not supported.", Toast.LENGTH_LONG).show();
				finish();
			}
			// Both failure branches return false, so onCreate skips setting fm and adding the
			// board.
			return false;
		}
		return true;
	}

	void showErrorDialog(int code) {
		GooglePlayServicesUtil.getErrorDialog(code, 
				this, CallTaxiContract.REQUEST_CODE_RECOVER_PLAY_SERVICES).show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the menu has no items.
		return true;
	}

	public class EventBusEventListener {

		/**
		 * Acts only when no rating fragment exists. Status ACTIVE or WEIT opens a group fragment
		 * for the ride id; any other status opens the rating fragment. Each goes onto the back
		 * stack, so back returns to the board.
		 */
		public void onEventMainThread(RowClickEvent event) {
			long id = event.getId();
			short status = event.getStatus();
			Fragment checkFragment = fm.findFragmentByTag(RatingPassengersFragment.FRAGMENT_TAG);
			if (checkFragment == null && status != CallTaxiContract.TAXI_STATUS_ACTIVE && status != CallTaxiContract.TAXI_STATUS_WEIT) {
				RatingPassengersFragment fragmentRatingPassengers = new RatingPassengersFragment();
				setIdInBundle(fragmentRatingPassengers, id);
				// Pops back-stack entries named with the rating tag, together with those above
				// them, before adding the new one.
				fm.popBackStack(RatingPassengersFragment.FRAGMENT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				fm.beginTransaction()
						.add(R.id.container, fragmentRatingPassengers, RatingPassengersFragment.FRAGMENT_TAG)
						.addToBackStack(null).commit();
			} else if (checkFragment == null && status == CallTaxiContract.TAXI_STATUS_ACTIVE) {
				GroupTaxiFragment fragmentTaxi = new GroupTaxiFragment();
				setIdInBundle(fragmentTaxi, id);
				fm.beginTransaction()
						.add(R.id.container, fragmentTaxi, GroupTaxiFragment.FRAGMENT_TAG)
						.addToBackStack(null).commit();
			} else if (checkFragment == null && status == CallTaxiContract.TAXI_STATUS_WEIT) {
				GroupTaxiFragment fragmentTaxi = new GroupTaxiFragment();
				setIdInBundle(fragmentTaxi, id);
				fm.beginTransaction()
						.add(R.id.container, fragmentTaxi, GroupTaxiFragment.FRAGMENT_TAG)
						.addToBackStack(null).commit();
			}

		}

		public void onEventMainThread(RecreateRideEvent event) {
			BoardTaxiFragment boardTaxiFragment = BoardTaxiFragment.newInstance("RECREATE_TAXI", false);
			// Adds a fresh board built with "RECREATE_TAXI" without a back-stack entry.
			// commitAllowingStateLoss lets the commit go through even after state was saved, at
			// the cost of it being lost on restore.
			fm.beginTransaction().add(R.id.container, boardTaxiFragment, BoardTaxiFragment.FRAGMENT_TAG).commitAllowingStateLoss();
		}

		public void onEventMainThread(HistoryOpenEvent event){
			TaxiHistoryFragment taxiHistoryFragment = new TaxiHistoryFragment();
			// Added with a back-stack entry, so back closes the history and shows what was
			// beneath.
			fm.beginTransaction().add(R.id.container, taxiHistoryFragment, TaxiHistoryFragment.FRAGMENT_TAG)
					.addToBackStack(null).commitAllowingStateLoss();
		}
	}
}
