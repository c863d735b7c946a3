/*
 * Fills a list with group taxi rides, one card per ride showing time, date, addresses, cost, the
 * owner's avatar, three seat buttons and a collapsible route map. getView inflates or reuses a
 * row, fills its text and starts its map: markers are placed at once, and a Volley route request
 * is sent whose parsed result is cached per ride in roadResponses. Tapping the collapse button
 * draws that cached route and toggles the map card. Seat taps flip adapter-level flags and
 * passengerCount, so that state is shared by every row. The join button hands its ride to a
 * listener taken from the context or set later.
 */
package org.brirelia.presentation.ui.taxi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.PolyUtil;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar;
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity;
import org.brirelia.presentation.ui.taxi.api.RoadRequest;
import org.brirelia.presentation.ui.taxi.entity.Passenger;
import org.brirelia.presentation.ui.taxi.entity.TaxiRide;
import org.brirelia.presentation.ui.taxi.pojo.RouteResponse;
import org.brirelia.presentation.ui.taxi.pojo.RowClickEvent;
import org.brirelia.presentation.ui.taxi.utility.Fonts;
import org.brirelia.presentation.ui.taxi.utility.util.ProfileUtil;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.taxi.view.NestedMapView;
import org.brirelia.presentation.ui.utils.DateFormatUtil;

public class GroupTaxiAdapter extends ArrayAdapter<TaxiRide> {

  /**
   * Starts at 1, goes up by one when a seat is taken and down by one when it is released; taking
   * the first and second seats gives 3, and releasing the first brings it back to 2.
   */
  private int passengerCount = 1;
  /**
   * One flag per seat button, toggled by the matching listener; they belong to the adapter, not to
   * a row.
   */
  private boolean isFirstSeatTaken = false;
  private boolean isSecondSeatTaken = false;
  private boolean isThirdSeatTaken = false;
  /**
   * Overwritten whenever a ride's markers or route request are set up, so they hold the
   * coordinates of whichever ride was handled last.
   */
  public LatLng from;
  public LatLng where;
  /**
   * Receives the ride when its join button is tapped; may stay null, in which case the tap does
   * nothing.
   */
  private OnJoinToRideClickListener mOnJoinToRideClickListener;
  /**
   * Filled asynchronously as route responses arrive and read when a map is expanded; nothing here
   * removes entries.
   */
  private final Map<TaxiRide, RouteResponse> roadResponses = new HashMap<>();

  public interface OnJoinToRideClickListener {

    public void joinToRideClickListener(TaxiRide taxiRide);

  }

  /**
   * Stored as the row's tag so that reused rows skip the view lookups; boundRide is the ride the
   * row currently shows and is what the map button uses to find its route.
   */
  protected class ViewHolder {
    @BindView(R.id.taxiRideCard)
    protected CardView taxiRideCard;
    @BindView(R.id.mapCard)
    protected CardView mapCard;
    @BindView(R.id.time)
    protected TextView time;
    @BindView(R.id.date)
    protected TextView date;
    @BindView(R.id.place_from)
    protected TextView placeFrom;
    @BindView(R.id.place_to)
    protected TextView placeTo;
    @BindView(R.id.cost)
    protected TextView cost;
    @BindView(R.id.mapview)
    protected NestedMapView map;
    @BindView(R.id.groupOwner)
    protected ImageView groupOwner;
    @BindView(R.id.join_group_btn)
    protected Button btnJoinOrBlaBlaCar;
    @BindView(R.id.companionGroup1)
    protected ImageView firstPassenger;
    @BindView(R.id.companionGroup2)
    protected ImageView secondPassenger;
    @BindView(R.id.companionGroup3)
    protected ImageView thirdPassenger;
    @BindView(R.id.collapse_group_map_btn)
    protected ImageButton collapseMapBtn;
    @BindView(R.id.layout_time_call_taxi)
    protected LinearLayout layoutTimeCallTaxi;
    @BindView(R.id.rideCostContainer)
    protected LinearLayout rideCostContainer;
    @BindView(R.id.scrollView)
    protected NestedScrollView mScrollView;
    protected TaxiRide boundRide;

