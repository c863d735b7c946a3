/*
 * Gson model of a meeting from the server, with its user nested as a separate model. Each field is
 * filled from the JSON key named in its annotation. Gson ignores Kotlin nullability, so a missing
 * key can still leave a non-null field null.
 */
package org.brirelia.data.network.features.meetings.responses

import com.google.gson.annotations.SerializedName

data class QrMeetingResponse(

    @SerializedName("id")
    val id: String,

    @SerializedName("event")
    val event: String?,

    @SerializedName("user")
    val user: QrMeetingUserResponse,

    @SerializedName("crdate")
    val createDate: Long
) {

    /**
     * Of the user fields, only the id and both names are declared non-null.
     */
    data class QrMeetingUserResponse(

        @SerializedName("user_id")
        val id: String,

        @SerializedName("first_name")
        val firstName: String,

        @SerializedName("last_name")
        val lastName: String,

        @SerializedName("avatar_url")
        val avatar: String?,

        @SerializedName("company")
        val company: String?,

        @SerializedName("position")
        val position: String?,

        @SerializedName("city")
        val city: String?,

        @SerializedName("status")
        val status: String?
    )
}
