/*
 * Holds one scannable quest entry parsed from JSON and makes it passable through an Android
 * Parcel. The reader consumes fields in exactly the order the writer emits them.
 */
package org.brirelia.data.entity.quest

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class QuestItem(
    @SerializedName("desc")
    var desc: String? = null,
    @SerializedName("scaned")
    var scaned: Boolean? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("point")
    var points: Int? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(desc)
        // The nullable Boolean takes two ints: a presence flag, then 1 or 0. So false writes 1, 0,
        // true writes 1, 1, and null writes only 0.
        scaned?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        parcel.writeString(title)
        points?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QuestItem> {
        override fun createFromParcel(parcel: Parcel): QuestItem {
            // Any nonzero second int reads back as true.
            return QuestItem(
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<QuestItem?> {
            return arrayOfNulls(size)
        }
    }
}
