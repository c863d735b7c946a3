/*
 * Wraps a language code as a request body. build() serializes only the @Expose fields with Gson,
 * which here is just lang, then parses that text into a JSONObject and returns null if the parse
 * throws.
 */
package org.brirelia.presentation.ui.language

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import org.json.JSONException
import org.json.JSONObject
import org.brirelia.presentation.ui.hotels.IRequest

class UserLanguageModel(
    @Expose(serialize = true)
    @SerializedName("lang")
    var lang: String?
) : IRequest {

    override fun build(): JSONObject? {
        val json = GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create()
            .toJson(this)

        return try {
            JSONObject(json)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }
}
