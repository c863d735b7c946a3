/*
 * Turns an incoming push, given as a numeric code and a Bundle of mostly string fields, into the
 * Intent to open when the notification is tapped and the text to show for it. generatePush
 * switches on the code. Most branches pick a target activity, copy fields into extras and fill a
 * localized string resource with bundle values. Several branches also act at once: they send
 * broadcasts, set the EventProxy's open event, or write meeting state through MeetingDAO and
 * MeetingProxy. decode passes values through unchanged, and the two private helpers turn numeric
 * fields of code 34 into resource strings.
 */
package org.brirelia.presentation.ui.gcm

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.Pair

import org.apache.commons.lang.StringUtils
import org.json.JSONException
import org.json.JSONObject
import org.brirelia.R
import org.brirelia.app.AndroidApplication
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.activities.SplashActivity
import org.brirelia.presentation.ui.activities.activities.MainActivity
import org.brirelia.presentation.ui.activities.chat.ChatGroupActivity
import org.brirelia.presentation.ui.activities.chat.CompanyChatActivity
import org.brirelia.presentation.ui.activities.chat.PersonalChatActivity
import org.brirelia.presentation.ui.activities.event.fragment.EventDetailsActivity
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.meeting.MeetingDAO
import org.brirelia.presentation.ui.activities.meeting.MeetingEnum
import org.brirelia.presentation.ui.activities.meeting.MeetingProxy
import org.brirelia.presentation.ui.activities.meeting.MeetingVO
import org.brirelia.presentation.ui.activities.meeting.MyMeetingActivity
import org.brirelia.presentation.ui.activities.news.NewsActivity
import org.brirelia.presentation.ui.activities.profile.fragment.ProfileFragmentActivity
import org.brirelia.presentation.ui.activities.report.ReportActivity
import org.brirelia.presentation.ui.activities.useful.UsefulActivity
import org.brirelia.presentation.ui.event.EventProxy
import org.brirelia.presentation.ui.features.about.impl.AboutActivity
import org.brirelia.presentation.ui.model.Model
import org.brirelia.presentation.ui.utils.L

/**
 * Holds no state of its own; the state it changes lives in the Model proxies, MeetingDAO and the
 * application's observable, and it reads switches from AppPreferences.
 */
object MessageGenerator {

    const val FRIENDS_CHEKIN = "friends_chekin"
    /**
     * Action string set on the MainActivity intents built for codes 31 and 32.
     */
    const val MESSAGE_INVAITE = "message_invaite"

