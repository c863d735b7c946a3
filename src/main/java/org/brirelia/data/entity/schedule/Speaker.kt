/*
 * A session speaker read by Gson that can also be put in a Parcel or serialized; writeToParcel and
 * the CREATOR companion handle the fields in one fixed order.
 */
package org.brirelia.data.entity.schedule

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A speaker of a schedule session ([Element.speakers]). */
data class Speaker(
    @Expose
    @SerializedName("id")
    var id: Int? = null,

    @Expose
    @SerializedName("user_id")
    var userId: Int = 0,

    @Expose
    @SerializedName("name")
    var name: String? = null,

    @Expose
    @SerializedName("avatar")
    var avatar: String? = null,

    @Expose
    @SerializedName("company")
    var company: String? = null,

    @Expose
    @SerializedName("position")
    var position: String? = null
) : Parcelable, Serializable {

    // The nullable id is written as a presence flag (1/0) followed by the value when present.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val id = this.id
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeInt(userId)
        parcel.writeString(name)
        parcel.writeString(avatar)
        parcel.writeString(company)
        parcel.writeString(position)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<Speaker> {
        override fun createFromParcel(parcel: Parcel): Speaker {
            // Arguments are read positionally in write order: the flag decides whether an id
            // follows, so for a parcel written with id = null the 0 is read and userId comes
            // straight after; reordering any write or read shifts every later field.
            return Speaker(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Speaker?> = arrayOfNulls(size)
    }
}
