/*
 * Hosts the hotel page and its booking flow in one activity. onCreate sets the toolbar title from
 * the "name" extra, shows the adult count as the subtitle and adds the details fragment. Later
 * fragments ask for the next screen through onFragmentInteraction, passing a WMF.Fragments index
 * and a Bundle. The subtitle is shared state that showRoomNameSubTitle and showVisitorsSubTitle
 * overwrite in turn.
 */
package org.brirelia.presentation.ui.hotels;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import org.brirelia.R;
import org.brirelia.presentation.ui.WMF;
import org.brirelia.presentation.ui.activities.event.fragment.BaseFragmentActivity;
import org.brirelia.presentation.ui.core.OnFragmentInteractionListener;
import org.brirelia.presentation.ui.hotels.fragments.AddTravelerFragment;
import org.brirelia.presentation.ui.hotels.fragments.AvailableRoomsFragment;
import org.brirelia.presentation.ui.hotels.fragments.BookingDetailsFragment;
import org.brirelia.presentation.ui.hotels.fragments.BookingFragment;
import org.brirelia.presentation.ui.hotels.fragments.CardInfoFragment;
import org.brirelia.presentation.ui.hotels.fragments.CheckinsListFragment;
import org.brirelia.presentation.ui.hotels.fragments.EventsListFragment;
import org.brirelia.presentation.ui.hotels.fragments.HotelBookingCancelFragment;
import org.brirelia.presentation.ui.hotels.fragments.HotelDetailsFragment;
import org.brirelia.presentation.ui.hotels.fragments.PeoplesListFragment;
import org.brirelia.presentation.ui.hotels.fragments.TravelersListFragment;
import org.brirelia.presentation.ui.hotels.model.HotelsFilterConfig;

/** A hotel's page (extra "hotelId", "name", ...) and the booking steps that follow it. */
public class HotelDetailsActivity extends BaseFragmentActivity implements OnFragmentInteractionListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate, so the views created from here on use it.
		setTheme(R.style.ToolBarTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_details);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
		showVisitorsSubTitle();
		// On recreation the fragment manager restores the fragments it had, so the first fragment
		// is added only on a fresh start.
		if (savedInstanceState == null) {
			// The first screen passes false here, while every step added from
			// onFragmentInteraction passes true.
			addFragment(HotelDetailsFragment.newInstance(), false, "");
		}
	}

	public void showRoomNameSubTitle(String roomName) {
		getSupportActionBar().setSubtitle(roomName);
	}

	public void showVisitorsSubTitle() {
		HotelsFilterConfig config = HotelsFilterConfig.getConfig(this);
		// Reads the saved filter on each call; with 2 adults the subtitle is "2" followed by the
		// _adults string.
		getSupportActionBar().setSubtitle(config.getNumbAdults() + getString(R.string._adults));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The toolbar's up arrow behaves exactly like the back button.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onFragmentInteraction(int type, Bundle params) {
		// An index with no case is ignored. TravelersListFragment and CardInfoFragment are built
		// without the Bundle; every other step receives it.
		switch (type) {
			case WMF.Fragments.HotelBookNow_INDEX:
				addFragment(AvailableRoomsFragment.newInstance(params), true, "");
				break;
			case WMF.Fragments.HotelTravelers_INDEX:
				addFragment(TravelersListFragment.newInstance(), true, "");
				break;
			case WMF.Fragments.HotelCreditCard_INDEX:
				addFragment(CardInfoFragment.newInstance(), true, "");
				break;
			case WMF.Fragments.HotelTravelersInfo_INDEX:
				addFragment(AddTravelerFragment.newInstance(params), true, "");
				break;
			case WMF.Fragments.BookingFragment_INDEX:
				addFragment(BookingFragment.newInstance(params), true, "");
				break;
			case WMF.Fragments.BookingDetailsFragment_INDEX:
				addFragment(BookingDetailsFragment.newInstance(params), true, "");
				break;
			case WMF.Fragments.HotelBookingCancel_INDEX:
				addFragment(HotelBookingCancelFragment.newInstance(params), true, "");
				break;
			case WMF.Fragments.CheckinsListFragment_INDEX:
				addFragment(CheckinsListFragment.newInstance(params), true, "");
				break;
			case WMF.Fragments.PeoplesListFragment_INDEX:
				addFragment(PeoplesListFragment.newInstance(params), true, "");
				break;
			case WMF.Fragments.EventsListFragment_INDEX:
				addFragment(EventsListFragment.newInstance(params), true, "");
				break;
		}
	}

	@Override
	public void showLoading(boolean visible) {
	}
}
