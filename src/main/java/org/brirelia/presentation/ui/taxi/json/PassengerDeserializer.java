/*
 * Maps one passenger JSON object onto a Passenger by reading each expected key with a fixed
 * primitive type. Reading stops at the first key that is missing or of the wrong kind. The
 * exception is logged and the partly filled Passenger is still returned, so callers get every
 * field set before the failure and defaults for the rest.
 */
package org.brirelia.presentation.ui.taxi.json;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.brirelia.presentation.ui.taxi.entity.Passenger;

public class PassengerDeserializer implements JsonDeserializer<Passenger> {

    @Override
    public Passenger deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = (JsonObject) json;
        Passenger passenger = new Passenger();

        if (json != null) {
            try {

                // Order matters: the setters run top to bottom, so a bad rank_plus, for example,
                // leaves the passenger id set and every later field unset.
                passenger.setPassengerId(jsonObject.get("user_id").getAsString());
                passenger.setRankPlus(jsonObject.get("rank_plus").getAsInt());
                passenger.setRankMinus(jsonObject.get("rank_minus").getAsInt());
                passenger.setFromAddress(jsonObject.get("from_address").getAsString());
                passenger.setIsOwnerOnRide(jsonObject.get("is_owner").getAsInt());
                passenger.setFirstName(jsonObject.get("first_name").getAsString());
                passenger.setLastName(jsonObject.get("last_name").getAsString());
                passenger.setPhoneNumber(jsonObject.get("phone_number").getAsString());
                passenger.setComment(jsonObject.get("comment").getAsString());
                passenger.setShowLocation(jsonObject.get("show_location").getAsShort());
                passenger.setAvatarIcon(jsonObject.get("avatar").getAsString());

            } catch (Exception e) {
                Log.e(PassengerDeserializer.class.getSimpleName(), String.valueOf(e.getMessage()));
            }
        }

        return passenger;
    }
}
