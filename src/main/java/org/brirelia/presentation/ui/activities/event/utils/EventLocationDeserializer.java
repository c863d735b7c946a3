/*
 * Turns a JSON array of location objects into a list of EventLocation entities, one per element,
 * in array order. Text fields are read strictly, while coordinates go through a lenient helper
 * that falls back to zero.
 */
package org.brirelia.presentation.ui.activities.event.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.brirelia.presentation.ui.activities.event.fragment.entity.EventLocation;

public class EventLocationDeserializer implements JsonDeserializer<List<EventLocation>> {


    @Override
    public List<EventLocation> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // The input must be an array of objects or the casts throw; address, image and name must
        // also be present as string values, or reading them throws.
        JsonArray array = (JsonArray) json;
        List<EventLocation> list = new ArrayList<>();

        for (JsonElement element : array) {
            EventLocation entity = new EventLocation();
            JsonObject obj = (JsonObject) element;
            entity.setAddress(obj.get("address").getAsString());
            entity.setImage(obj.get("image").getAsString());
            entity.setLat(getDouble(obj,"lat"));
            entity.setLng(getDouble(obj,"lng"));
            entity.setName(obj.get("name").getAsString());
            list.add(entity);
        }
        return list;
    }

    /**
     * Any failure while reading is swallowed and gives 0.0. A missing "lat" key or a value like
     * "abc" both yield 0.0, while the string "12.5" still parses to 12.5.
     */
    private double getDouble(JsonObject obj, String param) {
        double doubleParam = 0.0;
        try {
            doubleParam = obj.get(param).getAsDouble();
        } catch (Throwable ignored) {
        }
        return doubleParam;
    }

}
