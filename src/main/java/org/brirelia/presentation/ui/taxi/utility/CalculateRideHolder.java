/*
 * Indexes a list of ride prices by carrier id so that a price can be looked up by service id.
 */
package org.brirelia.presentation.ui.taxi.utility;

import android.util.SparseArray;

import java.util.List;

import org.brirelia.presentation.ui.taxi.entity.PriceOfRide;

/** Calculated ride prices by taxi service id. */
public class CalculateRideHolder {
    private final SparseArray<PriceOfRide> prices = new SparseArray<>();

    public CalculateRideHolder(List<PriceOfRide> priceList) {
        // A null list leaves the index empty, so every lookup returns null.
        if (priceList != null) {
            for (PriceOfRide price : priceList) {
                // If a carrier id appears more than once, the last price in the list wins.
                prices.put(price.getCarrierId(), price);
            }
        }
    }

    public PriceOfRide getPriceOfRide(int taxiServiceId) {
        return prices.get(taxiServiceId);
    }
}
