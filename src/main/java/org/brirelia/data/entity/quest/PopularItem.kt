/*
 * Holds an id, a title and a point value read from JSON; Parcelize generates its Parcelable code
 * from these three constructor properties.
 */
package org.brirelia.data.entity.quest

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PopularItem(

	@field:SerializedName("id")
	var id: Int? = null,

	@field:SerializedName("title")
	var title: String? = null,

	@field:SerializedName("point")
	var point: Int? = null
) : Parcelable
