/*
 * Holds one passenger's record for an event together with their train trip, in a form Gson can
 * read from and write to JSON. Each property is bound to its JSON key by @SerializedName, so a
 * property can be renamed in Kotlin without changing the wire format. Some keys differ from their
 * property names: "name" fills firstName, "help" fills helper, "full_number" fills trainNumber and
 * "need_inflate" fills isNeedInflate.
 */
package org.brirelia.data.entity.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * target is the only constructor parameter without a default, so Kotlin code must always pass it,
 * while every other field starts as null, 0 or false. As a data class, equality and hashCode
 * compare all of these fields.
 */
data class Passenger (
        @SerializedName("user_id") @Expose(serialize = true) var userId : String? = null,
        @SerializedName("name") @Expose(serialize = true) var firstName : String? = null,
        @SerializedName("target") @Expose(serialize = true) val target  : String,
        @SerializedName("avatar") @Expose(serialize = true) var avatar  : String? = null,
        @SerializedName("status") @Expose(serialize = true) var status  : String? = null,
        @SerializedName("help") @Expose(serialize = true) var helper  : String? = null,
        @SerializedName("event_id") @Expose(serialize = true) var eventId  : Int = 0,
        @SerializedName("event_time") @Expose(serialize = true) var eventTime  : Long = 0,
        @SerializedName("event_name") @Expose(serialize = true) var eventName  : String? = null,
        @SerializedName("full_number") @Expose(serialize = true) var trainNumber  : String? = null,
        @SerializedName("train_depart_station") @Expose(serialize = true) var trainDepartStation  : String? = null,
        @SerializedName("train_arrive_station") @Expose(serialize = true) var trainArriveStation  : String? = null,
        @SerializedName("company") @Expose(serialize = true) var company  : String? = null,
        @SerializedName("position") @Expose(serialize = true) var position  : String? = null,
        @SerializedName("depart_time") @Expose(serialize = true) var departTime  : Long = 0,
        @SerializedName("arrive_time") @Expose(serialize = true) var arriveTime  : Long = 0,
        @SerializedName("need_inflate") @Expose(serialize = true) var isNeedInflate  : Boolean = false




)
