package org.brirelia.data.entity.events

import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import kotlinx.android.parcel.Parcelize

@Parcelize
@DatabaseTable(tableName = StaticTabs.DBContract.TABLE_NAME)
class StaticTabs : Parcelable {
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

    object DBContract {
        const val TABLE_NAME = "table_static_tabs"

        const val FROM = "From"
        const val ALL = "All"
        const val FAVORITE = "Favorite"
        const val FRIENDS = "Friends"
    }
}
