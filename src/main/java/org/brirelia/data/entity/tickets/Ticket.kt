/*
 * Gson fills the ticket and its nested Event from the verify answer. Both are Parcelable: the
 * ticket writes its three nested objects with writeParcelable and its strings after them, the
 * event writes its strings and its nullable times. Each CREATOR reads in exactly the order its
 * writeToParcel writes.
 */
package org.brirelia.data.entity.tickets

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A ticket as the ticket check (GET .../api/tickets/verify/{code}) returns it. */
data class Ticket(
        @SerializedName("event")
        @Expose
        var event: Event? = null,
        @SerializedName("venue")
        @Expose
        var venue: Venue? = null,
        @SerializedName("user")
        @Expose
        var user: User? = null,
        @SerializedName("price")
        @Expose
        var price: String? = null,
        @SerializedName("currency")
        @Expose
        var currency: String? = null
) : Parcelable {

    /** The event a ticket is for; times are in seconds. */
    data class Event(
            @SerializedName("title")
            @Expose
            var title: String? = null,
            @SerializedName("timezone")
            @Expose
            var timezone: String? = null,
            @SerializedName("when_start")
            @Expose
            var whenStart: Int? = null,
            @SerializedName("when_end")
            @Expose
            var whenEnd: Int? = null
    ) : Parcelable {
        /**
         * 0 because no file descriptors are written.
         */
        override fun describeContents(): Int = 0

        /**
         * writeValue tags each value with its type, so a null time survives the round trip instead
         * of turning into 0.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(title)
            parcel.writeString(timezone)
            parcel.writeValue(whenStart)
            parcel.writeValue(whenEnd)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<Event> {
                // readValue returns null for a null tag and an Integer otherwise, hence the cast
                // to Int?.
                override fun createFromParcel(parcel: Parcel): Event = Event(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readValue(Int::class.java.classLoader) as Int?,
                        parcel.readValue(Int::class.java.classLoader) as Int?
                )

                override fun newArray(size: Int): Array<Event?> = arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeParcelable records the class name before the contents and marks null, so a missing
        // event, venue or user comes back as null.
        parcel.writeParcelable(event, flags)
        parcel.writeParcelable(venue, flags)
        parcel.writeParcelable(user, flags)
        parcel.writeString(price)
        parcel.writeString(currency)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Ticket> {
            // Reads follow the write order (event, venue, user, price, currency), and each nested
            // object is rebuilt with the loader of its own class.
            override fun createFromParcel(parcel: Parcel): Ticket = Ticket(
                    parcel.readParcelable(Event::class.java.classLoader),
                    parcel.readParcelable(Venue::class.java.classLoader),
                    parcel.readParcelable(User::class.java.classLoader),
                    parcel.readString(),
                    parcel.readString()
            )

            override fun newArray(size: Int): Array<Ticket?> = arrayOfNulls(size)
        }
    }
}
