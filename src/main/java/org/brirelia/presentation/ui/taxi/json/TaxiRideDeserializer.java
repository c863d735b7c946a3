/*
 * Rebuilds a TaxiRide from a server ride object and links each nested part back to it. Plain
 * fields are copied first; coordinates and city are read by a default Gson, and passengers go
 * through a Gson carrying PassengerDeserializer. The date and clock time pass through three
 * stages, each able to overwrite the one before: the raw date, a time shifted by the device's zone
 * offset, and values derived from the time timestamp when a usable one is present.
 */
package org.brirelia.presentation.ui.taxi.json;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.TimeZone;

import org.brirelia.presentation.ui.taxi.entity.Coordinates;
import org.brirelia.presentation.ui.taxi.entity.Passenger;
import org.brirelia.presentation.ui.taxi.entity.RideCity;
import org.brirelia.presentation.ui.taxi.entity.TaxiRide;
import org.brirelia.presentation.ui.taxi.utility.util.RideCityUtil;
import org.brirelia.presentation.ui.taxi.utility.util.TimeUtil;

public class TaxiRideDeserializer implements JsonDeserializer<TaxiRide> {

    private Context mContext;

    public TaxiRideDeserializer(Context context) {
        mContext = context;
    }

    @Override
    public TaxiRide deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        JsonObject jsonObject = (JsonObject) json;

        TaxiRide taxiRide = new TaxiRide();
        taxiRide.setId(jsonObject.get("id").getAsLong());

        JsonObject coordinates = jsonObject.get("coordinates").getAsJsonObject();
        Gson gson = new Gson();

        Coordinates coord = gson.fromJson(coordinates, Coordinates.class);
        coord.setTaxiRide(taxiRide);
        taxiRide.setCoordinates(coord);

        taxiRide.setObjId(jsonObject.get("obj_id").getAsLong());
        taxiRide.setObjType(jsonObject.get("obj_type").getAsShort());
        taxiRide.setOwnerOnRide(jsonObject.get("owner_id").getAsString());
        taxiRide.setAddressStringFrom(jsonObject.get("ride_from_address").getAsString());
        taxiRide.setAddressStringTo(jsonObject.get("ride_to_address").getAsString());
        taxiRide.setPassengerCount(jsonObject.get("passenger_count").getAsInt());
        taxiRide.setCost(jsonObject.get("cost").getAsString());

