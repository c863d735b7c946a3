/*
 * Groups a named set of stands that Gson parses from JSON and carries them in a Parcel. The nested
 * Stands records are written by their own writeToParcel and read back through Stands.CREATOR.
 * Unlike its elements, this class is not an ORMLite table.
 */
package org.brirelia.presentation.ui.activities.event.fragment.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Stand(
    @SerializedName("elements")
    var elements: List<Stands>? = null,
    @SerializedName("count_stands")
    var countStands: Int = 0,
    @SerializedName("name")
    var name: String? = null

) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Stand> {
            // A non-zero flag means a list follows. For two stands the parcel holds the flag, the
            // size 2, then two Stands records, and the loop reads exactly that many. A zero flag
            // gives null rather than an empty list, while an empty list is written as the flag
            // plus size 0.
            override fun createFromParcel(parcel: Parcel) = Stand(
                if (parcel.readInt() != NUMBER_ZERO) {
                    val size = parcel.readInt()
                    val list = ArrayList<Stands>(size)
                    var index = NUMBER_ZERO
                    while (index != size) {
                        list.add(Stands.CREATOR.createFromParcel(parcel))
                        index++
                    }
                    list
                } else
                    null,
                parcel.readInt(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<Stand?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = NUMBER_ZERO

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A leading flag tells whether the element list is present
        elements?.let {
            dest.writeInt(NUMBER_ONE)
            dest.writeInt(it.size)
            it.forEach { element ->
                element.writeToParcel(dest, NUMBER_ZERO)
            }
        } ?: dest.writeInt(NUMBER_ZERO)
        dest.writeInt(countStands)
        dest.writeString(name)
    }
}
