/*
 * Holds settings received as JSON: a selected language, an API address, static tabs, an agreement
 * file and a menu list. ORMLite maps them to table_options using the column names kept in
 * DBContract. Static tabs live in a separate foreign row tied to this one, and the menu list is
 * kept with DataType.SERIALIZABLE.
 */
package org.brirelia.presentation.ui.activities.event.fragment.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable

import org.brirelia.data.entity.events.StaticTabs

import java.util.ArrayList

@DatabaseTable(tableName = Options.DBContract.TABLE_NAME)
class Options() : Parcelable {

    @SerializedName("user_select_lang")
    @Expose
    @DatabaseField(columnName = DBContract.USER_SELECT_LANG)
    var userSelectLang: String? = null

    @SerializedName("api_link")
    @Expose
    @DatabaseField(columnName = DBContract.API_LINK)
    var apiLink: String? = null

    /**
     * With foreignAutoCreate, ORMLite inserts the StaticTabs row when this row is created. With
     * foreignAutoRefresh, it loads that row's fields whenever an Options row is read, so callers
     * need not save or query it separately.
     */
    @SerializedName("static_tabs")
    @Expose
    @DatabaseField(columnName = DBContract.STATIC_TABS, foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
    var staticTabs: StaticTabs? = null

    @SerializedName("agree_event_register_file")
    @Expose
    @DatabaseField(columnName = DBContract.AGREE_EVENT_REGISTER_FILE)
    var agreeEventRegisterFile: String? = null

    @SerializedName("menu")
    @Expose
    @ForeignCollectionField
    @DatabaseField(columnName = DBContract.MENU, dataType = DataType.SERIALIZABLE)
    var menu: ArrayList<Menu>? = null

    /**
     * The database generates this primary key on insert, so it stays 0 until the row is created.
     * It has no Expose annotation, is private, and is not parcelled.
     */
    @DatabaseField(generatedId = true)
    private var id: Long = 0L

    override fun describeContents() = 0

    // Only a presence marker is parcelled; the fields are not carried over.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(1)
    }

    object DBContract {
        const val TABLE_NAME = "table_options"
        const val USER_SELECT_LANG = "user_select_lang"
        const val API_LINK = "api_link"
        const val STATIC_TABS = "static_tabs"
        const val AGREE_EVENT_REGISTER_FILE = "agree_event_register_file"
        const val MENU = "menu"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Options> = object : Parcelable.Creator<Options> {
            // A nonzero marker yields a new Options with every field at its default, and zero
            // yields null.
            override fun createFromParcel(source: Parcel): Options? = if (0 != source.readInt()) Options() else null
            override fun newArray(size: Int): Array<Options?> = arrayOfNulls(size)
        }
    }
}
