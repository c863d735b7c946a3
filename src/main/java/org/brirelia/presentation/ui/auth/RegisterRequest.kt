/*
 * Holds the fields of a registration request, which the caller sets after construction, and
 * serializes them to a JSON body. build uses Gson limited to @Expose fields, so every property
 * here is written under its snake-case name. Gson skips nulls by default, so unset String fields
 * are absent, while Int fields always appear, as 0 unless set. Unlike LoginAuth, the secret is not
 * derived here and stays null unless assigned.
 */
package org.brirelia.presentation.ui.auth

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import org.json.JSONException
import org.json.JSONObject
import org.brirelia.presentation.ui.hotels.IRequest
import org.brirelia.TrainesConfig

class RegisterRequest : IRequest {

    @Expose(serialize = true)
    @SerializedName("first_name")
    var firstName: String? = null
    @Expose(serialize = true)
    @SerializedName("last_name")
    var lastName: String? = null
    @Expose(serialize = true)
    @SerializedName("email")
    var email: String? = null
    /**
     * Stays 0 unless set; the companion's DEVICE_TYPE_ANDROID holds 1.
     */
    @Expose(serialize = true)
    @SerializedName("device_type")
    var deviceType: Int = 0
    @Expose(serialize = true)
    @SerializedName("soc_token")
    var socToken: String? = null
    @Expose(serialize = true)
    @SerializedName("soc_id")
    var socId: String? = null
    @Expose(serialize = true)
    @SerializedName("soc_net")
    var socNet: Int = 0
    @Expose(serialize = true)
    @SerializedName("avatar")
    var avatar: String? = null
    @Expose(serialize = true)
    @SerializedName("app_name")
    var appName: String? = null
    @Expose(serialize = true)
    @SerializedName("secret")
    var secret: String? = null


    @Expose(serialize = true)
    @SerializedName("city")
    var city: Int = 0

    @Expose(serialize = true)
    @SerializedName("password")
    var password: String? = null

    @Expose(serialize = true)
    @SerializedName("lang")
    var appLang: String? = null

    @Expose(serialize = true)
    @SerializedName("APP-ID")
    var appId: Int? = TrainesConfig.APP_ID


    companion object {

        var DEVICE_TYPE_ANDROID = 1
    }

    override fun build(): JSONObject? {
        val gson = GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
        val json = gson.toJson(this)
        try {
            return JSONObject(json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Returned only when JSONObject fails to parse Gson's output.
        return null
    }
}
