/*
 * Ticket venue record that Gson fills from JSON keys such as address_en and country_code, and that
 * is passed between Android components as a Parcelable. writeToParcel and CREATOR must agree on
 * field order, because the parcel holds only nine untagged strings.
 */
package org.brirelia.data.entity.tickets

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Venue(
        @SerializedName("name")
        @Expose
        var name: String? = null,
        @SerializedName("address_en")
        @Expose
        var addressEn: String? = null,
        @SerializedName("city")
        @Expose
        var city: String? = null,
        @SerializedName("country")
        @Expose
        var country: String? = null,
        @SerializedName("country_code")
        @Expose
        var countryCode: String? = null,
        @SerializedName("map")
        @Expose
        var map: String? = null,
        @SerializedName("lat")
        @Expose
        var lat: String? = null,
        @SerializedName("lng")
        @Expose
        var lng: String? = null,
        @SerializedName("phone")
        @Expose
        var phone: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here is name, addressEn, city, country, countryCode, map, lat, lng, phone, which
     * matches the constructor's parameter order that createFromParcel relies on.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(addressEn)
        parcel.writeString(city)
        parcel.writeString(country)
        parcel.writeString(countryCode)
        parcel.writeString(map)
        parcel.writeString(lat)
        parcel.writeString(lng)
        parcel.writeString(phone)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Venue> {
            override fun createFromParcel(parcel: Parcel): Venue {
                return parcel.run {
                    // Each readString() fills the next constructor parameter, so the ninth read
                    // lands in phone; null fields come back as null because writeString accepts
                    // null.
                    Venue(
                            readString(),
                            readString(),
                            readString(),
                            readString(),
                            readString(),
                            readString(),
                            readString(),
                            readString(),
                            readString()
                    )
                }
            }

            // Gives the framework the typed array it needs when it unparcels a list of venues.
            override fun newArray(size: Int): Array<Venue?> = arrayOfNulls(size)
        }
    }
}
