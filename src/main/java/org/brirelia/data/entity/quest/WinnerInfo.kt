/*
 * A quest winner that Gson reads from JSON and that can travel in a Parcel; writeToParcel and
 * CREATOR must keep the same field order.
 */
package org.brirelia.data.entity.quest

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

// Winner of a QR quest.
data class WinnerInfo(
    // Avatar's image link.
    @SerializedName("avatar")
    var avatar: String? = null,

    // First name user.
    @SerializedName("first_name")
    var firstName: String? = null,

    // Last name user.
    @SerializedName("last_name")
    var lastName: String? = null,

    // Points the winner earned.
    @SerializedName("points")
    var points: Int? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * Order is avatar, first name, last name, then a presence flag for points: 15 points writes 1
     * then 15, null writes only 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(avatar)
            writeString(firstName)
            writeString(lastName)
            points?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WinnerInfo> {
            override fun createFromParcel(parcel: Parcel) =
                WinnerInfo(
                    avatar = parcel.readString(),
                    firstName = parcel.readString(),
                    lastName = parcel.readString(),
                    points = if (parcel.readInt() != 0) parcel.readInt() else null
                )

            override fun newArray(size: Int): Array<WinnerInfo?> = arrayOfNulls(size)
        }
    }
}
