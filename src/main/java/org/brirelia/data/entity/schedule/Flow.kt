/*
 * Defines a schedule flow record that Gson fills from JSON, ORMLite stores as a table keyed by id,
 * and Android passes between components as a Parcelable. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order (id, active, title, address,
 * sort), because the creator feeds its reads straight into the constructor by position.
 */
package org.brirelia.data.entity.schedule

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * Every constructor parameter has a default, so Kotlin also generates the no-argument constructor
 * that ORMLite uses to build rows.
 */
@DatabaseTable
data class Flow(
    @SerializedName("id")
    @Expose
    @DatabaseField(id = true)
    var id: Int? = null,

    @SerializedName("active")
    @Expose
    @DatabaseField
    var active: Int? = null,

    @SerializedName("title")
    @Expose
    @DatabaseField
    var title: String? = null,

    @SerializedName("address")
    @Expose
    @DatabaseField
    var address: String? = null,

    @SerializedName("sort")
    @Expose
    @DatabaseField
    var sort: Int? = null
) : Parcelable {

    // Nullable numbers are written as a presence flag (1/0) followed by the value when present.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Copying the mutable property into a local lets the compiler smart-cast it to a non-null
        // Int for writeInt.
        val id = this.id
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id)
        } else {
            parcel.writeInt(0)
        }
        val active = this.active
        if (active != null) {
            parcel.writeInt(1)
            parcel.writeInt(active)
        } else {
            parcel.writeInt(0)
        }
        // Strings need no flag because writeString accepts null and readString returns it back.
        parcel.writeString(title)
        parcel.writeString(address)
        val sort = this.sort
        if (sort != null) {
            parcel.writeInt(1)
            parcel.writeInt(sort)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Flow> {
        override fun createFromParcel(parcel: Parcel): Flow {
            // Arguments are evaluated left to right, so each flag read is followed by its value
            // read; id=null, active=3 is read from the ints 0, 1, 3.
            return Flow(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
        }

        override fun newArray(size: Int): Array<Flow?> {
            return arrayOfNulls(size)
        }
    }
}
