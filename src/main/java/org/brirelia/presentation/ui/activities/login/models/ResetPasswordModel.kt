/*
 * Builds the password reset request body: Gson serializes only exposed fields, and the resulting
 * string is reparsed into a JSONObject.
 */
package org.brirelia.presentation.ui.activities.login.models

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import org.json.JSONException
import org.json.JSONObject
import org.brirelia.presentation.ui.hotels.IRequest

class ResetPasswordModel(
    email: String?
) : IRequest {

    @SerializedName("email")
    @Expose(serialize = true)
    var email: String? = email

    override fun build(): JSONObject? {

        // Only @Expose fields are written, and Gson skips nulls by default, so a null email yields
        // {}.
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        val jsonString: String = gson.toJson(this)
        var jObjRequest: JSONObject? = null

        try {
            jObjRequest = JSONObject(jsonString)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return jObjRequest
    }
}
