/*
 * Holds user profile fields parsed from JSON by Gson and makes them Parcelable. The five Strings
 * are written in declaration order with writeString, which accepts null, and userId follows as a
 * presence flag plus value. createFromParcel reads them in that same order, so any field that is
 * added or moved must change in both methods.
 */
package org.brirelia.data.entity.quest

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

// User info entity.
data class UserInfo(
    // Avatar's image link.
    @SerializedName("avatar")
    var avatar: String? = null,

    // Company user belongs to.
    @SerializedName("company")
    var company: String? = null,

    // First name user.
    @SerializedName("first_name")
    var firstName: String? = null,

    // Last name user.
    @SerializedName("last_name")
    var lastName: String? = null,

    // User's position name.
    @SerializedName("position")
    var position: String? = null,

    // User id.
    @SerializedName("user_id")
    var userId: Int? = null
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // This string order defines the parcel layout that createFromParcel reads back field
            // by field.
            writeString(avatar)
            writeString(company)
            writeString(firstName)
            writeString(lastName)
            writeString(position)
            // userId = 42 writes 1 then 42, while null writes only 0, since a bare Int cannot
            // express absence.
            userId?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserInfo> {
            override fun createFromParcel(parcel: Parcel) =
                UserInfo(
                    avatar = parcel.readString(),
                    company = parcel.readString(),
                    firstName = parcel.readString(),
                    lastName = parcel.readString(),
                    position = parcel.readString(),
                    userId = if (parcel.readInt() != 0) parcel.readInt() else null
                )

            override fun newArray(size: Int): Array<UserInfo?> = arrayOfNulls(size)
        }
    }
}
