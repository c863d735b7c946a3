/*
 * Flattens a JSON array of sponsor categories into one list of Sponsors for Gson. Each category
 * object holds a "name" and an "elements" array. Each element becomes a Sponsors that is stamped
 * with that category name and with the event id given to the constructor. For example, a "Gold"
 * category with two elements and a "Silver" category with one give three sponsors, and the first
 * two have nameCategory "Gold". Any field that is not present is set to an empty string.
 */
package org.brirelia.presentation.ui.activities.event.sponsor

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException

import java.lang.reflect.Type
import java.util.ArrayList

import org.brirelia.presentation.ui.activities.event.fragment.entity.Sponsors

/**
 * currentEventId links every parsed sponsor to one event, because the JSON itself carries no event
 * id.
 */
class SponsorDeserializer(private val currentEventId: Long) : JsonDeserializer<List<Sponsors>> {

    /**
     * The input must be an array of objects and each object needs an "elements" array, or the
     * casts and asJsonArray throw.
     */
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ArrayList<Sponsors> {
        val list = ArrayList<Sponsors>()

        for (jsonElement in json as JsonArray) {
            val jsonObject = jsonElement as JsonObject

            // A category without "name" gives its sponsors an empty nameCategory.
            var nameCategory = ""
            if (!jsonObject.isJsonNull && jsonObject.has("name")) {
                nameCategory = jsonObject.get("name").asString ?: ""
            }

            val elements = jsonObject.get("elements")
            for (element in elements.asJsonArray) {
                val sponsor = Sponsors()
                val elementsObject = element as JsonObject
                sponsor.nameCategory = nameCategory
                sponsor.eventId = currentEventId

                sponsor.name = if (!elementsObject.isJsonNull && elementsObject.has("name")) {
                    elementsObject.get("name").asString ?: ""
                } else {
                    ""
                }

                sponsor.description = if (!elementsObject.isJsonNull && elementsObject.has("description")) {
                    elementsObject.get("description").asString ?: ""
                } else {
                    ""
                }

                sponsor.image = if (!elementsObject.isJsonNull && elementsObject.has("image")) {
                    elementsObject.get("image").asString ?: ""
                } else {
                    ""
                }

                // The snake_case key "image_thumb" maps onto imageThumb.
                sponsor.imageThumb = if (!elementsObject.isJsonNull && elementsObject.has("image_thumb")) {
                    elementsObject.get("image_thumb").asString ?: ""
                } else {
                    ""
                }

                sponsor.link = if (!elementsObject.isJsonNull && elementsObject.has("link")) {
                    elementsObject.get("link").asString ?: ""
                } else {
                    ""
                }

                // Order is kept: categories in input order, with each category's elements in
                // order.
                list.add(sponsor)
            }
        }

        return list
    }
}