    public ViewHolder(View view) {
      // Binding has to come first, because the fields are null until ButterKnife fills them.
      ButterKnife.bind(this, view);
      Fonts.INSTANCE.setFontRobotoLight(placeFrom);
      Fonts.INSTANCE.setFontRobotoLight(placeTo);
    }
  }

  /**
   * The adapter starts with an empty list, and rides are added through ArrayAdapter's own methods.
   * A context that implements the join callback becomes the listener, which
   * setOnJoinToRideClickListener can replace.
   */
  public GroupTaxiAdapter(Context context, NestedScrollView nestedScrollView) {
    super(context, R.layout.row_group_taxi_list, new ArrayList<TaxiRide>());
    if (context instanceof OnJoinToRideClickListener) {
      mOnJoinToRideClickListener = (OnJoinToRideClickListener) context;
    }
  }

  public void setOnJoinToRideClickListener(OnJoinToRideClickListener listener) {
    mOnJoinToRideClickListener = listener;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    final TaxiRide taxiRide = getItem(position);
    ViewHolder viewHolder;
    // A new row is inflated only when there is no view to reuse; otherwise the holder saved in the
    // tag is used.
    if (convertView == null) {
      convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_group_taxi_list, parent, false);
      viewHolder = new ViewHolder(convertView);
      convertView.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) convertView.getTag();
    }

    // The listener is replaced on every bind because a reused row may now show a different ride. A
    // logged-in user's tap posts the ride's id and status on the default EventBus; anyone else
    // gets the register snackbar.
    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (AppPreferences.INSTANCE.isUserLoggedIn()) {
          EventBus.getDefault().post(new RowClickEvent(taxiRide.getId(), taxiRide.getStatus()));
        } else {
          RegisterSnackBar.showSnackbar(v, getContext(), null);
        }
      }
    });

    // Each bind starts the row with its map collapsed, even if the reused row had it open.
    viewHolder.mapCard.setVisibility(View.GONE);
    // Keeps the first five characters of the ride time, so "14:30:00" becomes "14:30"; a shorter
    // string would make substring throw.
    viewHolder.time.setText(taxiRide.getTimeOfRide().substring(0, 5));
    // getTime is in seconds and the formatter takes milliseconds, so 90 becomes 90000; the long
    // literal keeps large values from overflowing int.
    viewHolder.date.setText(DateFormatUtil.getDdMmmDateFormat().format(taxiRide.getTime() * 1000L));
    viewHolder.placeFrom.setText(taxiRide.getAddressStringFrom());
    viewHolder.placeTo.setText(taxiRide.getAddressStringTo());
    viewHolder.cost.setText(taxiRide.getCost());

    initMap(taxiRide, viewHolder);
    // Looks for the passenger whose id equals the ride's owner and loads that avatar;
    // getPassengerId must not be null, and if several match the last one wins.
    if (taxiRide.getPassengers() != null) {
      for (Passenger passenger : taxiRide.getPassengers()) {
        if (passenger.getPassengerId().equals(taxiRide.getOwnerOnRide())) {
          downloadAvatar(viewHolder.groupOwner, passenger.getAvatarIcon());
        }
      }
    }

    // Each seat button gets a fresh toggle listener tied to this row's image and join button.
    viewHolder.firstPassenger.setOnClickListener(getFirstClickListener(viewHolder.firstPassenger, viewHolder.btnJoinOrBlaBlaCar, getContext()));

    viewHolder.secondPassenger.setOnClickListener(getSecondClickListener(viewHolder.secondPassenger, viewHolder.btnJoinOrBlaBlaCar, getContext()));

    viewHolder.thirdPassenger.setOnClickListener(getThirdClickListener(viewHolder.thirdPassenger, viewHolder.btnJoinOrBlaBlaCar, getContext()));

    viewHolder.groupOwner.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openProfile(taxiRide);
      }
    });

    viewHolder.collapseMapBtn.setOnClickListener(getMapClickListener(viewHolder, getContext()));
    // Hands the ride bound at this moment to the join callback, if one is set.
    viewHolder.btnJoinOrBlaBlaCar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (mOnJoinToRideClickListener != null) {
          mOnJoinToRideClickListener.joinToRideClickListener(taxiRide);
        }
      }
    });

    // Runs last so the seat visibility matches this ride even on a reused row.
    initFreePlace(taxiRide, viewHolder);
    return convertView;
  }

  private void initMap(final TaxiRide taxiRide, final ViewHolder viewHolder) {
    // Records the ride the row now shows, so the map button later looks up the route for this ride
    // rather than an earlier one.
    viewHolder.boundRide = taxiRide;
    // Passes the row's scroll view to the map view before its lifecycle starts.
    viewHolder.map.setViewParent(viewHolder.mScrollView);
    // The MapView needs onCreate and onResume before getMapAsync can deliver a map; here they run
    // on every bind, with no saved state.
    viewHolder.map.onCreate(null);
    viewHolder.map.onResume();
    viewHolder.map.setClickable(true);
    viewHolder.map.setFocusable(true);
    viewHolder.map.setDuplicateParentStateEnabled(false);
    viewHolder.map.getMapAsync(new OnMapReadyCallback() {
      @Override
      public void onMapReady(GoogleMap googleMap) {
        // Clearing first removes markers left by the ride a reused row showed before.
        googleMap.clear();
        setMapDirectionMarker(googleMap, taxiRide);
        roadRequest(taxiRide);
      }
    });
  }

  private void roadRequest(final TaxiRide taxiRide) {
    // Skips a null ride, missing coordinates, or a latitude of exactly 0.0 at either end, which is
    // taken to mean the point is not set.
    if (taxiRide == null || taxiRide.getCoordinates() == null || taxiRide.getCoordinates().getFromLat() == 0.0 || taxiRide.getCoordinates().getToLat() == 0.0) {
      return;
    }
    from = new LatLng(taxiRide.getCoordinates().getFromLat(), taxiRide.getCoordinates().getFromLng());
    where = new LatLng(taxiRide.getCoordinates().getToLat(), taxiRide.getCoordinates().getToLng());
    RoadRequest request = new RoadRequest(from, where, new Response.Listener<JSONObject>() {
      @Override
      public void onResponse(JSONObject response) {
        Gson gson = new Gson();
        // The JSON object is turned back into text so that Gson can map it onto RouteResponse; the
        // result is cached under the ride for the map button. No error listener is given, so a
        // failed request leaves no cache entry.
        RouteResponse routeResponse = gson.fromJson(response.toString(), new TypeToken<RouteResponse>(){}.getType());
        roadResponses.put(taxiRide, routeResponse);
      }
    }, null);
    RequestQueueUtil.addRequest(getContext(), request);
  }

  // Hides the seat buttons for places that are already occupied
  private void initFreePlace(TaxiRide taxiRide, ViewHolder viewHolder) {
    // Free places are the ride's capacity minus the passengers listed, with a null list counted as
    // 0. For example, capacity 4 with 2 passengers leaves 2 free, so only the third button is
    // hidden. Any other count, such as 3 or a negative number, leaves all three visible.
    int takenPlaces = taxiRide.getPassengers() == null ? 0 : taxiRide.getPassengers().size();
    int freePlaces = taxiRide.getPassengerCount() - takenPlaces;
    // All three buttons are made visible first, so that a reused row does not keep buttons hidden
    // for its previous ride.
    viewHolder.firstPassenger.setVisibility(View.VISIBLE);
    viewHolder.secondPassenger.setVisibility(View.VISIBLE);
    viewHolder.thirdPassenger.setVisibility(View.VISIBLE);
    switch (freePlaces) {
      case 0:
        viewHolder.firstPassenger.setVisibility(View.INVISIBLE);
        viewHolder.secondPassenger.setVisibility(View.INVISIBLE);
        viewHolder.thirdPassenger.setVisibility(View.INVISIBLE);
        break;
      case 1:
        viewHolder.secondPassenger.setVisibility(View.INVISIBLE);
        viewHolder.thirdPassenger.setVisibility(View.INVISIBLE);
        break;
      case 2:
        viewHolder.thirdPassenger.setVisibility(View.INVISIBLE);
        break;
    }
  }

  private void openProfile(final TaxiRide taxiRide) {
    // Opens the profile screen for the ride owner, whose id is passed under "key_profile_id".
    Intent intent = new Intent(getContext(), ProfileFragmentActivity.class);
    intent.putExtra("key_profile_id", taxiRide.getOwnerOnRide());
    getContext().startActivity(intent);
  }

  private void downloadAvatar(ImageView view, String url) {
    // Picasso loads the image and shows the default avatar if loading fails.
    try {
      Picasso.get()
          .load(Uri.parse(url))
          .error(R.drawable.default_avatar)
          .into(view);
    } catch (NullPointerException e) {
      // A null url makes Uri.parse throw NullPointerException, so in that case the default avatar
      // is set directly.
      view.setImageDrawable(getContext().getResources().getDrawable(R.drawable.default_avatar));
    }
  }

  private void setJoinButtonVisibility(Button btnJoinOrBlaBlaCar, int visibility) {
    // Whatever the seat flags are, the join button ends up with exactly the visibility requested.
    if (visibility == View.GONE && !isFirstSeatTaken && !isSecondSeatTaken && !isThirdSeatTaken) {
      btnJoinOrBlaBlaCar.setVisibility(visibility);
    } else {
      btnJoinOrBlaBlaCar.setVisibility(visibility);
    }
  }

  private void onMapDraw(GoogleMap map, final RouteResponse response) {
    // Decodes the route's encoded polyline into points; an empty point list skips the loop, so
    // nothing is drawn and the camera stays where it is.
    final List<LatLng> decoded = PolyUtil.decode(response.getPoints());
    final PolylineOptions polylineOptions = new PolylineOptions()
        .width(3)
        .color(Color.RED)
        .geodesic(false);


    final LatLngBounds.Builder bldr = new LatLngBounds.Builder();
    // Each pass extends the line and the bounds by one point, adds a polyline with the points so
    // far and fits the camera to them with 35 pixels of padding. Building the bounds inside the
    // loop means at least one point is always included, which LatLngBounds.build needs.
    for (int i = 0; i < decoded.size(); i++) {
      polylineOptions.add(decoded.get(i));
      bldr.include(decoded.get(i));
      map.addPolyline(polylineOptions);
      map.moveCamera(CameraUpdateFactory.newLatLngBounds(bldr.build(), 35));
    }

  }

  private void setMapDirectionMarker(GoogleMap map, TaxiRide taxiRide) {
    // Uses the same 0.0-latitude test as roadRequest, so markers and route request are skipped for
    // the same rides.
    if (taxiRide.getCoordinates() == null || taxiRide.getCoordinates().getFromLat() == 0.0 || taxiRide.getCoordinates().getToLat() == 0.0) {
      return;
    }

    from = new LatLng(taxiRide.getCoordinates().getFromLat(), taxiRide.getCoordinates().getFromLng());
    where = new LatLng(taxiRide.getCoordinates().getToLat(), taxiRide.getCoordinates().getToLng());

    // Marker A goes at the pickup point and marker B at the destination.
    MarkerOptions optionsOfFirstMarker = new MarkerOptions()
        .position(from)
        .icon(BitmapDescriptorFactory.fromResource(R.drawable.point_map_a));

    MarkerOptions optionsOfSecondMarker = new MarkerOptions()
        .position(where)
        .icon(BitmapDescriptorFactory.fromResource(R.drawable.point_map_b));


    map.addMarker(optionsOfFirstMarker);
    map.addMarker(optionsOfSecondMarker);

    LatLngBounds.Builder bldr = new LatLngBounds.Builder();
    bldr.include(from);
    bldr.include(where);
  }

  /**
   * For a logged-in user, the first tap puts the user's own avatar on the seat, adds one to
   * passengerCount, sets the flag and shows the join button. The next tap restores the plus icon,
   * subtracts one and hides the button. Others get the register snackbar, and no state changes.
   */
  private View.OnClickListener getFirstClickListener(final ImageView firstPassenger, final Button btnJoinOrBlaBlaCar, final Context context) {
    return new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        if (AppPreferences.INSTANCE.isUserLoggedIn()) {
          if (!isFirstSeatTaken) {
            downloadAvatar(firstPassenger, ProfileUtil.getProfile().getAvatarUrl());
            passengerCount++;
            isFirstSeatTaken = true;
            setJoinButtonVisibility(btnJoinOrBlaBlaCar, View.VISIBLE);
          } else {
            firstPassenger.setImageDrawable(context.getResources().getDrawable(R.drawable.join_plus));
            passengerCount--;
            isFirstSeatTaken = false;
            setJoinButtonVisibility(btnJoinOrBlaBlaCar, View.GONE);
          }
        } else {
          RegisterSnackBar.showSnackbar(v, context, null);
        }

      }
    };
  }

  /**
   * The same toggle as the first seat, but for the second button and isSecondSeatTaken.
   */
  private View.OnClickListener getSecondClickListener(final ImageView secondPassenger, final Button btnJoinOrBlaBlaCar, final Context context) {
    return new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        if (AppPreferences.INSTANCE.isUserLoggedIn()) {
          if (!isSecondSeatTaken) {
            downloadAvatar(secondPassenger, ProfileUtil.getProfile().getAvatarUrl());
            passengerCount++;
            isSecondSeatTaken = true;
            setJoinButtonVisibility(btnJoinOrBlaBlaCar, View.VISIBLE);
          } else {
            secondPassenger.setImageDrawable(context.getResources().getDrawable(R.drawable.join_plus));
            passengerCount--;
            isSecondSeatTaken = false;
            setJoinButtonVisibility(btnJoinOrBlaBlaCar, View.GONE);
          }
        } else {
          RegisterSnackBar.showSnackbar(v, context, null);
        }
      }
    };
  }

  /**
   * The same toggle as the first seat, but for the third button and isThirdSeatTaken.
   */
  private View.OnClickListener getThirdClickListener(final ImageView thirdPassenger, final Button btnJoinOrBlaBlaCar, final Context context) {
    return new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        if (AppPreferences.INSTANCE.isUserLoggedIn()) {
          if (!isThirdSeatTaken) {
            downloadAvatar(thirdPassenger, ProfileUtil.getProfile().getAvatarUrl());
            passengerCount++;
            isThirdSeatTaken = true;
            setJoinButtonVisibility(btnJoinOrBlaBlaCar, View.VISIBLE);
          } else {
            thirdPassenger.setImageDrawable(context.getResources().getDrawable(R.drawable.join_plus));
            passengerCount--;
            isThirdSeatTaken = false;
            setJoinButtonVisibility(btnJoinOrBlaBlaCar, View.GONE);
          }
        } else {
          RegisterSnackBar.showSnackbar(v, context, null);
        }
      }
    };
  }

  private View.OnClickListener getMapClickListener(final ViewHolder viewHolder, final Context context) {
    return new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Looks up the route cached for the ride this row shows now. If the response has not
        // arrived yet, the tap only toggles the card.
        final RouteResponse rowResponse = roadResponses.get(viewHolder.boundRide);
        if (rowResponse != null) {
          viewHolder.map.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
              // Drawing waits until the map has finished loading, because moving the camera to
              // fitted bounds needs the map laid out.
              googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                @Override
                public void onMapLoaded() {
                  onMapDraw(googleMap, rowResponse);
                }
              });
            }
          });
        }
        // A visible map is collapsed and shows the down arrow; otherwise it is expanded and shows
        // the up arrow.
        if (viewHolder.mapCard.getVisibility() == View.VISIBLE) {
          viewHolder.mapCard.setVisibility(View.GONE);
          viewHolder.collapseMapBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_down_arrow));
        } else if (viewHolder.map != null) {
          viewHolder.mapCard.setVisibility(View.VISIBLE);
          viewHolder.collapseMapBtn.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_up_arrow));
        }
      }
    };
  }

}
