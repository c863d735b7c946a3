/*
 * Holds a user's id, name and avatar URL that Gson reads from JSON; every field is nullable, so a
 * missing key leaves null.
 */
package org.brirelia.data.entity.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class User(
    @field:SerializedName("user_id")
    @field:Expose(serialize = true)
    var userId: Long? = null,
    @field:SerializedName("name")
    @field:Expose(serialize = true)
    var name: String? = null,
    @field:SerializedName("avatar_url")
    @field:Expose(serialize = true)
    var avatarUrl: String? = null
)
