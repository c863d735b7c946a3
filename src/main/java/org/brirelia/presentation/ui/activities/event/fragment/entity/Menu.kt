/*
 * Menu record with a nullable id and name, mapped to a database table by ORMLite, to JSON keys by
 * Gson and into Android parcels.
 */
package org.brirelia.presentation.ui.activities.event.fragment.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

import java.io.Serializable

@DatabaseTable(tableName = Menu.DBContract.TABLE_NAME)
class Menu() : Parcelable, Serializable {

	@SerializedName("id")
	@Expose
	@DatabaseField(columnName = DBContract.ID, id = true)
	var id: Int? = null

	@SerializedName("name")
	@Expose
	@DatabaseField(columnName = DBContract.NAME)
	var name: String? = null

	override fun describeContents() = 0

	// Only a presence marker is parcelled; the fields are not carried over.
	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.writeInt(1)
	}

	object DBContract {
		const val TABLE_NAME = "table_menu"
		const val ID = "id"
		const val NAME = "name"
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Menu> = object : Parcelable.Creator<Menu> {
			// Reads back the int that writeToParcel wrote: nonzero gives a new Menu whose id and
			// name stay null, and zero gives null.
			override fun createFromParcel(source: Parcel): Menu? = if (0 != source.readInt()) Menu() else null
			override fun newArray(size: Int): Array<Menu?> = arrayOfNulls(size)
		}
	}
}
