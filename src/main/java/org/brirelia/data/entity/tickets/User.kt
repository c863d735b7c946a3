/*
 * Ticket user record that Gson fills from the JSON keys user, email and phone, and that Android
 * passes between components as a Parcelable.
 */
package org.brirelia.data.entity.tickets

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class User(
        @SerializedName("user")
        @Expose
        var user: String? = null,
        @SerializedName("email")
        @Expose
        var email: String? = null,
        @SerializedName("phone")
        @Expose
        var phone: String? = null
) : Parcelable {
    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the three fields in a fixed order, and createFromParcel reads them back by position,
     * so any added field must take the same slot in both.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(user)
        parcel.writeString(email)
        parcel.writeString(phone)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<User> {
            override fun createFromParcel(parcel: Parcel): User {
                return parcel.run {
                    User(
                            readString(),
                            readString(),
                            readString()
                    )
                }
            }

            override fun newArray(size: Int): Array<User?> = arrayOfNulls(size)
        }
    }

}
