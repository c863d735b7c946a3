/*
 * Pairs an image string with a list of quest items and flattens them into a Parcel by hand. The
 * layout is the image string, then the item count, then for each item a 1 marker followed by that
 * item's own parcel data. The Creator reads these back in exactly this order.
 */
package org.brirelia.presentation.ui.features.qr.quest.entity

import android.os.Parcel
import android.os.Parcelable

import org.brirelia.data.entity.quest.QuestItem

data class QrQuestMapEntity(val img : String, val list : List<QuestItem>) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeString(img)
            writeInt(list.size)
            list.forEach {
                // presence marker followed by the item itself
                writeInt(1)
                // Each item gets flags of 0 whatever flags the outer call received.
                it.writeToParcel(this, 0)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QrQuestMapEntity> = Creator()
    }

    class Creator : Parcelable.Creator<QrQuestMapEntity> {
        override fun createFromParcel(parcel: Parcel): QrQuestMapEntity {
            val img = parcel.readString()

            val listSize = parcel.readInt()
            val list = mutableListOf<QuestItem>().apply {
                for (i in 0.until(listSize)) {
                    // A zero marker skips the slot without reading any item data, so the result
                    // could be shorter than listSize; writeToParcel writes 1 for every item, so
                    // three items written give three back.
                    if (parcel.readInt() != 0) {
                        // Relies on QuestItem's CREATOR to consume exactly the bytes that
                        // it.writeToParcel produced above.
                        add(QuestItem.CREATOR.createFromParcel(parcel))
                    }
                }
            }

            return QrQuestMapEntity(img, list)
        }

        override fun newArray(size: Int): Array<QrQuestMapEntity?> {
            return arrayOfNulls(size)
        }
    }
}
