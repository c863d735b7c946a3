/*
 * Holds earned points with the current and maximum QR counts read from JSON; Parcelize generates
 * the Parcelable code, and all three fields stay nullable.
 */
package org.brirelia.data.entity.quest

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PointsInfo(

	@field:SerializedName("current_count_qr")
	var currentCountQr: Int? = null,

	@field:SerializedName("earned_points")
	var earnedPoints: Int? = null,

	@field:SerializedName("max_count_qr")
	var maxCountQr: Int? = null
) : Parcelable
