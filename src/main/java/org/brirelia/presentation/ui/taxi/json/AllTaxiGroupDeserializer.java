/*
 * Turns a response object holding count, limit, offset and a riders array into an
 * AllGroupResponse. The three integers are copied first, then each element of riders is handed to
 * a Gson instance that has TaxiRideDeserializer registered for TaxiRide, and the resulting rides
 * are stored as one collection. The stored Context is passed on to every TaxiRideDeserializer so
 * that ride parsing can resolve a city from coordinates when a ride arrives without a city name.
 */
package org.brirelia.presentation.ui.taxi.json;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;

import org.brirelia.presentation.ui.taxi.entity.TaxiRide;
import org.brirelia.presentation.ui.taxi.utility.AllGroupResponse;

public class AllTaxiGroupDeserializer implements JsonDeserializer<AllGroupResponse> {

    /**
     * Kept only to hand to TaxiRideDeserializer, which needs it for the coordinate-based city
     * lookup.
     */
    private Context appContext;

    public AllTaxiGroupDeserializer(Context appContext) {
        this.appContext = appContext;
    }

    @Override
    public AllGroupResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        AllGroupResponse response = new AllGroupResponse();
        JsonObject jsonObject = (JsonObject) json;
        response.setCount(jsonObject.get("count").getAsInt());
        response.setLimit(jsonObject.get("limit").getAsInt());
        response.setOffset(jsonObject.get("offset").getAsInt());

        JsonArray rideArray = jsonObject.getAsJsonArray("riders");
        Collection<TaxiRide> taxiRides = new ArrayList<>();
        // An empty riders array yields an empty list, not null, so setTaxiRides receives a list
        // whenever this loop is reached.
        for(int i=0; i<rideArray.size();i++) {
            JsonObject ride = (JsonObject) rideArray.get(i);

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(TaxiRide.class, new TaxiRideDeserializer(appContext));
            Gson gson = gsonBuilder.create();


            TaxiRide taxiRide = gson.fromJson(ride, new TypeToken<TaxiRide>(){}.getType());
            taxiRides.add(taxiRide);
        }
        response.setTaxiRides(taxiRides);

        return response;
    }
}
