/*
 * Defines a flow entry tied to a day, with an ordered list of Element children, that Gson fills
 * from JSON, ORMLite stores keyed by a Long id, and Android parcels. elements has no
 * DatabaseField, so the list is not stored as a column. It is carried in JSON and in the parcel
 * only. eventId is stored but has no JSON annotations. It defaults to -1L and is always parceled
 * as a plain long with no presence flag. The reader in CREATOR must mirror the writer's field
 * order exactly.
 */
package org.brirelia.data.entity.schedule

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
data class ScheduleFlow(
    @SerializedName("id")
    @Expose
    @DatabaseField(id = true)
    var id: Long? = null,

    @SerializedName("day_id")
    @Expose
    @DatabaseField
    var dayId: Int? = null,

    @DatabaseField
    var eventId: Long = -1L,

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
    var sort: Int? = null,

    @SerializedName("map")
    @Expose
    @DatabaseField
    var map: String? = null,

    @SerializedName("elements")
    @Expose
    var elements: ArrayList<Element>? = null
) : Parcelable {

    // Nullable values are written as a presence flag (1/0) followed by the value when present.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The local copy lets the mutable Long property smart-cast to non-null for writeLong.
        val id = this.id
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeLong(id)
        } else {
            parcel.writeInt(0)
        }
        val dayId = this.dayId
        if (dayId != null) {
            parcel.writeInt(1)
            parcel.writeInt(dayId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeLong(eventId)
        val active = this.active
        if (active != null) {
            parcel.writeInt(1)
            parcel.writeInt(active)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(title)
        parcel.writeString(address)
        val sort = this.sort
        if (sort != null) {
            parcel.writeInt(1)
            parcel.writeInt(sort)
        } else {
            parcel.writeInt(0)
        }
        // map is written after sort, so the reader must read sort's flag and value before the map
        // string.
        parcel.writeString(map)
        // The list is written as a flag, a count and then each Element in turn. Two elements give
        // 1, 2 and then both Element payloads. A null list gives only 0. An empty list gives 1, 0
        // and reads back as an empty list, not null.
        val elements = this.elements
        if (elements != null) {
            parcel.writeInt(1)
            parcel.writeInt(elements.size)
            for (element in elements) {
                // No type header is written, so the reader calls Element.createFromParcel
                // directly, and that must consume exactly what Element.writeToParcel writes.
                element.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScheduleFlow> {
        override fun createFromParcel(parcel: Parcel): ScheduleFlow {
            // Reading into locals in writer order keeps the sequence explicit before the values
            // are passed to the constructor.
            val id = if (parcel.readInt() != 0) parcel.readLong() else null
            val dayId = if (parcel.readInt() != 0) parcel.readInt() else null
            val eventId = parcel.readLong()
            val active = if (parcel.readInt() != 0) parcel.readInt() else null
            val title = parcel.readString()
            val address = parcel.readString()
            val sort = if (parcel.readInt() != 0) parcel.readInt() else null
            val map = parcel.readString()
            var elements: ArrayList<Element>? = null
            if (parcel.readInt() != 0) {
                var count = parcel.readInt()
                val list = ArrayList<Element>(count)
                // The loop counts down and reads one Element per pass. A count of 0 adds nothing
                // and leaves an empty list.
                while (count != 0) {
                    list.add(Element.createFromParcel(parcel))
                    count--
                }
                elements = list
            }
            // The constructor takes these values by position, so they must follow the declaration
            // order.
            return ScheduleFlow(id, dayId, eventId, active, title, address, sort, map, elements)
        }

        override fun newArray(size: Int): Array<ScheduleFlow?> {
            return arrayOfNulls(size)
        }
    }
}
