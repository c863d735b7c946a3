/*
 * Pairs a point total with a UserInfo for one leaderboard entry, read from JSON and made
 * Parcelable by Parcelize.
 */
package org.brirelia.data.entity.quest

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class LeaderboardItem(

	@field:SerializedName("points")
	var points: Int? = null,

	@field:SerializedName("user_info")
	var userInfo: UserInfo? = null
) : Parcelable
