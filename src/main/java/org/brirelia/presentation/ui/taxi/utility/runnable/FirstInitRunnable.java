/*
 * Reverse-geocodes a device location into one address for a taxi fragment and hands the result
 * back through two callback interfaces. The constructor wires the callbacks by checking which
 * interfaces the fragment implements, and setLocation must be called before run because run reads
 * the location's coordinates. When a match is found, run calls locationInit, taxiCityInit, the
 * optional boardTaxiRequest and finally updateViewAfter, in that order.
 */
package org.brirelia.presentation.ui.taxi.utility.runnable;

import android.location.Address;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

import org.brirelia.presentation.ui.taxi.fragment.taxi_type_fragment.BaseTaxiFragment;

public class FirstInitRunnable implements Runnable {

    private int status;
    private Location location;
    private WeakReference<BaseTaxiFragment> mBaseTaxiFragmentWeakReference;
    private String mFragmentType;
    private OnFirstInitListener mOnFirstInitListener;
    private OnBoardRequestListener mOnBoardRequestListener;

    public FirstInitRunnable(int mStatus, BaseTaxiFragment mBaseTaxiFragment, String mFragType) {
        status = mStatus;
        mFragmentType = mFragType;
        mBaseTaxiFragmentWeakReference = new WeakReference<>(mBaseTaxiFragment);
        // Each listener is set only when the fragment implements that interface; otherwise it
        // stays null and run skips those calls.
        if (mBaseTaxiFragment instanceof OnFirstInitListener)
            mOnFirstInitListener = (OnFirstInitListener) mBaseTaxiFragment;
        if (mBaseTaxiFragment instanceof OnBoardRequestListener)
            mOnBoardRequestListener = (OnBoardRequestListener) mBaseTaxiFragment;
    }

    @Override
    public void run() {
        // The fragment must still be reachable through the weak reference and attached, otherwise
        // run does nothing and never asks it for a geocoder.
        if (mBaseTaxiFragmentWeakReference.get() != null && mBaseTaxiFragmentWeakReference.get().isAdded())
            try {
                List<Address> addresses = mBaseTaxiFragmentWeakReference.get().getGeoCoder()
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                // Only the first geocoder match is used, and an empty result triggers no callbacks
                // at all.
                if (addresses.size() != 0) {
                    Address address = addresses.get(0);
                    if (mOnFirstInitListener != null) {
                        mOnFirstInitListener.locationInit(new LatLng(address.getLatitude(), address.getLongitude()));
                        mOnFirstInitListener.taxiCityInit(address.getLocality());
                    }
                    // The board request fires only for the exact type string "BROAD TAXI" and only
                    // if the fragment implements OnBoardRequestListener.
                    if (mFragmentType.equals("BROAD TAXI"))
                        if (mOnBoardRequestListener != null)
                            mOnBoardRequestListener.boardTaxiRequest(address);
                    if (mOnFirstInitListener != null)
                        mOnFirstInitListener.updateViewAfter(status, location, address);
                }
            } catch (IOException e) {
                // A geocoder IOException is logged and ends the run with no callbacks.
                Log.e(BaseTaxiFragment.class.getSimpleName(), "FirstInitRunnable" + e);
            }
    }

    public void setLocation(Location mLocation) {
        location = mLocation;
    }

    public interface OnFirstInitListener {
        void locationInit(LatLng latLng);

        void taxiCityInit(String cityName);

        void updateViewAfter(int status, final Location location, final Address address);
    }

    public interface OnBoardRequestListener {
        void boardTaxiRequest(Address address);
    }
}
