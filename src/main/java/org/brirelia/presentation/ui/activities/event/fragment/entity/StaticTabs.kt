/*
 * Holds four nullable tab counts keyed by capitalised JSON names, stores them as a row of
 * table_static_tabs, and passes them through a Parcel. Only the four counts are parcelled, so the
 * private generated id comes back as 0 after a round trip.
 */
package org.brirelia.presentation.ui.activities.event.fragment.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable(tableName = StaticTabs.DBContract.TABLE_NAME)
class StaticTabs() : Parcelable {

    @DatabaseField(generatedId = true)
    private var id: Long = 0

    @SerializedName(DBContract.FROM)
    @Expose
    @DatabaseField(columnName = DBContract.FROM)
    var from: Int? = null

    @SerializedName(DBContract.FRIENDS)
    @Expose
    @DatabaseField(columnName = DBContract.FRIENDS)
    var friends: Int? = null

    @SerializedName(DBContract.ALL)
    @Expose
    @DatabaseField(columnName = DBContract.ALL)
    var all: Int? = null

    @SerializedName(DBContract.FAVORITE)
    @Expose
    @DatabaseField(columnName = DBContract.FAVORITE)
    var favorite: Int? = null

    object DBContract {
        const val TABLE_NAME = "table_static_tabs"

        const val FROM = "From"

        const val FRIENDS = "Friends"

        const val ALL = "All"

        const val FAVORITE = "Favorite"
    }

    override fun describeContents() = 0

    /**
     * writeValue is used instead of writeInt so that a null count is written as null and readValue
     * reads it back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A presence marker is written, followed by the tab counts
        dest.writeInt(1)
        dest.writeValue(from)
        dest.writeValue(friends)
        dest.writeValue(all)
        dest.writeValue(favorite)
    }

    /**
     * Naming the companion CREATOR makes Kotlin emit the static CREATOR field that Android looks
     * up. It yields null only when the leading marker is 0, which writeToParcel never writes.
     */
    companion object CREATOR : Parcelable.Creator<StaticTabs> {
        override fun createFromParcel(parcel: Parcel): StaticTabs? {
            return if (parcel.readInt() != 0) StaticTabs().apply {
                from = parcel.readValue(Int::class.java.classLoader) as Int?
                friends = parcel.readValue(Int::class.java.classLoader) as Int?
                all = parcel.readValue(Int::class.java.classLoader) as Int?
                favorite = parcel.readValue(Int::class.java.classLoader) as Int?
            } else null
        }

        override fun newArray(size: Int): Array<StaticTabs?> {
            return arrayOfNulls(size)
        }
    }
}
