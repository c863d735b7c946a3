/*
 * Carries a title and a body string, filled by Gson from the JSON keys title and content. It
 * passes both values through an Android Parcel by writing the two strings in order and reading
 * them back in that same order.
 */
package org.brirelia.presentation.ui.activities.event.fragment.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Content(
    @SerializedName("title")
    @Expose
    var title: String? = null,

    @SerializedName("content")
    @Expose
    var content: String? = null

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(content)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Content> = object : Parcelable.Creator<Content> {
            // Reads title first and then content, matching writeToParcel; swapping either side
            // would exchange the two fields.
            override fun createFromParcel(source: Parcel): Content = Content(source.readString(), source.readString())
            override fun newArray(size: Int): Array<Content?> = arrayOfNulls(size)
        }
    }
}
