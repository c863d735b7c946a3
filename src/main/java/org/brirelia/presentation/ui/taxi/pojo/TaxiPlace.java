/*
 * Immutable address paired with its coordinates. toString returns only the address, so adapters
 * that show items through toString, such as ArrayAdapter, display readable text.
 */
package org.brirelia.presentation.ui.taxi.pojo;

import com.google.android.gms.maps.model.LatLng;

/** A place suggested while typing an address. */
public class TaxiPlace {
    private String address;
    private LatLng latLng;

    public TaxiPlace(String address, LatLng latLng) {
        this.address = address;
        this.latLng = latLng;
    }

    public String getAddress() {
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    @Override
    public String toString() {
        return address;
    }
}
