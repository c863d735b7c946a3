/*
 * Describes one stand that Gson fills from JSON and ORMLite keeps as a row of stands_table. It
 * also travels as a Parcelable, both on its own and inside a Stand's element list. The companion
 * constants are the column names, and several of them also equal JSON keys. Because Stand relies
 * on both CREATOR.createFromParcel and writeToParcel, their field order must match.
 */
package org.brirelia.presentation.ui.activities.event.fragment.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * standId is not a generated id; its value comes from the JSON stand_id key. eventId has no
 * SerializedName, so Gson would map it only from a key spelled like the field itself.
 */
@DatabaseTable(tableName = Stands.DB_NAME)
data class Stands(
    @SerializedName("stand_id")
    @DatabaseField(columnName = STAND_ID)
    var standId: Int = 0,
    @DatabaseField(columnName = EVENT_ID)
    var eventId: Long = 0,
    @SerializedName("category_name")
    @DatabaseField(columnName = CATEGORY_NAME)
    var nameCategory: String? = null,
    @SerializedName("name")
    @DatabaseField(columnName = NAME)
    var name: String? = null,
    @SerializedName("link")
    @DatabaseField(columnName = LINK)
    var link: String? = null,
    @SerializedName("description")
    @DatabaseField(columnName = DESCRIPTION)
    var description: String? = null,
    @SerializedName("image_thumb")
    @DatabaseField(columnName = IMAGE_THUMB)
    var imageThumb: String? = null,
    @SerializedName("image")
    @DatabaseField(columnName = IMAGE)
    var image: String? = null,
    @SerializedName("count_users")
    @DatabaseField(columnName = COUNT_USERS)
    var countUsers: Int = 0
) : Parcelable {

    companion object {
        const val CATEGORY_NAME = "category_name"

        const val DESCRIPTION = "description"

        const val EVENT_ID = "event_id"

        const val IMAGE = "image"

        const val IMAGE_THUMB = "image_thumb"

        const val LINK = "link"

        const val NAME = "name"

        const val STAND_ID = "stand_id"

        const val COUNT_USERS = "count_users"

        const val DB_NAME = "stands_table"

        @JvmField
        val CREATOR = object : Parcelable.Creator<Stands> {
            // The read order is standId, eventId, the six strings from category name to image,
            // then countUsers. This string order differs from the order in Sponsors, so neither
            // creator can be copied into the other without reordering.
            override fun createFromParcel(parcel: Parcel) = Stands(
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt()
            )

            override fun newArray(size: Int): Array<Stands?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = NUMBER_ZERO

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(standId)
        dest.writeLong(eventId)
        dest.writeString(nameCategory)
        dest.writeString(name)
        dest.writeString(link)
        dest.writeString(description)
        dest.writeString(imageThumb)
        dest.writeString(image)
        dest.writeInt(countUsers)
    }
}
