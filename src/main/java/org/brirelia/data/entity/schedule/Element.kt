/*
 * Element is one schedule entry that the code maps three ways: to JSON keys through Gson
 * annotations, to an ORMLite table row, and to an Android Parcel. The Parcel path is a pair:
 * writeToParcel emits every field in a fixed order, and the Parcel constructor reads them back in
 * that same order. Nested ScheduleDay, Flow and Speaker values are written by their own
 * writeToParcel and read back through their own CREATOR. Adding, removing or reordering a property
 * therefore means changing both methods in step, or every field after the change is read from the
 * wrong position.
 */
package org.brirelia.data.entity.schedule

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable

/**
 * The id property is the ORMLite primary key, and every property is nullable with a null default,
 * so an Element can be built with no arguments and filled in field by field.
 */
@DatabaseTable
data class Element(
    @Expose
    @SerializedName("day")
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    var day: ScheduleDay? = null,

    @Expose
    @SerializedName("flow")
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    var flow: Flow? = null,

    @Expose
    @SerializedName("id")
    @DatabaseField(id = true)
    var id: Int? = null,

    @Expose
    @SerializedName("startDate")
    @DatabaseField
    var startDate: Int? = null,

    @Expose
    @SerializedName("endDate")
    @DatabaseField
    var endDate: Int? = null,

    @Expose
    @SerializedName("timezone")
    @DatabaseField
    var timezone: String? = null,

    @Expose
    @SerializedName("thread")
    @DatabaseField
    var thread: String? = null,

    @Expose
    @SerializedName("thread_id")
    @DatabaseField
    var threadId: Int? = null,

    @Expose
    @SerializedName("title")
    @DatabaseField
    var title: String? = null,

    @Expose
    @SerializedName("description")
    @DatabaseField
    var description: String? = null,

    @Expose
    @SerializedName("type")
    @DatabaseField
    var type: String? = null,

    @Expose
    @SerializedName("address")
    @DatabaseField
    var address: String? = null,

    @Expose
    @SerializedName("video_url")
    @DatabaseField
    var videoUrl: String? = null,

    @Expose
    @SerializedName("presentation_url")
    @DatabaseField
    var presentationUrl: String? = null,

    @Expose
    @SerializedName("favorite")
    @DatabaseField
    var favorite: Int? = null,

    @Expose
    @SerializedName("total_favorite")
    @DatabaseField
    var totalFavorite: Int? = null,

    @Expose
    @SerializedName("speakers")
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    @ForeignCollectionField
    var speakers: ArrayList<Speaker>? = null,

    @Expose
    @SerializedName("sort")
    @DatabaseField
    var sort: Int? = null,

    @Expose
    @SerializedName("background")
    @DatabaseField
    var background: String? = null,

    @Expose
    @SerializedName("total_question")
    @DatabaseField
    var totalQuestion: Int? = null
) : Parcelable {
    // Reads the fields in the same order writeToParcel writes them; nullable values carry a 0/1 presence flag.
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) ScheduleDay.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) Flow.CREATOR.createFromParcel(parcel) else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) {
            // The length is read only after the presence flag was 1, and it presizes the list to
            // the exact number of speakers that follow.
            val length = parcel.readInt()
            val arrayList = ArrayList<Speaker>(length)
            for (i in 0 until length) {
                // Each call consumes exactly the bytes one Speaker.writeToParcel produced, so the
                // loop leaves the parcel positioned at the sort flag.
                arrayList.add(Speaker.CREATOR.createFromParcel(parcel))
            }
            arrayList
        } else null,
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null
    )

    // Each nullable Int or nested object is written as a 1 followed by its value, or as a lone 0
    // when it is null; for example, id = 7 gives 1, 7 and a null id gives 0.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (day != null) {
            parcel.writeInt(1)
            // The nested writer gets 0 as its flags rather than the flags passed in to this
            // method.
            day!!.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)
        if (flow != null) {
            parcel.writeInt(1)
            flow!!.writeToParcel(parcel, 0)
        } else parcel.writeInt(0)
        if (id != null) {
            parcel.writeInt(1)
            parcel.writeInt(id!!)
        } else parcel.writeInt(0)
        if (startDate != null) {
            parcel.writeInt(1)
            parcel.writeInt(startDate!!)
        } else parcel.writeInt(0)
        if (endDate != null) {
            parcel.writeInt(1)
            parcel.writeInt(endDate!!)
        } else parcel.writeInt(0)
        // Strings need no presence flag because writeString records null itself, and readString
        // returns it as null.
        parcel.writeString(timezone)
        parcel.writeString(thread)
        if (threadId != null) {
            parcel.writeInt(1)
            parcel.writeInt(threadId!!)
        } else parcel.writeInt(0)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(type)
        parcel.writeString(address)
        parcel.writeString(videoUrl)
        parcel.writeString(presentationUrl)
        if (favorite != null) {
            parcel.writeInt(1)
            parcel.writeInt(favorite!!)
        } else parcel.writeInt(0)
        if (totalFavorite != null) {
            parcel.writeInt(1)
            parcel.writeInt(totalFavorite!!)
        } else parcel.writeInt(0)
        // Speakers are laid out as 1, the size, then each speaker in list order. An empty list
        // gives 1, 0 and is read back as an empty list, not as null.
        if (speakers != null) {
            parcel.writeInt(1)
            parcel.writeInt(speakers!!.size)
            speakers!!.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else parcel.writeInt(0)
        if (sort != null) {
            parcel.writeInt(1)
            parcel.writeInt(sort!!)
        } else parcel.writeInt(0)
        // Background sits between sort and totalQuestion, matching the constructor's argument
        // order.
        parcel.writeString(background)
        if (totalQuestion != null) {
            parcel.writeInt(1)
            parcel.writeInt(totalQuestion!!)
        } else parcel.writeInt(0)
    }

    // Returning 0 reports that the parcel holds no file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // The companion is named CREATOR because Android looks up the Parcelable.Creator under that
    // static field name.
    companion object CREATOR : Parcelable.Creator<Element> {
        override fun createFromParcel(parcel: Parcel): Element {
            return Element(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int): Array<Element?> {
            return arrayOfNulls(size)
        }
    }
}
