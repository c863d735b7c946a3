/*
 * Builds the JSON body of a social-network login request. The constructor values, plus a derived
 * secret and the app ID, are serialized by Gson under their snake-case names. secret is computed
 * once when the object is created, so later changes to socialid or socialNetId do not update it.
 */
package org.brirelia.presentation.ui.auth

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import org.json.JSONException
import org.json.JSONObject
import org.brirelia.presentation.ui.core.EncryptUtils
import org.brirelia.presentation.ui.hotels.IRequest
import org.brirelia.TrainesConfig

class LoginAuth(
        @Expose(serialize = true)
        @SerializedName("soc_id")
        var socialid: String?,
        @Expose(serialize = true)
        @SerializedName("soc_net")
        var socialNetId: Int,
        @Expose(serialize = true)
        @SerializedName("app_name")
        var appName: String?,
        @Expose(serialize = true)
        @SerializedName("device_type")
        var deviceType: Int,
        @Expose(serialize = true)
        @SerializedName("soc_token")
        var socToken: String?,
        @Expose(serialize = true)
        @SerializedName("lang")
        var appLang: String?) : IRequest {


    // request signature derived from the social id and network
    @Expose(serialize = true)
    @SerializedName("secret")
    var secret: String? = EncryptUtils.md5("brirelia" + socialid + socialNetId);



    /**
     * Read from the app config when the object is created.
     */
    @Expose(serialize = true)
    @SerializedName("APP-ID")
    var appId: Int? = TrainesConfig.APP_ID


    override fun build(): JSONObject? {
        // Only @Expose fields are written, and Gson skips nulls by default, so a null social id,
        // token or language leaves its key out.
        val gson = GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create()
        val json = gson.toJson(this)
        try {
            return JSONObject(json)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Reached only when JSONObject rejects Gson's output, so callers get null.
        return null
    }
}
