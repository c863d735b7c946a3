/*
 * Shows one hotel's detail screen. It first fills rating, price, rooms, amenities and map from
 * extras on the host activity's intent, then fills or replaces them from a details request added
 * to the fragment's request queue. Other requests load existing check-ins, the guests for the
 * filter's date range and the event count. An action-bar check box drives check-in and check-out:
 * checking opens a date dialog and posts a check-in, unchecking posts a check-out, and each side
 * then saves or deletes a local history row on a background thread. The checkin and hotelDetails
 * fields are the state these callbacks share.
 */
package org.brirelia.presentation.ui.hotels.fragments;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.lang.reflect.Type;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.WMF;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.core.BaseDBFragment;
import org.brirelia.presentation.ui.activities.event.fragment.BaseFragmentActivity;
import org.brirelia.presentation.ui.core.IdObject;
import org.brirelia.presentation.ui.core.VolleyErrorListener;
import org.brirelia.presentation.ui.core.VolleySuccessListener;
import org.brirelia.presentation.ui.hotels.CheckinBox;
import org.brirelia.presentation.ui.hotels.CheckinHotel;
import org.brirelia.presentation.ui.hotels.CheckinLitener;
import org.brirelia.presentation.ui.hotels.HodelPhotosAdapter;
import org.brirelia.presentation.ui.hotels.api.GetHotelCheckinsJSONRequest;
import org.brirelia.presentation.ui.hotels.api.GetHotelDetailsJSONRequest;
import org.brirelia.presentation.ui.hotels.api.GetHotelEventsJSONRequest;
import org.brirelia.presentation.ui.hotels.api.GetHotelPeplesJSONRequest;
import org.brirelia.presentation.ui.hotels.api.HotelCheckInJSONRequest;
import org.brirelia.presentation.ui.hotels.api.HotelCheckOutJSONRequest;
import org.brirelia.presentation.ui.hotels.api.entities.Amenity;
import org.brirelia.presentation.ui.hotels.api.entities.HotelDetails;
import org.brirelia.presentation.ui.hotels.api.entities.HotelEventsResponse;
import org.brirelia.presentation.ui.hotels.api.entities.HotelImage;
import org.brirelia.presentation.ui.hotels.model.HotelsError;
import org.brirelia.presentation.ui.hotels.model.HotelsFilterConfig;
import org.brirelia.presentation.ui.hotels.model.HotelsVolleyErrorListener;
import org.brirelia.presentation.ui.hotels.model.HotelsVolleyErrorListenerImpl;
import org.brirelia.presentation.ui.hotels.model.local.AmenityLocal;
import org.brirelia.presentation.ui.hotels.model.local.HotelHistoryItem;
import org.brirelia.presentation.ui.profile.model.Profile;
import org.brirelia.presentation.ui.utils.GsonUtils;

public class HotelDetailsFragment extends BaseDBFragment implements View.OnClickListener {
	/**
	 * Null until a SupportMapFragment reports its map ready; updateLocationOnMap does nothing
	 * while it is null.
	 */
	private GoogleMap mGoogleMap;
	private FragmentActivity activity;
	/**
	 * Handles the hotel details response: it stores the result first, because the header tap
	 * handler, the description builders and the check-in dialog all read hotelDetails. Only then
	 * does it reveal the expand control, since showAllHotelDescription dereferences hotelDetails.
	 */
	private VolleySuccessListener<HotelDetails, JSONObject> succesListener = new VolleySuccessListener<HotelDetails, JSONObject>() {
		@Override
		public void onResult(HotelDetails response) {
			hotelDetails = response;
			getView().findViewById(R.id.showMoveDescription).setVisibility(View.VISIBLE);
			initHeader(response.getHotelImages());
			initHotelDescriptions();
			initMap(response);
			initAmenitesList(response);
		}


	};
	/**
	 * The current user's check-in at this hotel. It is set when the dialog confirms or restored by
	 * setCheckinId from the guest list, and checkout does nothing while it is null.
	 */
	private CheckinHotel checkin;
	/**
	 * Created in onCreateOptionsMenu, so it stays null until the menu exists;
	 * setCheckinBoxListener and confirmCheckinsLine both check for that.
	 */
	private CheckinBox checkinBox;
	/**
	 * Null until the details request succeeds; code reached before then must fall back to intent
	 * extras.
	 */
	private HotelDetails hotelDetails;
	private Profile userProfile;

