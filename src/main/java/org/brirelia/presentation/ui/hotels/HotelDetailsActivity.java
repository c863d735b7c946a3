package org.brirelia.presentation.ui.hotels;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import org.brirelia.R;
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
		setTheme(R.style.ToolBarTheme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_details);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getIntent().getStringExtra("name"));
		showVisitorsSubTitle();
		if (savedInstanceState == null) {
			addFragment(HotelDetailsFragment.newInstance(), false, "");
		}
	}

	public void showRoomNameSubTitle(String roomName) {
		getSupportActionBar().setSubtitle(roomName);
	}

	public void showVisitorsSubTitle() {
		HotelsFilterConfig config = HotelsFilterConfig.getConfig(this);
		getSupportActionBar().setSubtitle(config.getNumbAdults() + getString(R.string._adults));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onFragmentInteraction(int type, Bundle params) {
		switch (type) {
			case 113:
				addFragment(AvailableRoomsFragment.newInstance(params), true, "");
				break;
			case 116:
				addFragment(TravelersListFragment.newInstance(), true, "");
				break;
			case 117:
				addFragment(CardInfoFragment.newInstance(), true, "");
				break;
			case 118:
				addFragment(AddTravelerFragment.newInstance(params), true, "");
				break;
			case 124:
				addFragment(BookingFragment.newInstance(params), true, "");
				break;
			case 125:
				addFragment(BookingDetailsFragment.newInstance(params), true, "");
				break;
			case 128:
				addFragment(HotelBookingCancelFragment.newInstance(params), true, "");
				break;
			case 129:
				addFragment(CheckinsListFragment.newInstance(params), true, "");
				break;
			case 130:
				addFragment(PeoplesListFragment.newInstance(params), true, "");
				break;
			case 131:
				addFragment(EventsListFragment.newInstance(params), true, "");
				break;
		}
	}

	@Override
	public void showLoading(boolean visible) {
	}
}
