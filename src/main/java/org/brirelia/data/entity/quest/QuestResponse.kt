/*
 * Carries a quest response parsed from JSON and extends BaseResponse: the entry list plus the
 * quest, user points and winner sections. It flattens this into an Android Parcel by writing each
 * part behind a 1/0 presence flag and delegating nested objects to their own writeToParcel.
 * createFromParcel reads the same flags in the same order and calls each type's creator.
 */
package org.brirelia.data.entity.quest

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import org.brirelia.data.dto.BaseResponse

data class QuestResponse(
    @SerializedName("list")
    var list: List<QuestItem?>? = null,
    @SerializedName("quest_info")
    var questInfo: QuestInfo? = null,
    @SerializedName("user_info")
    var pointsInfo: PointsInfo? = null,
    @SerializedName("winner_info")
    var winnerInfo: WinnerInfo? = null
) : BaseResponse(), Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The list is written as a flag, then its size, then a flag per element followed by that
        // element's fields. For two elements, an item and a null, the stream is 1, 2, 1, the
        // item's fields, 0.
        list?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            for (item in it) {
                item?.let {
                    parcel.writeInt(1)
                    item.writeToParcel(parcel, 0)
                } ?: parcel.writeInt(0)
            }
        } ?: parcel.writeInt(0)
        questInfo?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        pointsInfo?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        winnerInfo?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<QuestResponse> {
        override fun createFromParcel(parcel: Parcel): QuestResponse {
            return QuestResponse(
                if (parcel.readInt() != 0) {
                    // size counts down to zero, adding one entry per pass, so the rebuilt list
                    // keeps the written length and the positions of nulls.
                    var size = parcel.readInt()
                    ArrayList<QuestItem?>(size).apply {
                        while (size != 0) {
                            add(if (parcel.readInt() != 0) QuestItem.CREATOR.createFromParcel(parcel) else null)
                            size--
                        }
                    }
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    QuestInfo.CREATOR.createFromParcel(parcel)
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    // PointsInfo is rebuilt through the parcelize creator, while QuestItem,
                    // QuestInfo and WinnerInfo use their CREATOR objects.
                    kotlinx.parcelize.parcelableCreator<PointsInfo>().createFromParcel(parcel)
                } else {
                    null
                },
                if (parcel.readInt() != 0) {
                    WinnerInfo.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }
            )
        }

        override fun newArray(size: Int): Array<QuestResponse?> {
            return arrayOfNulls(size)
        }
    }
}
