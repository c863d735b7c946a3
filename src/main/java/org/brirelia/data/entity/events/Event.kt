/*
 * Event holds one event record that Gson reads from or writes to JSON, mapping each snake_case key
 * to a mutable Kotlin property. Every constructor parameter has a default, so Kotlin also emits a
 * no-argument constructor, which Gson uses. Keys missing from the payload therefore keep their
 * defaults: zero, false, null, an empty IntArray or an empty users list. Gson decodes nested
 * values such as map, tables, options, users and checkinPeopleList into their own types. The keys
 * "when" and "when_end" fill startDate and endDate, and "eventpage" fills pageUrl.
 */
package org.brirelia.data.entity.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.brirelia.presentation.ui.activities.event.fragment.entity.Options

data class Event(
    @SerializedName("event_id")
    @Expose
    var eventId: Long = 0,

    @SerializedName("company_id")
    @Expose
    var companyId: Long? = null,

    @SerializedName("name")
    @Expose
    var name: String? = null,

    @SerializedName("city")
    @Expose
    var city: String? = null,

    @SerializedName("city_id")
    @Expose
    var cityId: Int = 0,

    @SerializedName("when")
    @Expose
    var startDate: Long = 0,

    @SerializedName("when_end")
    @Expose
    var endDate: Long = 0,

    @SerializedName("timezone")
    @Expose
    var timeZone: String? = null,

    @SerializedName("description")
    @Expose
    var description: String? = null,

    @SerializedName("description_short")
    @Expose
    var shortDescription: String? = null,

    @SerializedName("address")
    @Expose
    var address: String? = null,

    @SerializedName("where")
    @Expose
    var where: String? = null,

    @SerializedName("map")
    @Expose
    var map: Map? = null,

    @SerializedName("poster_small")
    @Expose
    var posterSmall: String? = null,

    @SerializedName("poster_middle")
    @Expose
    var posterMiddle: String? = null,

    @SerializedName("poster_big")
    @Expose
    var posterBig: String? = null,

    @SerializedName("eventpage")
    @Expose
    var pageUrl: String? = null,

    @SerializedName("friends_count")
    @Expose
    var friendsCount: Int = 0,

    @SerializedName("user_id")
    @Expose
    var ownerId: Int = 0,

    @SerializedName("total_people")
    @Expose
    var totalPeople: Int = 0,

    @SerializedName("hashtag")
    @Expose
    var hashTag: String? = null,

    @SerializedName("currency")
    @Expose
    var currency: String? = null,

    @SerializedName("is_recommend")
    @Expose
    var isRecommended: Boolean = false,

    @SerializedName("is_my")
    @Expose
    var isMy: Boolean = false,

    @SerializedName("is_friend")
    @Expose
    var isFriend: Boolean = false,

    @SerializedName("is_slider")
    @Expose
    var is_slider: Boolean = false,

    @SerializedName("schedule")
    @Expose
    var schedule: IntArray = IntArray(0),

    @SerializedName("checkin_date")
    @Expose
    var checkin_date: Long = 0,

    @SerializedName("total_here")
    @Expose
    var totalHere: Int = 0,

    @SerializedName("from_city_count")
    @Expose
    var fromCityCount: Int = 0,

    @SerializedName("from_country_count")
    @Expose
    var fromCountryCount: Int = 0,

    @SerializedName("category")
    @Expose
    var category: String? = null,

    @SerializedName("users_ids")
    @Expose
    var userIds: List<Long>? = null,

    @SerializedName("is_ticket")
    @Expose
    var isTicket: Boolean = false,

    @SerializedName("is_owner")
    @Expose
    var isOwner: Boolean = false,

    @SerializedName("is_webinar")
    @Expose
    var isWebinar: Boolean = false,

    @SerializedName("is_free")
    @Expose
    var isFree: Boolean = false,

    @SerializedName("is_top")
    @Expose
    var isTop: Boolean = false,

    @SerializedName("hall_id")
    @Expose
    var hallId: Long = 0,

    var passengerList: List<Passenger>? = null,

    @Expose
    var users: List<User> = emptyList(),

    @SerializedName("checkin_people")
    @Expose
    var checkinPeopleList: List<CheckInPeopleResponse>? = null,

    @SerializedName("schedule_array")
    @Expose
    var scheduleArray: IntArray? = null,

    @SerializedName("show_visitors")
    @Expose
    var isShowVisitors: Boolean = false,

    @SerializedName("enable_password")
    @Expose
    var isEnablePassword: Boolean = false,

    @SerializedName("password")
    @Expose
    var password: String? = null,

    @SerializedName("checkin_status")
    @Expose
    var checkinStatus: String? = null,

    @SerializedName("tables")
    @Expose
    var tables: Table? = null,

    @SerializedName("count_speakers")
    @Expose
    var count_speakers: Int = 0,

    @SerializedName("options")
    @Expose
    var options: Options? = null
)
