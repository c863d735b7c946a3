package org.brirelia.presentation.ui.taxi.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** Calculated cost of a ride for one taxi service: one price, or a list of tariffs. */
public class PriceOfRide implements Serializable {

    /**
     * OrderTaxiFragment looks prices up by this id, using the id of the taxi service.
     */
    @SerializedName("carrier_id")
    private int carrierId;

    @SerializedName("price")
    private String price;

    /**
     * When this list is non-empty, OrderTaxiFragment offers these tariffs in RidePricesDialog
     * instead of using price.
     */
    @SerializedName("prices")
    private List<Price> prices;

    public int getCarrierId() {
        return carrierId;
    }

    public String getPrice() {
        return price;
    }

    public List<Price> getPrices() {
        return prices;
    }

    /**
     * This class is Serializable because the list travels to RidePricesDialog inside a Bundle.
     */
    public static class Price implements Serializable {
        @SerializedName("name")
        private String name;

        @SerializedName("price")
        private String price;

        @SerializedName("distance")
        private String distance;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getDistance() {
            return distance;
        }
    }
}
