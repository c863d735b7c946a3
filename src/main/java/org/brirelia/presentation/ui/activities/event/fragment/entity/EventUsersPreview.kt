package org.brirelia.presentation.ui.activities.event.fragment.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

/** A visitor shown in the event page's people preview (the event's "people" list). */
data class EventUsersPreview(
    @Expose
    @SerializedName("user_id")
    var userId: Long = 0,
    @Expose
    @SerializedName("first_name")
    var firstName: String? = null,
    @Expose
    @SerializedName("last_name")
    var lastName: String? = null,
    @Expose
    @SerializedName("avatar")
    var avatar: String? = null
) : Parcelable, Serializable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(userId)
        dest.writeString(firstName)
        dest.writeString(lastName)
        dest.writeString(avatar)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<EventUsersPreview> {
            override fun createFromParcel(parcel: Parcel) = EventUsersPreview(
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<EventUsersPreview?> = arrayOfNulls(size)
        }
    }
}