    /**
     * Returns null for any code without a branch. The Pair's first member is the tap intent and
     * its second the text, and either can be null. Branches that read the bundle dereference it
     * with !!, so a null bundle throws NullPointerException there. Code 36 skips its work through
     * bundle?.let, and codes 17, 26, 27 and 29 never read the bundle. Numeric fields are parsed
     * with toLong, toInt or Integer.parseInt, so a missing or non-numeric value throws
     * NumberFormatException out of this method instead of producing a result.
     */
    fun generatePush(context: Context, code: Int, bundle: Bundle?): Pair<Intent?, String?>? {
        var text: String? = null
        // Starts as null. Branches that never assign it, such as 36 or a gated code whose switch
        // is off, return a Pair whose intent is null.
        var intent = Intent::class.java.cast(null)

        L.d("code: $code")

        // Codes 31, 32 and 36 run only when notificationMeetingsSwitchState is on, 46 only when
        // notificationEventsDaysBeforeState is on, and 47 only when
        // notificationEventsHoursBeforeState is on. When a switch is off, that branch does nothing
        // and the method returns Pair(null, null), not null.
        when (code) {
            // Group chat message: the tap intent opens ChatGroupActivity, while a broadcast
            // carrying the message details is sent here to any receiver registered for
            // ACTION_CHAT_MESSAGE.
            10 -> {
                intent = Intent(context, ChatGroupActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                val userName = bundle!!.getString("username")
                val intentBroadcast = Intent(PersonalChatActivity.ACTION_CHAT_MESSAGE)
                intentBroadcast.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                // group_id arrives as a string: "42" becomes 42L, while a missing or non-numeric
                // value such as "abc" falls back to 0L instead of throwing.
                intentBroadcast.putExtra("group_id", bundle.getString("group_id")?.toLongOrNull() ?: 0L)
                intentBroadcast.putExtra("image", bundle.getString("image"))
                intentBroadcast.putExtra("username", userName)
                intentBroadcast.putExtra("message", bundle.getString("message"))

                val pattern10 = context.getString(R.string.push_msg_code_10)
                text = String.format(pattern10, userName)

                context.sendBroadcast(intentBroadcast)
            }

            12 -> {
                intent = Intent(context, EventDetailsActivity::class.java)
                val eventProxy = Model.instance().getProxy("event.proxy") as EventProxy

                // getString with a default returns "" when event_id is absent, and "".toLong()
                // throws NumberFormatException, so this branch needs a numeric event_id; "123"
                // gives 123L.
                val eventId = bundle!!.getString("event_id", "").toLong()
                // EVENT_ID_TAG is added to the bundle before putExtras copies its mappings into
                // the intent, so EventDetailsActivity receives the id as a Long next to the
                // original string fields.
                bundle.putLong("EVENT_ID_TAG", eventId)

                intent.putExtras(bundle)
                val event = Event()
                event.eventId = bundle.getString("event_id", "").toLong()
                event.isMy = true
                // Sets the shared EventProxy's open event, marked isMy, as state held in the Model
                // apart from the intent.
                eventProxy.openEvent = event

                val patternBookedEvent = context.resources.getString(R.string.push_msg_code_12)
                text = String.format(patternBookedEvent,
                        decode(bundle.getString("event_name")),
                        decode(bundle.getString("first_name")),
                        decode(bundle.getString("last_name")))
            }

            17 -> run {
                intent = Intent(context, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

                val pattern = context.resources.getString(R.string.push_msg_code_17)
                text = pattern
            }

            // Taxi booking: the format arguments are taxi_car first, then taxi_location.
            18 -> {
                intent = Intent(context, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

                val patternTaxiBooked = context.resources.getString(R.string.push_msg_code_18)
                text = String.format(patternTaxiBooked,
                        decode(bundle!!.getString("taxi_car")),
                        decode(bundle.getString("taxi_location")))
            }

            23 -> {
                intent = Intent(context, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                // The train fields go both into MainActivity extras and into the text. The number
                // is read under the key train_numer exactly, so any other spelling from the sender
                // yields null.
                intent.putExtra("key_date_key", bundle!!.getString("date"))
                intent.putExtra("key_train_number", decode(bundle.getString("train_numer")))
                intent.putExtra("key_depart_station", decode(bundle.getString("train_depart_station")))
                intent.putExtra("key_arrive_station", decode(bundle.getString("train_arrive_station")))

                val pattern23 = context.resources.getString(R.string.push_msg_code_23)
                text = String.format(pattern23,
                        decode(bundle.getString("train_numer")),
                        decode(bundle.getString("train_depart_station")),
                        decode(bundle.getString("train_arrive_station")))
            }

            25 -> {
                // Codes 25 and 28 open the link field with ACTION_VIEW, so the system chooses the
                // handling app from the URI's scheme; no component is set.
                val uri = Uri.parse(bundle!!.getString("link"))
                intent = Intent(Intent.ACTION_VIEW, uri)

                val pattern25 = context.resources.getString(R.string.push_msg_code_25)
                text = String.format(pattern25, decode(bundle.getString("action_name")))
            }

            26 -> {
                intent = Intent(context, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                text = context.resources.getString(R.string.push_msg_code_26)
            }

            27 -> {
                intent = Intent(context, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                text = context.resources.getString(R.string.push_msg_code_27)
            }

            28 -> {
                val uri = Uri.parse(bundle!!.getString("link"))
                intent = Intent(Intent.ACTION_VIEW, uri)
                text = context.resources.getString(R.string.push_msg_code_28)
            }

            29 -> {
                intent = Intent(context, MainActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                text = context.resources.getString(R.string.push_msg_code_29)
            }

            33 -> {
                intent = Intent(context, EventDetailsActivity::class.java)
                val eventProxy = Model.instance().getProxy("event.proxy") as EventProxy

                // event_name is copied only when present. Unlike code 12, the text is the raw
                // message field, and the proxy's open event is not marked isMy.
                if (bundle!!.containsKey("event_name")) {
                    intent.putExtra("event_name", bundle.getString("event_name"))
                }
                val event = Event()
                event.eventId = bundle.getString("event_id", "").toLong()
                text = bundle.getString("message")
                eventProxy.openEvent = event

                val eventId = bundle.getString("event_id", "").toLong()
                // Put before putExtras so the Long id is part of the copied extras; a missing
                // event_id has already thrown when the Event was built above.
                bundle.putLong("EVENT_ID_TAG", eventId)
                intent.putExtras(bundle)
            }

            34-> {
                run {
                    L.d("response 34")
                    // Starts from an Intent with no component or action and adds extras: address
                    // always, ride data only on the non-JSON path, and a type label when type is
                    // present.
                    intent = Intent()
                    intent!!.putExtra("address", bundle!!.getString("address"))

                    // When taxi_push_passenger_status is present, it is parsed as JSON. Malformed
                    // JSON throws JSONException here, outside both try blocks, so it leaves
                    // generatePush.
                    val jsonObject = bundle!!.getString("taxi_push_passenger_status")?.let { JSONObject(it) }
                    if (jsonObject != null) {
                        try {
                            // getJSONObject throws instead of returning null when chatUser is
                            // missing, so that case lands in the outer catch and text stays null.
                            val chatUser = jsonObject!!.getJSONObject("chatUser");
                            if (chatUser != null) {
                                try {
                                    // A missing status or name field throws inside this inner try
                                    // and leaves text null; a non-numeric status throws
                                    // NumberFormatException, which neither catch handles. Example:
                                    // status "1", first_name "Ann", last_name "Lee" gives "Ann Lee
                                    // " followed by the user_join string. Status "5" maps to ""
                                    // and yields "Ann Lee " with a trailing space.
                                    var status = jsonObject!!.getString("status")
                                    if (status != null) {
                                        status = handlePushCodeStatus(Integer.parseInt(status))
                                    }

                                    var fullName : String? = null
                                    if (status != null) {
                                        fullName = StringUtils.join(
                                                arrayOf(chatUser.getString("first_name"), chatUser.getString("last_name"), status), " ")
                                    }
                                    text = fullName
                                } catch (e : JSONException) {
                                    Log.e(MessageGenerator::class.java.simpleName, "o.getJSONObject(chatUser) error")
                                }
                            }
                        } catch (e1 : JSONException) {
                            Log.e(MessageGenerator::class.java.simpleName, e1.toString())
                        }
                    } else {
                        // Non-JSON path: ride_id is converted only when present, so a present but
                        // non-numeric value throws. The text becomes the address.
                        if (bundle!!.getString("ride_id") != null) {
                            intent!!.putExtra("ride_id", bundle!!.getString("ride_id")!!.toLong())
                        }
                        intent!!.putExtra("car_identifier", bundle!!.getString("car_identifier"))

                        text = bundle!!.getString("address")
                    }
                    // type "2" becomes the taxi cancel string, and any other number becomes "". A
                    // non-numeric type throws from Integer.parseInt.
                    var type = bundle!!.getString("type")
                    type?.let {
                        intent!!.putExtra("type", handlePushCodeType(Integer.parseInt(it)))
                    }
                }
            }

            35 -> {
                run {
                    L.d("response 35")
                    intent = Intent(context, EventDetailsActivity::class.java)

                    // Same event_id rule as code 12: a missing or non-numeric value throws before
                    // any text is set.
                    val eventId = bundle!!.getString("event_id", "").toLong()
                    bundle!!.putLong("EVENT_ID_TAG", eventId)

                    intent!!.putExtras(bundle)
                    text = context.resources.getString(R.string.push_msg_code_35)
                }
            }

            // Meeting GPS change: this branch only performs side effects and assigns neither
            // intent nor text, so it returns Pair(null, null) even with the switch on.
            36 -> if (AppPreferences.notificationMeetingsSwitchState) {
                run {
                    L.d("response 36")
                    bundle?.let {


                        val sRequestId = bundle.getString("request_id")
                        val sGeo = bundle.getString("geo")
                        // Each field is accepted as either a string or an int: "7" gives 7, and a
                        // missing string falls back to getInt, which gives 0 when the key is
                        // absent too. A non-numeric string throws from toInt.
                        val requestId = sRequestId?.toInt() ?: bundle.getInt("request_id")
                        val geo = sGeo?.toInt() ?: bundle.getInt("geo")

                        val meetingsProxy = Model.instance().getProxy("meeting.proxy") as MeetingProxy
                        // Looks up by the raw string id, which is null when request_id was sent as
                        // an int.
                        val list = MeetingDAO().getMeetingById(sRequestId)

                        // Only the first matching meeting counts. A null or empty list means
                        // neither proxy update runs.
                        val meetingVO = if (list?.isEmpty() == false) list?.get(0) else null


                        // A meeting with isOwner false gets the owner GPS update, and an owned one
                        // gets the invited update; requestId and geo from the push are passed in
                        // both cases.
                        if (meetingVO != null && !meetingVO.isOwner) {
                            meetingsProxy?.updateMeetingOwnerGpsStatus(requestId, geo)
                        } else if (meetingVO != null) {
                            meetingsProxy?.updateMeetingInvitedStatus(requestId, geo)
                        }
                        (context.applicationContext as AndroidApplication).observable.setValue(1009)
                        context.sendBroadcast(Intent(GCMContract.ACTION_MEETING_GPS_CHANGE))

                        Log.d("MEETING_GPS_CHANGE", "requestId : " + sRequestId + "geo" + sGeo)
                    }
                }
            }

            37 -> {
                // Company chat: chat_id must be numeric, because a missing one gives "" and
                // Integer.parseInt throws.
                intent = Intent(context, CompanyChatActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                val userName = bundle!!.getString("username")
                intent.putExtra("CHAT_ID_KEY", Integer.parseInt(bundle.getString("chat_id", "")))
                val intentBroadcast = Intent(CompanyChatActivity.ACTION_COMPANY_CHAT_MESSAGE)
                intentBroadcast.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intentBroadcast.flags = Intent.FLAG_INCLUDE_STOPPED_PACKAGES
                // Unlike code 10, group_id is read with getLong, which gives 0L when the key is
                // absent or holds a non-Long value such as a string.
                intentBroadcast.putExtra("group_id", bundle.getLong("group_id"))
                intentBroadcast.putExtra("image", bundle.getString("image"))
                intentBroadcast.putExtra("username", userName)
                intentBroadcast.putExtra("message", bundle.getString("message"))

                val pattern37 = context.getString(R.string.push_msg_code_37)
                text = String.format(pattern37, userName)

                context.sendBroadcast(intentBroadcast)
            }

            39 -> {
                intent = Intent(context, ChatGroupActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.putExtra("company_id", bundle!!.getString("company_id"))
                intent.putExtra("username", decode(bundle.getString("username")))

                val pattern37 = context.resources.getString(R.string.push_msg_code_39)
                text = String.format(pattern37, decode(bundle.getString("username")))
            }

            40 -> {
                // Opens the profile screen with user_id passed through as a string under
                // key_profile_id; the text takes the username.
                intent = Intent(context, ProfileFragmentActivity::class.java)
                intent!!.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent!!.putExtra("company_id", bundle!!.getString("company_id"))
                intent!!.putExtra("username", decode(bundle.getString("username")))
                intent!!.putExtra("key_profile_id", decode(bundle.getString("user_id")))

                val template = context.resources.getString(R.string.push_msg_code_40)
                text = String.format(template, decode(bundle.getString("username")))
            }

            41 -> {
                // Codes 41, 42 and 43 share one shape: a fixed target screen, with the message
                // field as the only format argument.
                intent = Intent(context, ReportActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

                val pattern = context.resources.getString(R.string.push_msg_code_41)
                text = String.format(pattern, bundle!!.getString("message"))
            }

            42 -> {
                intent = Intent(context, UsefulActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

                val pattern = context.resources.getString(R.string.push_msg_code_42)
                text = String.format(pattern, bundle!!.getString("message"))
            }

            43 -> {
                intent = Intent(context, NewsActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

                val pattern = context.resources.getString(R.string.push_msg_code_43)
                text = String.format(pattern, bundle!!.getString("message"))
            }

            44 -> run {
                intent = Intent(context, EventDetailsActivity::class.java)

                // Reads the event id from id rather than event_id, and the text argument from msg.
                // A missing id throws as in code 12.
                val eventId = bundle!!.getString("id", "").toLong()
                bundle?.let { bundle -> bundle.putLong("EVENT_ID_TAG", eventId) }
                intent!!.putExtras(bundle)

                val pattern44 = context.resources.getString(R.string.push_msg_code_44)

                text = String.format(pattern44, bundle!!.getString("msg"))
            }

            45 -> {
                intent = Intent(context, EventDetailsActivity::class.java)

                val eventId = bundle!!.getString("event_id", "").toLong()
                bundle!!.putLong("EVENT_ID_TAG", eventId)
                intent!!.putExtras(bundle)
                val template = context.resources.getString(R.string.push_msg_code_45)
                text = String.format(template, bundle!!.getString("event_name"))
            }

            51 -> {
                // The AboutActivity intent receives the bundle, including push_content. The
                // broadcast sent below is built as a separate intent and is not given the bundle.
                intent = Intent(context, AboutActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                text = bundle!!.getString("title")

                val intentBroadcast = Intent(context, AboutActivity::class.java)
                intentBroadcast.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                bundle.putString("title", bundle.getString("title"))
                // Copies link_url into push_content before putExtras, so the tap intent carries
                // the link under that key.
                bundle.putString("push_content", bundle.getString("link_url"))
                context.sendBroadcast(intentBroadcast)

                intent.putExtras(bundle)
            }

            // Reminder codes 46 and 47 differ only in their preference switch and text resource,
            // and both need a numeric event_id.
            46 -> if (AppPreferences.notificationEventsDaysBeforeState) {
                run {
                    intent = Intent(context, EventDetailsActivity::class.java)

                    val eventId = bundle!!.getString("event_id", "").toLong()
                    bundle!!.putLong("EVENT_ID_TAG", eventId)

                    intent!!.putExtras(bundle)
                    val pattern46 = context.resources.getString(R.string.push_msg_code_46)
                    text = String.format(pattern46, bundle!!.getString("event_name"))
                }
            }

            47 -> if (AppPreferences.notificationEventsHoursBeforeState) {
                run {
                    intent = Intent(context, EventDetailsActivity::class.java)

                    val eventId = bundle!!.getString("event_id", "").toLong()
                    bundle!!.putLong("EVENT_ID_TAG", eventId)

                    intent!!.putExtras(bundle)
                    val pattern47 = context.resources.getString(R.string.push_msg_code_47)
                    text = String.format(pattern47, bundle!!.getString("event_name"))
                }
            }

            48 -> {
                intent = Intent(context, SplashActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                // The text is the raw push_body. push_title is only logged, defaulting to "" when
                // absent.
                text = bundle!!.getString("push_body")
                val log = bundle!!.getString("push_title", "")
                Log.e("TAG",log)
            }

            50 -> {
                intent = Intent(context, EventDetailsActivity::class.java)

                val eventId = bundle!!.getString("event_id", "").toLong()
                bundle.putLong("EVENT_ID_TAG", eventId)
                intent.putExtras(bundle)
                val template = context.resources.getString(R.string.push_msg_code_50)
                text = String.format(template, bundle.getString("event_name"))
            }

            32 -> if (AppPreferences.notificationMeetingsSwitchState) {
                run {
                    L.d("response 32")

                    // response and request_id must be numeric: missing ones become "" and
                    // Integer.parseInt throws. response "1" selects push_msg_code_32_1, and any
                    // other value, such as "0", selects push_msg_code_32_2.
                    val status = Integer.parseInt(bundle!!.getString("response", ""))
                    val requestId = Integer.parseInt(bundle.getString("request_id", ""))

                    val textResponse = if (bundle.getString("response") == "1") context.resources.getString(R.string.push_msg_code_32_1) else context.resources.getString(R.string.push_msg_code_32_2)
                    text = String.format(textResponse, decode(bundle.getString("first_name")), decode(bundle.getString("last_name")))
                    L.d(textResponse)
                    L.d(text)
                    intent = Intent(context, MainActivity::class.java)
                    intent.action = MESSAGE_INVAITE
                    // SINGLE_TOP combined with CLEAR_TOP lets an existing MainActivity at the top
                    // receive the intent through onNewIntent instead of being recreated.
                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    intent.putExtra("key_title", text)
                    intent.putExtra("key_meeting_status", status)
                    // request_id is an Int extra here but a String extra in code 31, so a reader
                    // of that key must expect either type.
                    intent.putExtra("request_id", requestId)
                    L.d("status: $status")
                    val meetingProxy = Model.instance().getProxy("meeting.proxy") as MeetingProxy
                    // The stored meeting status changes now, while the push is being turned into a
                    // notification, not when it is tapped.
                    meetingProxy?.updateMeetingStatus(requestId, status)
                }
            }

            31 -> if (AppPreferences.notificationMeetingsSwitchState) {
                run {
                    intent = Intent(context, MainActivity::class.java)
                    intent!!.action = MESSAGE_INVAITE

                    val userId = decode(bundle!!.getString("user_id"))
                    val userFirstName = decode(bundle.getString("first_name"))
                    val userSecondName = decode(bundle.getString("last_name"))
                    val userAvatarUrl = bundle.getString("avatar_url")
                    val userCompany = bundle.getString("company")
                    val userPosition = bundle.getString("position")
                    val where = bundle.getString("where")
                    val requestId = bundle.getString("request_id")
                    val phone = bundle.getString("phone")
                    val message = bundle.getString("msg")
                    val timeStart = bundle.getString("timeStart")

                    val meetingVO = MeetingVO()
                    // A missing user_id, request_id or timeStart becomes -1, while a present but
                    // non-numeric value throws NumberFormatException.
                    meetingVO.userId = if (userId != null) Integer.parseInt(userId) else -1
                    meetingVO.firstName = userFirstName
                    meetingVO.lastName = userSecondName
                    meetingVO.userAvatarUrl = userAvatarUrl
                    meetingVO.companyName = userCompany
                    meetingVO.position = userPosition
                    meetingVO.where = where
                    meetingVO.requestId = if (requestId != null) Integer.parseInt(requestId) else -1
                    meetingVO.phone = phone
                    meetingVO.message = message
                    meetingVO.startDate = if (timeStart != null) java.lang.Long.parseLong(timeStart) else -1
                    // An incoming invite is stored with status REJECTED and isOwner false, so code
                    // 36 later sends the owner GPS update for it.
                    meetingVO.status = MeetingEnum.REJECTED
                    meetingVO.isOwner = false

                    L.e(meetingVO.toString())

                    val meetingDAO = MeetingDAO()
                    // Saved before the intent is finished, so the meeting is in storage whether or
                    // not the notification is ever tapped.
                    meetingDAO.saveOrUpdateSafe(meetingVO)


                    intent!!.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    // The extras carry the raw strings, including request_id, rather than the
                    // parsed MeetingVO fields.
                    intent!!.putExtra("key_user_id", userId)
                    intent!!.putExtra("key_first_name", userFirstName)
                    intent!!.putExtra("key_last_name", userSecondName)
                    intent!!.putExtra("key_avatar_url", userAvatarUrl)
                    intent!!.putExtra("key_company", userCompany)
                    intent!!.putExtra("key_position", userPosition)
                    intent!!.putExtra("key_where", where)
                    intent!!.putExtra("request_id", requestId)
                    intent!!.putExtra("phone", phone)
                    intent!!.putExtra("key_msg", message)
                    intent!!.putExtra("key_timeStart", timeStart)
                    val textRequest = context.resources.getString(R.string.push_msg_code_31)
                    text = String.format(textRequest, userFirstName, userSecondName)
                }
            }

            else -> return null
        }
        return Pair(intent, text)
    }

    // Logs the value and returns it unchanged.
    fun decode(str: String?): String? {
        L.d(str)
        return str
    }
    /**
     * 0 maps to user_leave, 1 to user_join and any other value to "". It reads resources through
     * the application context, so it needs no Context from the caller.
     */
    private fun handlePushCodeStatus(value: Int): String {
        var result = ""
        when (value) {
            0 -> result = AndroidApplication.context.resources.getString(R.string.user_leave)
            1 -> result = AndroidApplication.context.resources.getString(R.string.user_join)
        }
        return result
    }

    /**
     * 2 maps to taxi_status_cancel; 1 and every other value map to "".
     */
    private fun handlePushCodeType(value: Int): String {
        var result = ""
        when (value) {
            1 -> result = ""
            2 -> result = AndroidApplication.context.resources.getString(R.string.taxi_status_cancel)
        }
        return result
    }
}
