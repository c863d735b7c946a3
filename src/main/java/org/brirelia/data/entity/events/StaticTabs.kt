/*
 * Holds four nullable integer counts that Gson reads from JSON and ORMLite stores as one row,
 * using the same DBContract names as JSON keys and column names. It can be passed between Android
 * components as a Parcelable through a hand-written Parceler.
 */
package org.brirelia.data.entity.events

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import kotlinx.parcelize.Parceler
import kotlinx.android.parcel.Parcelize

@Parcelize
@DatabaseTable(tableName = StaticTabs.DBContract.TABLE_NAME)
class StaticTabs : Parcelable {
    /**
     * ORMLite fills this key when the row is inserted because generatedId is set, so a new object
     * keeps 0 until then.
     */
    @DatabaseField(generatedId = true)
    private var id: Long = 0

    @SerializedName(DBContract.FROM)
    @DatabaseField(columnName = DBContract.FROM)
    @Expose
    var from: Int? = null

    @SerializedName(DBContract.ALL)
    @DatabaseField(columnName = DBContract.ALL)
    @Expose
    var all: Int? = null

    @SerializedName(DBContract.FAVORITE)
    @DatabaseField(columnName = DBContract.FAVORITE)
    @Expose
    var favorite: Int? = null

    @SerializedName(DBContract.FRIENDS)
    @DatabaseField(columnName = DBContract.FRIENDS)
    @Expose
    var friends: Int? = null

    /**
     * Parcelize hands the work to this Parceler, so write and create must handle the same fields
     * in the same order: id first, then from, all, favorite and friends.
     */
    companion object : Parceler<StaticTabs> {
        override fun StaticTabs.write(parcel: Parcel, flags: Int) {
            parcel.writeLong(id)
            // writeValue, unlike writeInt, keeps a null count null when it is read back.
            parcel.writeValue(from)
            parcel.writeValue(all)
            parcel.writeValue(favorite)
            parcel.writeValue(friends)
        }

        override fun create(parcel: Parcel): StaticTabs {
            val tabs = StaticTabs()
            tabs.id = parcel.readLong()
            tabs.from = parcel.readValue(Int::class.java.classLoader) as Int?
            tabs.all = parcel.readValue(Int::class.java.classLoader) as Int?
            tabs.favorite = parcel.readValue(Int::class.java.classLoader) as Int?
            tabs.friends = parcel.readValue(Int::class.java.classLoader) as Int?
            return tabs
        }
    }

    object DBContract {
        const val TABLE_NAME = "table_static_tabs"

        const val FROM = "From"
        const val ALL = "All"
        const val FAVORITE = "Favorite"
        const val FRIENDS = "Friends"
    }
}
