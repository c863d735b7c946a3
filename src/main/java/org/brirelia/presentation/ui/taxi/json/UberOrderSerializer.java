/*
 * Builds the order body for a ride with two extra identifiers: the carrier id and the uberId
 * string given at construction are added as carrier_id and uber_id. Otherwise it writes the same
 * keys as OrderTaxiSerializer, including date_of_ride and time_of_ride, which
 * TaxiOrderOnlineSerializer leaves out.
 */
package org.brirelia.presentation.ui.taxi.json;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.brirelia.presentation.ui.taxi.entity.TaxiRide;

public class UberOrderSerializer implements JsonSerializer<TaxiRide> {

    private int taxiServiceId;
    /**
     * Written as uber_id on every body; if null is passed in, Gson's addProperty stores a JSON
     * null for that key.
     */
    private String uberId;

    public UberOrderSerializer(int id, String uberId) {
        this.taxiServiceId = id;
        this.uberId = uberId;
    }

    @Override
    public JsonElement serialize(TaxiRide src, Type typeOfSrc, JsonSerializationContext context) {

        JsonObject jsonObject = new JsonObject();

        // The three object keys are added only when objId is non-zero; a ride with objId 0 sends
        // none of them.
        if (src.getObjId() != 0) {
            jsonObject.addProperty("obj_type", src.getObjType());
            jsonObject.addProperty("obj_id", src.getObjId());
            jsonObject.addProperty("before_obj", src.getBeforeObj());
        }
        jsonObject.addProperty("ride_from_address", src.getAddressStringFrom());
        jsonObject.addProperty("ride_to_address", src.getAddressStringTo());

        jsonObject.addProperty("from_lat", src.getCoordinates().getFromLat());
        jsonObject.addProperty("from_lng", src.getCoordinates().getFromLng());
        jsonObject.addProperty("to_lat", src.getCoordinates().getToLat());
        jsonObject.addProperty("to_lng", src.getCoordinates().getToLng());
        jsonObject.addProperty("cost", src.getCost());
        jsonObject.addProperty("date_of_ride", src.getDateOfRide());
        jsonObject.addProperty("time_of_ride", src.getTimeOfRide());
        jsonObject.addProperty("time", src.getTime());
        jsonObject.addProperty("passenger_count", src.getPassengerCount());
        jsonObject.addProperty("phone_number", src.getPhoneNumber());
        jsonObject.addProperty("carrier_id", taxiServiceId);
        jsonObject.addProperty("uber_id", uberId);

        return jsonObject;

    }

}
