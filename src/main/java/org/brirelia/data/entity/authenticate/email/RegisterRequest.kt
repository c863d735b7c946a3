/*
 * Gathers fields set by the caller and converts them to an org.json JSONObject through the
 * IRequest build method. Gson writes only @Expose fields under their @SerializedName keys, so the
 * companion's device type codes stay out of the output. Null fields are dropped because the Gson
 * instance is built without serializeNulls.
 */
package org.brirelia.data.entity.authenticate.email

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.json.JSONException
import org.json.JSONObject
import org.brirelia.presentation.ui.hotels.IRequest

class RegisterRequest : IRequest{

    @Expose(serialize = true)
    @SerializedName("email")
    var email: String? = null

    @Expose(serialize = true)
    @SerializedName("first_name")
    var firstName: String? = null

    @Expose(serialize = true)
    @SerializedName("last_name")
    var lastName: String? = null

    @Expose(serialize = true)
    @SerializedName("password")
    var password: String?= null

    @Expose(serialize = true)
    @SerializedName("secret")
    var secret: String? = null

    @Expose(serialize = true)
    @SerializedName("app_name")
    var appName: String? = null

    @Expose(serialize = true)
    @SerializedName("device_type")
    var deviceType: Int? = null


    companion object {
        /**
         * Mutable vars, not const, so any code can change these codes at runtime.
         */
        var DEVICE_TYPE_ANDROID: Int = 1
        var DEVICE_TYPE_IOS: Int = 2
    }

    // Serializes only the @Expose fields; returns null if the JSON can't be parsed back
    override fun build(): JSONObject? {
        // Makes @Expose an allow-list; without this call, unannotated fields would be serialized
        // too.
        val gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
        val json = gson.toJson(this)
        return try {
            JSONObject(json)
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }
}