	public HotelDetailsFragment() {
	}

	public static HotelDetailsFragment newInstance() {
		return new HotelDetailsFragment();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		userProfile = loadProfile();

		//ga
		String trackingId = getResources().getString(R.string.ga_trackingId);
		// Builds a new tracker from the configured id on each call and sends one open-screen
		// event.
		Tracker mTracker = GoogleAnalytics.getInstance(activity).newTracker(trackingId);
		mTracker.setScreenName("HotelDetailsFragment");
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("ui_action").setAction("open_screen").setLabel("Hotel Details Fragment").build());
	}


	@Override
	protected void initView(Bundle savedInstanceState) {
		activity = getActivity();
		setHasOptionsMenu(true);
		getView().findViewById(R.id.showMoveDescription).setOnClickListener(this);
		getView().findViewById(R.id.buttonBookNowDes).setOnClickListener(this);
		getView().findViewById(R.id.showMoreHotelDescription).setOnClickListener(this);
		getView().findViewById(R.id.buttonBookNow).setOnClickListener(this);
		getView().findViewById(R.id.tvAnotheCheckins).setOnClickListener(this);
		getView().findViewById(R.id.guests).setOnClickListener(this);
		getView().findViewById(R.id.events).setOnClickListener(this);

		// Paints map, amenities and hotel info from intent extras before any network data arrives,
		// so the screen is not empty while the details request is pending; the success listener
		// later calls the same init methods with the response.
		initMap(null);
		initAmenitesList(null);
		loadHotelDetails();
		// It is passed null here, so it renders only when the intent carries a hotelRating extra.
		initHotelInfo(null);
		// These three requests are independent and their responses can arrive in any order.
		loadCheckins();
		loadPeoples();
		loadEvents();
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.hotel_details, menu);
		MenuItem item = menu.findItem(R.id.action_checkin);
		// A new box is made on each menu creation, so a listener set on an earlier box does not
		// carry over until loadPeoples runs setCheckinBoxListener again.
		checkinBox = new CheckinBox(getActivity());
		MenuItemCompat.setActionView(item, checkinBox );
		MenuItemCompat.setShowAsAction(item, MenuItem.SHOW_AS_ACTION_ALWAYS);
	}

	private void checkin() {
		// The dialog opens with the dates of the current hotel filter as its defaults.
		HotelsFilterConfig filterConfig = HotelsFilterConfig.getConfig(activity);

		Bundle dateBundle = new Bundle();
		dateBundle.putLong("inDate", filterConfig.getDateFrom());
		dateBundle.putLong("outDate", filterConfig.getDateTo());
		CheckinDialog checkinDialog = CheckinDialog.newInstance(dateBundle);
		checkinDialog.setListener(new CheckinLitener() {
			@Override
			public void onCheckin(long inDate, long outDate) {
				// Each confirmed check-in replaces the previous checkin object, so a later
				// checkout uses the newest id.
				checkin = new CheckinHotel();
				// The intent stores hotelId as a long, and it is narrowed to int here.
				checkin.setHotelId((int) getActivity().getIntent().getLongExtra("hotelId", 0));
				// Divides by 1000, so a dialog value of 86,400,000 is sent as 86,400; outDate is
				// converted the same way.
				checkin.setInDate(inDate / 1000);
				checkin.setOutDate(outDate / 1000);

				// hotelDetails is still null if the details response has not arrived, and then the
				// name is left empty rather than failing.
				try {
					checkin.setName(hotelDetails.getName());
				} catch (NullPointerException e) {
					checkin.setName("");
				}

				checkin.setStars(activity.getIntent().getFloatExtra("hotelRating", 0));
				checkin.setPhotoUrl(activity.getIntent().getStringExtra("thumb"));
				checkin.setCity(getActivity().getIntent().getStringExtra("city"));

				HotelCheckInJSONRequest jsonRequest = new HotelCheckInJSONRequest(checkin, new VolleySuccessListener<IdObject, JSONObject>() {
					@Override
					public void onResult(IdObject response) {
						// The server id is copied onto the shared checkin before the history row
						// is saved, so the stored row carries it and a later checkout can send it.
						checkin.setId(response.getId());
						loadPeoples();
						saveHotelCheckinItem();
					}
				}, new VolleyErrorListener());
				getRequestQueue().add(jsonRequest);

				// Runs right after the check-in request is queued and does not wait for its
				// response, so the check-in list may be fetched before the new entry exists.
				loadCheckins();
			}
		});
		checkinDialog.setCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog unchecks the box again, so it does not show a check-in
				// that was never posted.
				checkinBox.setChecked(false);
			}
		});

		checkinDialog.show(activity.getSupportFragmentManager(), CheckinDialog.class.getName());
	}


	/**
	 * Reads price, currency and rate key from the intent and hands them with the current checkin
	 * to a thread that inserts the history row.
	 */
	private void saveHotelCheckinItem() {
		double price = getActivity().getIntent().getDoubleExtra("lowRate", 0);
		String currencyCode = getActivity().getIntent().getStringExtra("currencyCode");
		String rateKey = activity.getIntent().getStringExtra("rateKey");
		new HotelHistoryItemSave(checkin, price, currencyCode, rateKey).start();
	}


	/**
	 * Gathers the same values as saveHotelCheckinItem; the delete thread matches rows only by
	 * hotel id and the not-booked marker.
	 */
	private void deleteHotelCheckinItem() {
		double price = getActivity().getIntent().getDoubleExtra("lowRate", 0);
		String currencyCode = getActivity().getIntent().getStringExtra("currencyCode");
		String rateKey = activity.getIntent().getStringExtra("rateKey");
		new HotelHistoryItemDelete(checkin, price, currencyCode, rateKey).start();
	}

	/**
	 * Called from both outcomes of loadPeoples, so on the first load the box is listened to only
	 * after confirmCheckinsLine may have restored its checked state, and that restore is not
	 * handled as a new check-in.
	 */
	private void setCheckinBoxListener() {
		if (checkinBox == null) return;
		checkinBox.setChackedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking starts the dialog flow, while unchecking posts a checkout at once
				// without asking for confirmation.
				if (isChecked) {
					checkin();
				} else {
					checkinBox.setChecked(false);
					checkout();
				}
			}
		});
	}

	private void checkout() {
		// Without a known check-in there is no id to send, so unchecking then changes nothing on
		// the server or in the local history.
		if (checkin != null) {
			HotelCheckOutJSONRequest request = new HotelCheckOutJSONRequest(checkin.getId(), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					Log.e(getTag(), "response : " + response);
					// Both success and error reload the guest list, so the count and the box state
					// follow the server either way.
					loadPeoples();
				}
			}, new HotelsVolleyErrorListener() {
				@Override
				protected void onError(HotelsError hotelsError) {
					loadPeoples();
				}
			});
			getRequestQueue().add(request);
			// The local history row is deleted right away, without waiting for the checkout
			// response.
			deleteHotelCheckinItem();
		}

	}

	private void loadCheckins() {
		// Sends the hotel id from the intent and the stored user id. The response is only used to
		// reveal the other check-ins link when the list has at least one entry.
		GetHotelCheckinsJSONRequest request = new GetHotelCheckinsJSONRequest(getActivity().getIntent().getLongExtra("hotelId", 0), AppPreferences.INSTANCE.getUserId() ,new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				Log.e(getTag(), "response : " + response);

				// A TypeToken subclass keeps the generic element type, which Gson needs to build
				// CheckinHotel objects rather than plain maps.
				Type collectionType = new TypeToken<List<CheckinHotel>>() {
				}.getType();
				List<CheckinHotel> checkinList = GsonUtils.getGson().fromJson(
						response.toString(), collectionType);

				// An empty list returns without hiding the link, so a link already shown by
				// confirmCheckinsLine stays visible.
				if (checkinList.size() < 1) {
					return;
				} else {
					getView().findViewById(R.id.tvAnotheCheckins).setVisibility(View.VISIBLE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		});
		getRequestQueue().add(request);
	}

	/**
	 * Divides milliseconds since the epoch by 1000, 60 and 60, which gives whole hours: 7,200,000
	 * gives 2.
	 */
	public long days(Date d) {
		return d.getTime() / 1000 / 60 / 60;
	}

	/**
	 * Adds one day to the current local time; Calendar rolls the month and year over when needed.
	 */
	public Date nextDate() {
		Calendar currDate = Calendar.getInstance();
		currDate.add(currDate.DAY_OF_MONTH, 1);
		return currDate.getTime();
	}

	private void initHotelInfo(HotelDetails hotelDetails) {
		// Renders only when a rating extra is present or details are given, so a screen opened
		// without that extra keeps its layout defaults.
		if (!activity.getIntent().hasExtra("hotelRating") && hotelDetails == null) {
			return;
		}
		float rating = activity.getIntent().getFloatExtra("hotelRating", 0);
		double lowRate = activity.getIntent().getDoubleExtra("lowRate", 0);
		String currencyCode = activity.getIntent().getStringExtra("currencyCode");
		// roomsCount is stored as a float extra and truncated to int here.
		int roomsCount = (int) activity.getIntent().getFloatExtra("roomsCount", 0);

		LinearLayout linearLayout = (LinearLayout) getView().findViewById(R.id.layoutStars);
		fillRating(linearLayout, rating, R.drawable.ic_star_yellow, R.drawable.ic_half_star, R.drawable.ic_star_white);
		// Adding 0.49 before rounding turns any fraction of at least 0.01 into the next whole
		// number: 120.01 becomes 121 and 120.00 stays 120.
		setText(R.id.tvPrice, ("from " + (int) Math.round(lowRate + 0.49) + " " + currencyCode).toUpperCase());
		// Zero is treated like more than five, so 0 or 7 gives "5+ ROOMS AVAILABLE" and 3 gives "3
		// ROOMS LEFT".
		setText(R.id.tvRoomsLeft, (roomsCount == 0 || roomsCount > 5 ? "5+ rooms available" : roomsCount + " rooms left").toUpperCase());
	}

	/**
	 * Draws one full star per whole point, one half star for any fraction, then empty stars up to
	 * five. For 3.5 that is three full, one half and one empty; 4.2 gives four full and one half;
	 * a rating above 5 draws only full stars.
	 */
	private void fillRating(LinearLayout linearLayout, float rating, int fullStarResId, int halfStarResId, int emptyStarResId) {
		int counter = 0;
		linearLayout.removeAllViews();
		linearLayout.removeAllViews();
		for (int i = 0; i < (int) rating; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageResource(fullStarResId);
			linearLayout.addView(imageView);
			counter++;
		}
		if ((int) rating < rating) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageResource(halfStarResId);
			linearLayout.addView(imageView);
			counter++;
		}
		// fill the rest of the five slots with empty stars
		for (int i = counter; i < 5; i++) {
			ImageView imageView = new ImageView(getActivity());
			imageView.setImageResource(emptyStarResId);
			linearLayout.addView(imageView);
		}
	}

	private void loadHotelDetails() {
		long hotelId = activity.getIntent().getLongExtra("hotelId", 0);
		// The shared success listener applies the result, and errors go to the hotels error
		// handler bound to this fragment.
		GetHotelDetailsJSONRequest request = new GetHotelDetailsJSONRequest(hotelId, succesListener, new HotelsVolleyErrorListenerImpl(this));
		getRequestQueue().add(request);
	}

	private void updateLocationOnMap(final HotelDetails hotelDetails) {

		// Intent coordinates are used until details arrive, and then the details' own coordinates
		// take their place.
		double latitude = activity.getIntent().getDoubleExtra("lat", 0);
		double longitude = activity.getIntent().getDoubleExtra("long", 0);
		if (hotelDetails != null) {
			latitude = hotelDetails.getLatitude();
			longitude = hotelDetails.getLongitude();
		}

		// A zero latitude or longitude counts as missing, so the camera is not moved to such a
		// point.
		if (mGoogleMap != null && latitude != 0 && longitude != 0) {
			CameraUpdate center =
					CameraUpdateFactory.newLatLng(new LatLng(latitude,
							longitude));
			mGoogleMap.moveCamera(center);
			// Clearing removes the marker of an earlier call, so the call with details replaces
			// the one made from intent extras instead of adding a second pin.
			mGoogleMap.clear();
			mGoogleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin)));

			// The camera is centred first and the zoom to level 15 is animated after it.
			CameraUpdate zoom = CameraUpdateFactory.zoomTo(15);
			mGoogleMap.animateCamera(zoom);
		}
	}

	private void initHeader(List<HotelImage> hotelImages) {
		ViewPager view = (ViewPager) getView().findViewById(R.id.hotelpageadapter);
		// Three pages are kept on each side of the current photo so nearby pages stay loaded while
		// swiping.
		view.setOffscreenPageLimit(3);
		view.setOnTouchListener(new View.OnTouchListener() {
			float oldX = 0, newX = 0;
			float sens = 5;

			// Separates a tap from a swipe by the horizontal distance between down and up. Down at
			// 100 and up at 103 moves 3, which is under 5 and opens the gallery; up at 140 is a
			// swipe. Returning false in the swipe case lets the pager still handle it.
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						oldX = event.getX();
						break;

					case MotionEvent.ACTION_UP:
						newX = event.getX();
						// a tap without a swipe opens the gallery
						if (Math.abs(oldX - newX) < sens) {

                            // The gallery needs the loaded image list, so a tap before details
                            // arrive does nothing.
                            if(hotelDetails != null)
                                ((BaseFragmentActivity) activity).addFragment(HotelGalleryFragment.newInstanceHotelImage(hotelDetails.getHotelImages()), true, "");

							return true;
						}
						oldX = 0;
						newX = 0;
						break;
				}
				return false;
			}
		});

		view.setAdapter(new HodelPhotosAdapter(activity,  hotelImages));
	}

	private void initMap(final HotelDetails response) {
		// Looks the map up in this fragment's manager and returns quietly when the layout has no
		// such map fragment.
		SupportMapFragment mapFragment = (SupportMapFragment) getFragmentManager().findFragmentById(R.id.fragmentMapHome);
		if (mapFragment == null) return;
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap googleMap) {
				// Stored for updateLocationOnMap; the click handlers registered below open the
				// full map screen instead of moving this map.
				mGoogleMap = googleMap;
				mGoogleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
					@Override
					public void onMapClick(LatLng latLng) {
						openDetailsFragment();
					}
				});

				mGoogleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						openDetailsFragment();
						return false;
					}
				});

				mGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
				mGoogleMap.getUiSettings().setZoomControlsEnabled(false);
				// With scroll gestures off, touches on the small map reach the click handler
				// rather than panning.
				mGoogleMap.getUiSettings().setScrollGesturesEnabled(false);

				googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
					@Override
					public void onMapClick(LatLng latLng) {
						openDetailsFragment();
					}
				});

				googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
					@Override
					public boolean onMarkerClick(Marker marker) {
						openDetailsFragment();
						return false;
					}
				});

				// Positions the map once it is ready, with the response or, when null, with the
				// intent coordinates.
				updateLocationOnMap(response);
			}
		});

	}

	private void openDetailsFragment() {
		Bundle args = new Bundle();
		// Always uses the intent coordinates and name, even after details with their own
		// coordinates have loaded.
		double latitude = getActivity().getIntent().getDoubleExtra("lat", 0);
		double longitude = getActivity().getIntent().getDoubleExtra("long", 0);
		args.putDouble("latitude", latitude);
		args.putDouble("longitude", longitude);
		args.putString("hotelName", activity.getIntent().getStringExtra("name"));
		getMListener().onFragmentInteraction(WMF.Fragments.HotelOpenMapDetails_INDEX, args);
	}

	private void initAmenitesList(HotelDetails hotelDetails) {
		long amenityMask = activity.getIntent().getLongExtra("amenityMask", 0);
		// The details' amenity mask wins over the intent extra once details are present; the mask
		// is decoded into items by AmenityLocal.
		List<AmenityLocal> amenityLocalList = AmenityLocal.decodeAmenities(hotelDetails != null? hotelDetails.getAmenityMask(): amenityMask);
		LinearLayout container = (LinearLayout) getView().findViewById(R.id.hodelFeatureLayout);
		// Old rows are removed first, so the second call with details replaces the list built from
		// intent extras.
		container.removeAllViews();
		for (int i = 0, size = amenityLocalList.size(); i < size; i++) {
			container.addView(getAmenityView(amenityLocalList.get(i)));
		}
	}

	private View getAmenityView(AmenityLocal amenityLocal) {
		View amenityView = LayoutInflater.from(activity).inflate(R.layout.hotel_description_feature_item, null);
		ImageView imageView = (ImageView) amenityView.findViewById(R.id.ivIcon);
		imageView.setImageResource(amenityLocal.getIconResId());
		TextView textView = (TextView) amenityView.findViewById(R.id.tvTitle);
		textView.setText(amenityLocal.getTitleResId());
		return amenityView;
	}

	/**
	 * Only reached from the details success listener, after hotelDetails is set, because every
	 * section reads it. It builds one HTML block: a bold amenities heading with the amenity list,
	 * then each optional section only when its text is not null.
	 */
	private void initHotelDescriptions() {
		setText(R.id.hotelDescription, Html.fromHtml(StringEscapeUtils.unescapeHtml(hotelDetails.getPropertyDescription())));

		LinearLayout container = (LinearLayout) getView().findViewById(R.id.hotelDescriptionFeature);

		StringBuilder textBuilder = new StringBuilder();
		//amenities
		textBuilder.append("<b>")
				.append(getActivity().getString(R.string.property_amenities))
				.append("</b>")
				.append("<br />")
				.append(getAmenities(hotelDetails.getAmenitiesDescription()));

		//business amenities
		if(hotelDetails.getBusinessAmenitiesDescription() != null) {
			textBuilder.append("<br />")
					.append(hotelDetails.getBusinessAmenitiesDescription());
		}

		//room information
		if(hotelDetails.getRoomInformation() != null) {
			textBuilder.append("<br /><br />")
					.append(hotelDetails.getRoomInformation());
		}
		//check in instructions
		if(hotelDetails.getCheckInInstructions() != null) {
			// The break pair and the closing bold tag sit between the label and the instructions,
			// so the gap before the instructions is still inside the bold element.
			textBuilder.append("<br /><b>")
					.append(activity.getString(R.string.checkin_instructions))
					.append("<br /><br />")
					.append("</b>")
					.append(hotelDetails.getCheckInInstructions());
		}


		addDescriptionView(container, null, textBuilder.toString());
	}

	/**
	 * Puts the description, when not null, before two line breaks and one indented bullet line per
	 * amenity. With description X and amenities Pool and Gym the result is X, two breaks, then a
	 * bullet line for Pool and one for Gym; a null list gives only the two breaks.
	 */
	private String getAmenities(String description) {
		StringBuilder amentities = new StringBuilder("<br /><br />");
		List<Amenity> amenityList = hotelDetails.getAmenities();
		int amenitiesCount = amenityList != null ? amenityList.size() : 0;
		for (int i = 0; i < amenitiesCount; i++) {
			Amenity amenity = amenityList.get(i);
			amentities.append("&nbsp;&nbsp;&nbsp;&nbsp; &bull;")
					.append(amenity.getAmenity())
					.append("<br />");
		}

		if(description != null) {
			return description + amentities.toString();
		}

		return amentities.toString();
	}

	/**
	 * Hides the title view when the title is null or blank. A blank description returns before the
	 * view is added, so nothing is shown even when a title exists.
	 */
	private void addDescriptionView(LinearLayout linearLayout, String title, String description) {
		View view = LayoutInflater.from(activity).inflate(R.layout.hotel_description_feature, null);
		TextView titleTextView = (TextView) view.findViewById(R.id.tvHotelFeatureTitle);
		if (title == null || title.trim().length() <= 0) {
			titleTextView.setVisibility(View.GONE);
		} else {
			titleTextView.setText(title);
		}
		if (description == null || description.trim().length() <= 0) return;
		TextView descriptionTextView = (TextView) view.findViewById(R.id.tvDescriptionItem);
		// unescapeHtml runs first so escaped tags in the text become real markup before
		// Html.fromHtml styles it.
		descriptionTextView.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml(description)));
		linearLayout.addView(view);
	}



	@Override
	public void onClick(View v) {
		// Both book buttons open the same screen; the link, guests and events entries open their
		// list screens with no arguments.
		switch (v.getId()) {
			case R.id.showMoveDescription:
				showAllHotelDescription();
				break;
			case R.id.showMoreHotelDescription:
				hideAllHodelDescription();
				break;
			case R.id.buttonBookNow:
				openBookNowFragment();
				break;
			case R.id.buttonBookNowDes:
				openBookNowFragment();
				break;
			case R.id.tvAnotheCheckins:
				getMListener().onFragmentInteraction(WMF.Fragments.CheckinsListFragment_INDEX, null);
				break;
			case R.id.guests:
				getMListener().onFragmentInteraction(WMF.Fragments.PeoplesListFragment_INDEX, null);
				break;
			case R.id.events:
				getMListener().onFragmentInteraction(WMF.Fragments.EventsListFragment_INDEX, null);
				break;
		}
	}

	/**
	 * Passes only the hotel id from the intent to the booking screen.
	 */
	private void openBookNowFragment() {
		Bundle args = new Bundle();
		args.putLong("hotelId", activity.getIntent().getLongExtra("hotelId", 0));
		getMListener().onFragmentInteraction(WMF.Fragments.HotelBookNow_INDEX, args);
	}

	/**
	 * Expands only when the text is collapsed at four lines on API 16 or later, where getMaxLines
	 * exists. The text is set again each time, which needs hotelDetails.
	 */
	private void showAllHotelDescription() {
		TextView descriptionView = (TextView) getView().findViewById(R.id.hotelDescription);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && descriptionView.getMaxLines() == 4) {
			descriptionView.setMaxLines(Integer.MAX_VALUE);
			changeShowIcon(R.drawable.ic_expand);
			((TextView) getView().findViewById(R.id.showMoreHotelDescription)).setText(R.string.show_less);
		}
		descriptionView.setText(Html.fromHtml(StringEscapeUtils.unescapeHtml(hotelDetails.getPropertyDescription())));
	}

	/**
	 * Toggles the description: four lines expand to unlimited with show-less text and icon,
	 * anything else collapses back to four lines. Below API 16 it does nothing.
	 */
	private void hideAllHodelDescription() {
		TextView descriptionView = (TextView) getView().findViewById(R.id.hotelDescription);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			if (descriptionView.getMaxLines() == 4) {
				descriptionView.setMaxLines(Integer.MAX_VALUE);
				changeShowIcon(R.drawable.ic_expand);
				((TextView) getView().findViewById(R.id.showMoreHotelDescription)).setText(R.string.show_less);
			} else {
				changeShowIcon(R.drawable.ic_navigation_expand);
				((TextView) getView().findViewById(R.id.showMoreHotelDescription)).setText(R.string.show_more);
				descriptionView.setMaxLines(4);
			}
		}
	}

	/**
	 * Sets only the right-hand compound drawable of the toggle label.
	 */
	private void changeShowIcon(int resId) {
		((TextView) getView().findViewById(R.id.showMoreHotelDescription)).setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
	}


	/**
	 * Looks in the guest list for an entry whose user_id equals the loaded profile id. On a match
	 * it stores that entry's checkin_id, shows the link, checks the box and stops; with no match
	 * the link is hidden. A match counts only once the box exists, and a malformed entry is logged
	 * and skipped.
	 */
	private void confirmCheckinsLine(JSONArray array) {
		if (array == null && array.length() <= 0) {

		} else {
			boolean isMyCheckin = false;
			for (int i = 0; i < array.length(); i++) {
				try {
					String userId = array.getJSONObject(i).getString("user_id");
					if (userProfile.getId().equals(userId) && checkinBox != null) {
						setCheckinId(array.getJSONObject(i).getJSONObject("checkin").getInt("checkin_id"));
						isMyCheckin = true;
						getView().findViewById(R.id.tvAnotheCheckins).setVisibility(View.VISIBLE);
						checkinBox.setChecked(true);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (!isMyCheckin) {
				getView().findViewById(R.id.tvAnotheCheckins).setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Creates the checkin object when none exists, so a check-in found on the server can be
	 * checked out even though it was not made in this session.
	 */
	private void setCheckinId(int checkinId) {
		if (checkin == null) checkin = new CheckinHotel();
		checkin.setId(checkinId);
	}

	/**
	 * Requests guests for the hotel over the filter's date range and shows their count. The same
	 * response is used to restore the user's own check-in before the box listener is installed.
	 */
	private void loadPeoples() {
		long hotelId = activity.getIntent().getLongExtra("hotelId", 0);
		HotelsFilterConfig filterConfig = HotelsFilterConfig.getConfig(activity);
		GetHotelPeplesJSONRequest request = new GetHotelPeplesJSONRequest(hotelId, filterConfig.getDateFrom(), filterConfig.getDateTo(), new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) {
				TextView guestsText = (TextView) getView().findViewById(R.id.guestsCount);
				guestsText.setText(String.valueOf(response.length()));
				confirmCheckinsLine(response);
				setCheckinBoxListener();
			}
		}, new HotelsVolleyErrorListener() {
			@Override
			protected void onError(HotelsError hotelsError) {
				// The listener is installed even when the request fails, so the box still reacts
				// to the user.
				setCheckinBoxListener();
			}
		});


		getRequestQueue().add(request);
	}

	private void loadEvents() {
		HotelsFilterConfig filterConfig = HotelsFilterConfig.getConfig(getActivity());
		// No error listener is passed, so a failed request leaves the event count unchanged.
		GetHotelEventsJSONRequest request = new GetHotelEventsJSONRequest(activity.getIntent().getLongExtra("hotelId", 0), filterConfig.getDateFrom(), filterConfig.getDateTo(), new VolleySuccessListener<HotelEventsResponse, JSONObject>() {
			@Override
			public void onResult(HotelEventsResponse response) {
				// The count shown is the size of the returned events list.
				TextView guestsText = (TextView) getView().findViewById(R.id.eventsCount);
				guestsText.setText(String.valueOf(response.getEvents().size()));
			}
		}, null);
		getRequestQueue().add(request);
	}

	@Override
	protected int getContentView() {
		return R.layout.hotel_description_fragment;
	}

	/**
	 * Inserts one history row for a new check-in on its own thread, so the database write stays
	 * off the UI thread. The booking response id of -1 marks the row as not booked, and the delete
	 * thread uses the same marker to find it.
	 */
	final class HotelHistoryItemSave extends Thread {

		private CheckinHotel checkin;
		private double price;
		private String currencyCode;
		private String rateKey;

		public HotelHistoryItemSave(CheckinHotel checkin, double price, String currencyCode, String rateKey) {
			this.checkin = checkin;
			this.price = price;
			this.currencyCode = currencyCode;
			this.rateKey = rateKey;
		}

		@Override
		public void run() {
			// Each run builds the row from the values given to the constructor and the checkin it
			// holds.
			super.run();
			HotelHistoryItem hotelHistoryItem = new HotelHistoryItem();
			hotelHistoryItem.setImgUrl(checkin.getPhotoUrl());
			hotelHistoryItem.setCheckinId(checkin.getId());
			hotelHistoryItem.setHotelName(checkin.getName());
			hotelHistoryItem.setPrice((float) price);
			hotelHistoryItem.setCurrency(currencyCode);
			hotelHistoryItem.setStars(checkin.getStars());
			hotelHistoryItem.setRateKey(rateKey);
			hotelHistoryItem.setBookingResponseId(-1);
			hotelHistoryItem.setHotelId((int) checkin.getHotelId());
			hotelHistoryItem.setEmail("");
			// The city is read from the activity's intent on this background thread, not passed
			// in.
			hotelHistoryItem.setCity(getActivity().getIntent().getStringExtra("city"));

			try {
				Dao<HotelHistoryItem, Integer> dao = getHelper().getDao(HotelHistoryItem.class);
				// A failed insert is only logged, and the check-in on the server is kept.
				dao.create(hotelHistoryItem);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Deletes history rows for the checked-out hotel on its own thread, matching every row with
	 * that hotel id and the not-booked marker -1. Rows already tied to a booking response
	 * therefore stay.
	 */
	final class HotelHistoryItemDelete extends Thread {

		private CheckinHotel checkin;
		private double price;
		private String currencyCode;
		private String rateKey;

		public HotelHistoryItemDelete(CheckinHotel checkin, double price, String currencyCode, String rateKey) {
			this.checkin = checkin;
			this.price = price;
			this.currencyCode = currencyCode;
			this.rateKey = rateKey;
		}

		@Override
		public void run() {
			super.run();
			Integer notBookedId = -1;
			HotelHistoryItem hotelHistoryItem = new HotelHistoryItem();
			hotelHistoryItem.setImgUrl(checkin.getPhotoUrl());
			hotelHistoryItem.setCheckinId(checkin.getId());
			hotelHistoryItem.setHotelName(checkin.getName());
			hotelHistoryItem.setPrice((float) price);
			hotelHistoryItem.setCurrency(currencyCode);
			hotelHistoryItem.setStars(checkin.getStars());
			hotelHistoryItem.setRateKey(rateKey);
			hotelHistoryItem.setBookingResponseId(notBookedId);
			hotelHistoryItem.setHotelId((int) checkin.getHotelId());
			hotelHistoryItem.setEmail("");

			try {
				Dao<HotelHistoryItem, Integer> dao = getHelper().getDao(HotelHistoryItem.class);
				DeleteBuilder<HotelHistoryItem, Integer> deleteBuilder = dao.deleteBuilder();
				// The column names must match the ones HotelHistoryItem maps to, or the query
				// finds nothing.
				deleteBuilder.where()
						.eq("hotel_id", checkin.getHotelId())
						.and()
						.eq("booking_resp_id", notBookedId)
						.prepare();
				deleteBuilder.delete();

			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
	}

}
