/*
 * Shows hotels from a search response as pins on a Google map and opens the details screen when a
 * pin's info window is tapped. initView embeds the nested MapFragment. That fragment fetches the
 * map asynchronously, stores it in the parent's mGoogleMap and then calls initMap. The response
 * and the map can arrive in either order. update() stores the response and redraws only if the map
 * already exists, while initMap draws whatever response is stored, so both orders end with pins
 * shown. Each marker's title holds its index in the response list, and the click listener reads
 * the hotel back through it.
 */
package org.brirelia.presentation.ui.hotels.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.activities.event.search.map.MapZoomLevelUtil;
import org.brirelia.presentation.ui.core.BaseFragment;
import org.brirelia.presentation.ui.core.BaseMapFragment;
import org.brirelia.presentation.ui.hotels.HotelDetailsActivity;
import org.brirelia.presentation.ui.hotels.HotelMapPopupAdapter;
import org.brirelia.presentation.ui.hotels.api.entities.Hotel;
import org.brirelia.presentation.ui.hotels.api.entities.HotelsSearchResponse;

public class HotelsMapFragment extends BaseFragment {


    /**
     * Package-visible so the nested MapFragment can set it. It stays null until the map is ready,
     * which update() checks before drawing.
     */
    GoogleMap mGoogleMap;
    /**
     * Latest response passed to update(), read again each time initMap redraws.
     */
    private HotelsSearchResponse hotelsResponse;

    public static HotelsMapFragment newInstance() {

        HotelsMapFragment fragment = new HotelsMapFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String trackingId = getResources().getString(R.string.ga_trackingId);
        Tracker tracker = GoogleAnalytics.getInstance(getActivity()).newTracker(trackingId);
        tracker.setScreenName("HotelsMapFragment");
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("ui_action")
                .setAction("open_screen")
                .setLabel("Hotels Map Fragment")
                .build());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // Puts the map child into the R.id.hotelsMap container of this fragment's layout.
        replaceFragment(new MapFragment(), false, R.id.hotelsMap);

    }

    /** The Google map in this fragment's view; a named class, as a fragment must be to be recreated. */
    public static class MapFragment extends BaseMapFragment {
            @Override
            public void onActivityCreated(Bundle savedInstanceState) {
                super.onActivityCreated(savedInstanceState);
                // The cast requires this map to be a child of HotelsMapFragment; any other parent
                // throws ClassCastException.
                final HotelsMapFragment parent = (HotelsMapFragment) getParentFragment();

                getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        // The map must be stored before initMap runs, because initMap reads
                        // mGoogleMap.
                        parent.mGoogleMap = googleMap;
                        parent.initMap();
                    }
                });
            }
    }


    private void initMap() {

        // Installed on every redraw; each new listener replaces the previous one on the map.
        mGoogleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {

                Intent intent = new Intent(getActivity(), HotelDetailsActivity.class);

                // The marker title holds the hotel's index in the response list
                Hotel hotel = hotelsResponse.getHotels().get(Integer.parseInt(marker.getTitle()));

                intent.putExtra("hotelId", hotel.getHotelId());
                intent.putExtra("hotelRating", hotel.getHotelRating());
                intent.putExtra("lowRate", hotel.getLowRate());
                intent.putExtra("roomsCount", hotel.getCurrentAllotment());
                intent.putExtra("currencyCode", hotel.getRateCurrencyCode());
                intent.putExtra("lat", hotel.getLatitude());
                intent.putExtra("long", hotel.getLongitude());
                intent.putExtra("name", hotel.getName());
                intent.putExtra("amenityMask", hotel.getAmenityMask());
                intent.putExtra("rateKey", hotel.getRateKey());
                intent.putExtra("thumb", hotel.getThumbNailUrl());
                startActivity(intent);
            }
        });

        // Removes the previous response's markers so repeated updates do not stack pins.
        mGoogleMap.clear();
        // With no response yet, the map stays empty but already has the click listener.
        if (hotelsResponse!=null && hotelsResponse.getHotels() !=null) {

            List<LatLng> list = new ArrayList<>();

            final List<Hotel> hotels = hotelsResponse.getHotels();
            for (int i = 0, size = hotels.size(); i < size; i++) {
                Hotel hotel = hotels.get(i);

                // Every hotel gets a marker, even one at zero coordinates. Its title is the
                // decimal index, for example "3" for the fourth hotel, which the click listener
                // parses back.
                mGoogleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(hotel.getLatitude(), hotel.getLongitude()))
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin))
                    .title(String.valueOf(i)));
                // Only hotels whose latitude and longitude are both nonzero feed the camera
                // bounds. A hotel at 0,0, or with just one zero coordinate, gets a pin but does
                // not widen the view.
                if (hotel.getLatitude() != 0 && hotel.getLongitude() != 0) {
                    LatLng latLng = new LatLng(hotel.getLatitude(), hotel.getLongitude());
                    list.add(latLng);
                }
            }

            // A null result skips the camera move and leaves the view where it is.
            final LatLngBounds latLonBound = MapZoomLevelUtil.setMarkers(list);
            if (latLonBound != null) {
                // The camera move runs 700 ms later on a Handler. This form of newLatLngBounds
                // needs the map view already measured, and padding 0 fits the points edge to edge.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLonBound, 0));
                    }
                }, 700);
            }
            // Info windows are built from the same hotels list that the marker titles index.
            mGoogleMap.setInfoWindowAdapter(new HotelMapPopupAdapter(getActivity(), hotels));
        }
    }


    @Override
    protected int getContentView() {
        // This layout must contain the R.id.hotelsMap container that initView fills.
        return R.layout.fragment_hotels_map;
    }

    public void update(HotelsSearchResponse hotelsResponse) {
        // Stored even without a map, so the first initMap picks it up later.
        this.hotelsResponse = hotelsResponse;
        if (mGoogleMap != null) {
            initMap();
        }
    }
}
