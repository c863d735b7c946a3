/*
 * Describes one sponsor entry in three ways: Gson fills it from JSON, ORMLite stores it as a row
 * of sponsors_table, and Android passes it between components as a Parcelable. The companion's
 * string constants name the columns, and several of them also match the JSON keys. writeToParcel
 * and CREATOR.createFromParcel must handle the eight fields in the same order.
 */
package org.brirelia.presentation.ui.activities.event.fragment.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Every constructor parameter has a default, so the JVM class also gets a no-argument constructor,
 * which ORMLite uses to build objects from query rows.
 */
@DatabaseTable(tableName = Sponsors.DB_NAME)
data class Sponsors(
    @DatabaseField(columnName = ID, generatedId = true)
    var id: Int = 0,
    @DatabaseField(columnName = EVENT_ID)
    var eventId: Long = 0,
    @SerializedName("description")
    @DatabaseField(columnName = DESCRIPTION)
    var description: String? = null,
    @SerializedName("category_name")
    @DatabaseField(columnName = CATEGORY_NAME)
    var nameCategory: String? = null,
    @SerializedName("image")
    @DatabaseField(columnName = IMAGE)
    var image: String? = null,
    @SerializedName("image_thumb")
    @DatabaseField(columnName = IMAGE_THUMB)
    var imageThumb: String? = null,
    @SerializedName("link")
    @DatabaseField(columnName = LINK)
    var link: String? = null,
    @SerializedName("name")
    @DatabaseField(columnName = NAME)
    var name: String? = null
) : Parcelable {

    /**
     * COMPANY through ORGANIZATOR are integer codes that nothing in this class reads; the other
     * constants name the table and its columns.
     */
    companion object {
        const val COMPANY = 1

        const val SPONSOR = 2

        const val STARTUP = 3

        const val INVESTFOND = 4

        const val ORGANIZATOR = 5

        const val CATEGORY_NAME = "category_name"

        const val DESCRIPTION = "description"

        const val ID = "id"

        const val EVENT_ID = "event_id"

        const val IMAGE = "image"

        const val DB_NAME = "sponsors_table"

        const val IMAGE_THUMB = "image_thumb"

        const val LINK = "link"

        const val NAME = "name"

        @JvmField
        val CREATOR = object : Parcelable.Creator<Sponsors> {
            // Reads id, eventId and then the six strings in exactly the order writeToParcel wrote
            // them; a string written as null comes back as null, so absent fields survive the
            // trip.
            override fun createFromParcel(parcel: Parcel) = Sponsors(
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )

            override fun newArray(size: Int): Array<Sponsors?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = NUMBER_ZERO

    /**
     * The id written here is the one ORMLite generated on insert, or 0 for an object that was
     * never saved.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeLong(eventId)
        dest.writeString(description)
        dest.writeString(nameCategory)
        dest.writeString(image)
        dest.writeString(imageThumb)
        dest.writeString(link)
        dest.writeString(name)
    }
}