        // The pattern y-M-d both parses and re-formats the date, so a month or day written with a
        // leading zero comes back without it; for example 05 becomes 5.
        SimpleDateFormat sdf = new SimpleDateFormat("y-M-d");
        // DateFormat.getInstance() carries the device's default zone, so parsing and formatting
        // use the same zone and the calendar date does not shift.
        sdf.setTimeZone(TimeZone.getTimeZone(SimpleDateFormat.getInstance().getTimeZone().getID()));
        Date d = null;
        try {
            d = sdf.parse(jsonObject.get("date_of_ride").getAsString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The raw string is stored first so that an unparseable date is kept as received; only a
        // successfully parsed date replaces it with the re-formatted form.
        taxiRide.setDateOfRide(jsonObject.get("date_of_ride").getAsString());
        if(d != null) {
            taxiRide.setDateOfRide(sdf.format(d));
        }

        String time = jsonObject.get("time_of_ride").getAsString();

        // Shift the ride time by the device's time zone offset on the ride date
        try {
            SimpleDateFormat stf = new SimpleDateFormat("HH:mm:ss");
            TimeZone tz = SimpleDateFormat.getInstance().getTimeZone();
            // The offset is taken at the ride date when that date parsed, so daylight-saving rules
            // for that day apply; otherwise the current instant is used.
            long tzOffset = tz.getOffset(d != null ? d.getTime() : System.currentTimeMillis());

            // stf parses and formats in the same device zone, so adding the offset moves the clock
            // time by that amount: at a steady UTC+3, 10:00:00 becomes 13:00:00, and 23:00:00
            // becomes 02:00:00 because the day is dropped and the date field is left untouched.
            long d1 = stf.parse(time).getTime() + tzOffset;
            String newTime = stf.format(new Date(d1));

            taxiRide.setTimeOfRide(newTime);
        } catch (ParseException e) {
            e.printStackTrace();
            // A time that does not match HH:mm:ss is stored as received.
            taxiRide.setTimeOfRide(jsonObject.get("time_of_ride").getAsString());
        }


        // A timestamp in seconds, when present, overrides the date and time strings
        JsonElement rideTime = jsonObject.get("time");
        // A JSON null leaves the date and time from the earlier steps in place.
        if (!rideTime.isJsonNull()) {
            Log.e(TaxiRideDeserializer.class.getSimpleName(), String.valueOf(rideTime.toString().trim().length()));
            // The length is that of the element's JSON text, so a string keeps its quotes: an
            // empty string prints as two characters and is skipped, as is any number under 100,
            // such as 90.
            if (rideTime.toString().trim().length() > 2) {
                try {
                    Long asLong = jsonObject.get("time").getAsLong();
                    Calendar calendar = Calendar.getInstance();
                    // time holds seconds, hence the multiplication by 1000 for Date's
                    // milliseconds; the calendar uses the device's default zone, and the strings
                    // derived from it replace both earlier results.
                    calendar.setTime(new Date(asLong * 1000L));
                    taxiRide.setTime(asLong);
                    taxiRide.setTimeOfRide(TimeUtil.getStringTime(calendar));
                    taxiRide.setDateOfRide(TimeUtil.getStringDate(calendar));
                } catch (NullPointerException | JsonSyntaxException | JsonIOException | UnsupportedOperationException e) {
                    e.printStackTrace();
                }
            }
        }

        taxiRide.setTaxiServiceName(jsonObject.get("taxi_service_name").getAsString());
        taxiRide.setCarIdentifier(jsonObject.get("car_identifier").getAsString());
        taxiRide.setStatus(jsonObject.get("status").getAsShort());

        JsonObject cityJsonObject = jsonObject.get("city").getAsJsonObject();
        Gson gson1 = new Gson();

        RideCity rideCity = gson1.fromJson(cityJsonObject, RideCity.class);
        // Must run after the coordinates are set, because a missing or empty city name is resolved
        // from the ride's starting coordinates.
        rideCity = checkCityNotNull(rideCity, taxiRide, mContext);

        rideCity.setTaxiRide(taxiRide);
        taxiRide.setCity(rideCity);

        Collection<Passenger> passengerCollection = new ArrayList<>();

        JsonArray passengerArray = jsonObject.getAsJsonArray("passengers");

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Passenger.class, new PassengerDeserializer());
        Gson gson2 = gsonBuilder.create();

        if (passengerArray != null) {

            for (JsonElement jsonElementPassenger : passengerArray) {
                if (jsonElementPassenger != null) {
                    Passenger passenger = gson2.fromJson(jsonElementPassenger, Passenger.class);
                    String phoneNumber = passenger.getPhoneNumber();

                    // Spaces in a non-empty phone number are turned into plus signs, so " 123 45"
                    // becomes "+123+45"; null or empty numbers are left alone.
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        phoneNumber = phoneNumber.replace(" ", "+");
                        passenger.setPhoneNumber(phoneNumber);
                    }

                    passenger.setTaxiRide(taxiRide);
                    passengerCollection.add(passenger);
                }
            }

            taxiRide.setPassengers(passengerCollection);
        }

        return taxiRide;
    }

    private RideCity checkCityNotNull(RideCity rideCity, TaxiRide taxiRide, Context context) {
        // A null name and an empty name are handled alike: both fall back to RideCityUtil with the
        // starting latitude and longitude, while any other name keeps the parsed city.
        if (rideCity.getName() == null) {
            LatLng coordinate = new LatLng(taxiRide.getCoordinates().getFromLat(), taxiRide.getCoordinates().getFromLng());
            return RideCityUtil.getCityFromLanLng(coordinate, context);
        } else {
            if (TextUtils.isEmpty(rideCity.getName())){
                LatLng coordinate = new LatLng(taxiRide.getCoordinates().getFromLat(), taxiRide.getCoordinates().getFromLng());
                return RideCityUtil.getCityFromLanLng(coordinate, context);
            } else
                return rideCity;
        }
    }

}
