/*
 * Holds one quest's details, parsed from JSON by Gson through the @SerializedName keys, and lets
 * the object travel through an Android Parcel. A Parcel carries no field names, so writeToParcel
 * and CREATOR.createFromParcel must handle the same fields in the same order.
 */
package org.brirelia.data.entity.quest

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class QuestInfo(
    @SerializedName("desc")
    var desc: String? = null,
    @SerializedName("during")
    var during: Int? = null,
    @SerializedName("id")
    var id: Int? = null,
    @SerializedName("img")
    var img: String? = null,
    @SerializedName("time_start")
    var timeStart: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("top_value")
    var topValue: Int? = null,
    @SerializedName("all_plaing_people")
    var allPlayingPeople: Int? = null,
    @SerializedName("all_scaned_item")
    var allScannedItem: Int? = null,
    @SerializedName("popular_item")
    var popularItem: PopularItem? = null
) : Parcelable {
    /**
     * Strings are written directly because writeString accepts null. Each nullable Int is written
     * as a presence flag: 1 followed by the value, or 0 alone. For example, during = 30 becomes 1,
     * 30, and a null during becomes just 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(desc)
        during?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        id?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(img)
        parcel.writeString(timeStart)
        parcel.writeString(title)
        topValue?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        allPlayingPeople?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        allScannedItem?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        // The nested item writes its own fields after the 1 flag. The reader rebuilds it through
        // the parcelize creator for PopularItem, so both sides must agree on that type's layout.
        popularItem?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    /**
     * 0 means no special contents, such as file descriptors, are flagged.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QuestInfo> {
        override fun createFromParcel(parcel: Parcel): QuestInfo {
            // Arguments are read by position in constructor order, which matches the write order.
            // Each flag is read first, and only a nonzero flag causes the following value to be
            // read, which keeps the parcel position aligned.
            return QuestInfo(
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) kotlinx.parcelize.parcelableCreator<PopularItem>().createFromParcel(parcel) else null
            )
        }

        /**
         * Lets the Parcel framework allocate typed arrays, whose entries start as null.
         */
        override fun newArray(size: Int): Array<QuestInfo?> {
            return arrayOfNulls(size)
        }
    }
}
