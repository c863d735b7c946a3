/*
 * Groups a named list of Sponsors elements, read from JSON by Gson, and passes it through an
 * Android Parcel. An int flag marks whether the list exists. It is followed by the list size and
 * each element written by its own writeToParcel, then the name string.
 */
package org.brirelia.presentation.ui.activities.event.fragment.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class Sponsor(
        @SerializedName("elements")
        var elements: List<Sponsors>? = null,

        @SerializedName("name")
        var name: String? = null
                   ) : Parcelable {

	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		if (null != elements) {
			parcel.writeInt(1)
			parcel.writeInt(elements!!.size)
			for (item: Sponsors in elements!!) {
				item.writeToParcel(parcel, 0)
			}
		} else {
			parcel.writeInt(0)
		}
		parcel.writeString(name)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Sponsor> = object : Parcelable.Creator<Sponsor> {
			override fun createFromParcel(source: Parcel): Sponsor {
				// Reads in the same order as writeToParcel. Elements are rebuilt through
				// Sponsors.CREATOR, so that reader must consume exactly what
				// Sponsors.writeToParcel wrote, or the name will be read from the wrong position.
				val elements = if (0 != source.readInt()) {
					var remaining = source.readInt()
					val elements = ArrayList<Sponsors>(remaining)
					while (0 != remaining) {
						elements.add(Sponsors.CREATOR.createFromParcel(source))
						remaining--
					}
					elements
				} else null
				val name = source.readString()
				return Sponsor(elements, name)
			}
			override fun newArray(size: Int): Array<Sponsor?> = arrayOfNulls(size)
		}
	}
}
