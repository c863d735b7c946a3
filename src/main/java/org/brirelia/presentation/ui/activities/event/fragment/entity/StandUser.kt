package org.brirelia.presentation.ui.activities.event.fragment.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A member of a stand's staff (GET .../get-stand-users). */
data class StandUser(
    @Expose
    @SerializedName("user_id")
    var userId: Int? = null,
    @Expose
    @SerializedName("first_name")
    var firstName: String? = null,
    @Expose
    @SerializedName("last_name")
    var lastName: String? = null,
    @Expose
    @SerializedName("avatar")
    var avatar: String? = null,
    @Expose
    @SerializedName("company")
    var company: String = "",
    @Expose
    @SerializedName("position")
    var position: String = "",
    @Expose
    @SerializedName("city")
    var city: String = ""
)
