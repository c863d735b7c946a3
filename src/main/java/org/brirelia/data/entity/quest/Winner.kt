/*
 * Wraps an optional WinnerInfo for Gson parsing and Parcelable transfer. It writes a 1/0 presence
 * flag and leaves the nested object's layout to WinnerInfo's own writeToParcel and CREATOR.
 */
package org.brirelia.data.entity.quest

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

// Winner entity.
data class Winner(
    // Winner info.
    @SerializedName("winner")
    var winner: WinnerInfo? = null
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        winner?.let {
            dest.writeInt(1)
            // The nested object is written inline after the flag, so createFromParcel must read it
            // with WinnerInfo.CREATOR from that same parcel position.
            it.writeToParcel(dest, 0)
        } ?: dest.writeInt(0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Winner> {
            override fun createFromParcel(parcel: Parcel) =
                Winner(
                    winner = if(parcel.readInt() != 0) WinnerInfo.CREATOR.createFromParcel(parcel) else null
                )

            override fun newArray(size: Int): Array<Winner?> = arrayOfNulls(size)
        }
    }
}
