/*
 * Defines a schedule day record that Gson fills from JSON, ORMLite stores keyed by id, and Android
 * parcels. The parcel layout is the id flag, the id when present, then title and date, and
 * createFromParcel must read them in that order.
 */
package org.brirelia.data.entity.schedule

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
data class ScheduleDay(
    @SerializedName("id")
    @DatabaseField(id = true)
    var id: Int? = null,

    @SerializedName("title")
    @DatabaseField
    var title: String? = null,

    @SerializedName("date")
    @DatabaseField
    var date: String? = null
) : Parcelable {

    // The nullable id is written as a presence flag (1/0) followed by the value when present.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The local copy allows a smart cast of the mutable property to non-null Int.
        val id = this.id
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else {
            parcel.writeInt(0)
        }
        // title and date are written without flags; null strings round-trip through writeString
        // and readString.
        parcel.writeString(title)
        parcel.writeString(date)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScheduleDay> {
        override fun createFromParcel(parcel: Parcel): ScheduleDay {
            // The flag is read first; when it is 0, no id int follows, and the next read is the
            // title.
            return ScheduleDay(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<ScheduleDay?> {
            return arrayOfNulls(size)
        }
    }
}
