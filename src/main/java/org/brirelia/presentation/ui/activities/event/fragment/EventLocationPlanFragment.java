/*
 * Full-screen plan of one event location, read from the local database by the id in the
 * EVENT_LOCATION_KEY argument. onCreate loads the location and sets the action bar title to its
 * name, keeping the old title. onStop puts the old title back. onCreateView shows a zoomable
 * image, the name and the address. The map menu item opens the coordinates in the Maps app when
 * that app can handle the intent.
 */
package org.brirelia.presentation.ui.activities.event.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.squareup.picasso.Picasso;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

import java.sql.SQLException;

import org.brirelia.R;
import org.brirelia.app.utils.Utils;
import org.brirelia.presentation.ui.activities.event.fragment.entity.EventLocation;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.utils.L;

public class EventLocationPlanFragment extends Fragment {

	public static final String FRAGMENT_TAG = EventLocationPlanFragment.class.getSimpleName();
	public static final String EVENT_LOCATION_KEY = "EVENT_LOCATION_KEY";

	private EventLocation mEventLocation;
	private CharSequence previousTitle;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_location_plan, container, false);
		// The root consumes every touch, so taps don't pass through to views lying beneath it in
		// the container.
		view.setOnTouchListener((v, event) -> true);
		ImageViewTouch imageView = (ImageViewTouch) view.findViewById(R.id.location_plan);
		// With no location loaded, the view keeps its layout defaults and no toast is shown.
		if (mEventLocation != null) {
			loadLogoImage(getActivity(), imageView, mEventLocation.getImage());
			if (!TextUtils.isEmpty(mEventLocation.getName())) {
				((TextView) view.findViewById(R.id.name)).setText(mEventLocation.getName());
			}
			if (!TextUtils.isEmpty(mEventLocation.getAddress())) {
				((TextView) view.findViewById(R.id.address)).setText(mEventLocation.getAddress());
			}
			Utils.INSTANCE.showToast(getResources().getString(R.string.tap_to_zoom), false);

		}
		return view;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// With no arguments there is no lookup and no title change, so previousTitle stays null.
		if(getArguments()==null) {
			return;
		}
		// A missing key gives id 0. queryForFirst returns null when no row matches, and the null
		// checks elsewhere handle that.
		long locationId = getArguments().getLong(EVENT_LOCATION_KEY, 0);
		try {
			getLocation(locationId);
			setTitle();
		} catch (SQLException e) {
			L.INSTANCE.e(e.toString());
		}
	}

	private void onShowLocationOnMap() {
		if(mEventLocation==null){
			Toast.makeText(getActivity(), "Error, haven't location info", Toast.LENGTH_SHORT).show();
			return;
		}
		// Double.toString always uses a dot as the decimal separator, whatever the locale. For
		// example, lat 50.45 and lon 30.52 give "geo:50.45,30.52?z=12&q=50.45,30.52".
		String lat = Double.toString(mEventLocation.getLat());
		String lon = Double.toString(mEventLocation.getLng());
		int zoom = 12;
		String uri = String.format("geo:%s,%s?z=%d&q=%s,%s",
				lat, lon, zoom, lat, lon);

		Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
				Uri.parse(uri));
		// The intent targets the Maps app by package and class, so no other map app is offered.
		intent.setClassName("com.google.android.apps.maps",
				"com.google.android.maps.MapsActivity");

		// Checking for a resolving activity first avoids the ActivityNotFoundException that
		// startActivity would throw.
		if (getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0)
			startActivity(intent);
		else {
			Toast.makeText(getActivity(), R.string.to_view_location_on_map_plaese_install_maps_app_,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.map_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if(id == R.id.action_map){
			onShowLocationOnMap();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * An empty or null URL shows the bundled default image instead.
	 */
	private void loadLogoImage(Context context, ImageViewTouch imageView, String imsgeUrl) {
		if (!TextUtils.isEmpty(imsgeUrl)) {
			Picasso.get().load(imsgeUrl).into(imageView);
			imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_HEIGHT);
			imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_WIDTH);
		} else {
			imageView.setImageResource(R.drawable.default_event_big);
		}
	}

	/**
	 * Passing false restores the saved title without capturing the current one. If no title was
	 * ever captured, this sets the title to null.
	 */
	@Override
	public void onStop() {
		super.onStop();
		initActionBarTitle(previousTitle,false);
	}

	/**
	 * ORMLite throws SQLException here, and onCreate catches it. The title is then left unchanged.
	 */
	private void getLocation(long locationId) throws SQLException {
		Dao<EventLocation, Integer> locationDao = OpenHelperManager.getHelper(getActivity(),
				DatabaseHelper.class).getDao(EventLocation.class);
		mEventLocation = locationDao.queryBuilder().where().eq("id",
				locationId).queryForFirst();
	}

	private void setTitle() {
		if (mEventLocation != null) {
			initActionBarTitle(mEventLocation.getName(),true);
		}
	}
	/**
	 * isExits true saves the current title into previousTitle before replacing it. The call only
	 * does anything when the host is an AppCompatActivity with a support action bar.
	 */
	private void initActionBarTitle(CharSequence title,boolean isExits) {
		if (getActivity() instanceof AppCompatActivity) {
			ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
			if (supportActionBar != null) {
				if(isExits)	previousTitle = supportActionBar.getTitle();
				supportActionBar.setTitle(title);
			}
		}

	}
}
