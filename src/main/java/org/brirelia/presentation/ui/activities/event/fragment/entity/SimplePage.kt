/*
 * Models a page response with an optional list of Content entries, a single Content, a type string
 * and a status code, read from JSON by Gson and passed through an Android Parcel. writeToParcel
 * and CREATOR.createFromParcel must use the same sequence. Each nullable non-string value is
 * preceded by an int flag, 1 when present and 0 when null. Content items are written inline
 * through their own writeToParcel and read back through Content.CREATOR.
 */
package org.brirelia.presentation.ui.activities.event.fragment.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class SimplePage(
    @SerializedName("list")
    @Expose
    var contentList: List<Content>? = null,

    @SerializedName("data")
    @Expose
    var data: Content? = null,

    @SerializedName("type")
    @Expose
    var type: String? = null,

    @SerializedName("status_code")
    @Expose
    var statusCode: Int? = null

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The layout is: list flag, then count and items; data flag and item; type string; status flag
     * and value. For example, a list of two entries, null data, type "a" and status 200 give 1, 2,
     * four strings, 0, "a", 1, 200.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (null != contentList) {
            parcel.writeInt(1)
            parcel.writeInt(contentList!!.size)
            for (item: Content in contentList!!) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (null != data) {
            parcel.writeInt(1)
            data!!.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(type)
        if (null != statusCode) {
            parcel.writeInt(1)
            parcel.writeInt(statusCode!!)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SimplePage> = object : Parcelable.Creator<SimplePage> {
            override fun createFromParcel(source: Parcel): SimplePage {
                val contentList = if (0 != source.readInt()) {
                    var remaining = source.readInt()
                    val contentListItemsList = ArrayList<Content>(remaining)
                    // Counts down from the written size, so a count of 0 produces an empty list
                    // rather than null.
                    while (0 != remaining) {
                        contentListItemsList.add(Content.CREATOR.createFromParcel(source))
                        remaining--
                    }
                    contentListItemsList
                } else null
                val data = if (0 != source.readInt()) Content.CREATOR.createFromParcel(source) else null
                val type = source.readString()
                // The flag must be read before the value, because without it a null status code
                // could not be told apart from any int.
                val statusCode = if (0 != source.readInt()) source.readInt() else null
                return SimplePage(contentList, data, type, statusCode)
            }
            override fun newArray(size: Int): Array<SimplePage?> = arrayOfNulls(size)
        }
    }
}
