/*
 * Turns backend HTTP replies into app models and sends user data back, while subclasses supply the
 * transport through the abstract makeHttpPost, makeHttpPut, makeHttpGet and makeHttpDelete
 * methods. Each public method builds a URL or a key-value body, usually attaches the token from
 * AppPreferences.getToken(), calls one of those methods, and reads the returned string with Gson,
 * org.json or a dedicated parser. Many failures come back as null, false, an empty list or a
 * Result carrying a ResultReason instead of being thrown. The twitter wall reader uses its own
 * lenient streaming parser, parseRecursive, where the profile reader uses JsonParser.
 */
package org.brirelia.presentation.ui.web

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSyntaxException
import com.google.gson.internal.LazilyParsedNumber
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import java.io.IOException
import java.io.StringReader
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.brirelia.presentation.ui.AppPreferences
import org.brirelia.presentation.ui.Checkin
import org.brirelia.presentation.ui.Utils
import org.brirelia.presentation.ui.activities.event.fragment.entity.Event
import org.brirelia.presentation.ui.activities.meeting.MeetingEnum
import org.brirelia.presentation.ui.activities.meeting.MeetingVO
import org.brirelia.presentation.ui.activities.twitterwall.api.TwitterWallMessageVO
import org.brirelia.presentation.ui.activities.twitterwall.api.TwitterWallVO
import org.brirelia.presentation.ui.auth.SocialNetworksId
import org.brirelia.presentation.ui.profile.model.Profile
import org.brirelia.presentation.ui.schedule.EventDay
import org.brirelia.presentation.ui.schedule.api.EventsScheduleParser
import org.brirelia.presentation.ui.utils.JsonHelper
import org.brirelia.presentation.ui.web.params.Result
import org.brirelia.presentation.ui.web.params.ResultReason

/**
 * Subclasses decide how requests travel; the methods here only shape requests and interpret the
 * raw reply strings, and callers here treat a null reply as a failed call.
 */
abstract class Requestable {

    /**
     * POST with a string-valued map body and no token argument; the token-carrying overload
     * further down takes a map of Any? values instead.
     */
    abstract fun makeHttpPost(
            requestBody: Map<String, String?>,
            restUrl: String
    ): String?

    fun soc(userSocialId: String, networkId: SocialNetworksId, socialToken: String, token: String): Result<String?> {
        // The body carries the network code, the user's id on that network and that network's
        // token; the app's own token goes separately as the third argument.
        val requestBody: MutableMap<String, String?> = HashMap()
        // requestString is passed through toString(), so whatever type SocialNetworksId exposes is
        // sent as its text form.
        requestBody["soc_net"] = networkId.requestString.toString()
        requestBody["soc_id"] = userSocialId
        requestBody["soc_token"] = socialToken
        val response = makeHttpPost(requestBody, "https://api.sample-app.example/api/v3/wmf/soc/", token)
        // A null reply maps to IO_EXEPTION; otherwise ResponceParser classifies the body, and only
        // a body that is neither BAD_REQUEST nor EMPTY_RESULT is handed back raw with OK.
        return if (response != null) {
            if (ResponceParser.parseResponce(response) === ResultReason.BAD_REQUEST) {
                Result(ResultReason.BAD_REQUEST, null)
            } else if (ResponceParser.parseResponce(response) === ResultReason.EMPTY_RESULT) {
                Result(ResultReason.EMPTY_RESULT, null)
            } else {
                try {
                    Result(ResultReason.OK, response)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Result(ResultReason.PARSING_ERROR, null)
                }
            }
        } else Result(ResultReason.IO_EXEPTION, null)
    }

    /**
     * Token-carrying POST used by every map-based request in this class; values are Any? so ints,
     * such as the meeting response type, can be sent without converting them first.
     */
    abstract fun makeHttpPost(
            requestBody: Map<String, Any?>,
            restUrl: String,
            token: String?
    ): String?

    abstract fun makeHttpPost(
            restUrl: String,
            jsonObject: JSONArray
    ): String?

    abstract fun makeHttpPut(
            restUrl: String,
            jsonObject: JSONArray
    ): String?

    abstract fun makeHttpGet(
            restUrl: String,
            token: String?
    ): String?

    abstract fun makeHttpDelete(restUrl: String, token: String?)

    /**
     * Builds a Gson tree from a JsonReader positioned at a value, consuming exactly that value
     * with all its nested elements and leaving the reader just after it.
     */
    @Throws(IOException::class)
    private fun parseRecursive(reader: JsonReader): JsonElement? {
        // peek() picks the branch without consuming anything; each branch then reads one complete
        // value.
        return when (reader.peek()) {
            JsonToken.STRING -> JsonPrimitive(reader.nextString())
            // Numbers are kept as their raw text inside LazilyParsedNumber, so a large id such as
            // 1234567890123456789 keeps every digit when later read with asLong, where a double
            // would round it.
            JsonToken.NUMBER -> {
                val value = reader.nextString()
                JsonPrimitive(LazilyParsedNumber(value))
            }
            JsonToken.BOOLEAN -> JsonPrimitive(reader.nextBoolean())
            // A JSON null yields Kotlin null rather than JsonNull; at the top level that makes
            // getTwitterWallMessage return null, while inside arrays and objects Gson's add stores
            // it as JsonNull, so the isJsonNull checks still see it.
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            // Each recursive call consumes one element, so hasNext() advances to the next one
            // until the closing bracket.
            JsonToken.BEGIN_ARRAY -> {
                val listElement = JsonArray()
                reader.beginArray()
                while (reader.hasNext()) {
                    listElement.add(parseRecursive(reader))
                }
                reader.endArray()
                listElement
            }
            // Object members are read as a name followed by one recursively parsed value; a
            // repeated name replaces the earlier value in the JsonObject.
            JsonToken.BEGIN_OBJECT -> {
                val jsonObjectElement = JsonObject()
                reader.beginObject()
                while (reader.hasNext()) {
                    jsonObjectElement.add(reader.nextName(), parseRecursive(reader))
                }
                reader.endObject()
                jsonObjectElement
            }
            // These tokens mean the reader is not at the start of a value, as with empty input
            // reaching END_DOCUMENT; IllegalArgumentException is not an IOException, so the
            // caller's catch does not stop it.
            JsonToken.END_DOCUMENT, JsonToken.NAME, JsonToken.END_OBJECT, JsonToken.END_ARRAY -> throw IllegalArgumentException()
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Fetches the twitter wall for an event, passing the event id and timeStamp as query
     * parameters, and maps the reply into a TwitterWallVO.
     */
    fun getTwitterWallMessage(eventId: Int, timeStamp: Long): TwitterWallVO? {
        val twitterWallRequestable = TwitterWallVO()
        // Without a stored token no request is made and the method returns null.
        val response = AppPreferences.getToken()?.let {
            makeHttpGet("https://portal.sample-app.example/twall/ajax?eid=$eventId&u=$timeStamp",
                    it)
        }
        // A null or empty reply returns null; a parsed root that is not an object still yields a
        // wall, with an empty message list.
        if (response != null && response != "") {
            var jsonResponse: JsonElement? = null
            try {
                val reader = JsonReader(StringReader(response))
                // Lenient mode lets the reader accept input that strict mode rejects, such as
                // unquoted names or single-quoted strings.
                reader.setLenient(true)
                jsonResponse = parseRecursive(reader)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Reached both after an IOException and when the whole reply is a JSON null.
            if (jsonResponse == null) return null
            if (!jsonResponse.isJsonNull && jsonResponse.isJsonObject) {
                val responseObject = jsonResponse.asJsonObject
                // A missing updated key leaves the timestamp untouched; asLong accepts a number or
                // numeric text.
                if (responseObject.has("updated")) {
                    val updatedElement = responseObject["updated"]
                    twitterWallRequestable.timestamp = updatedElement.asLong
                }
                val messagesElement = responseObject["messages"]
                // An explicit null messages value returns early with only the timestamp set; a
                // missing key also skips the loop, so in both cases twitterWallMessage is not
                // assigned here.
                if (messagesElement != null && messagesElement.isJsonNull) {
                    return twitterWallRequestable
                }
                if (messagesElement != null && messagesElement.isJsonArray) {
                    val list: MutableList<TwitterWallMessageVO> = ArrayList()
                    val array = messagesElement.asJsonArray
                    // The array is walked from last to first, so the list comes out reversed: for
                    // three messages i runs 3, 2, 1 and reads indices 2, 1, 0.
                    for (i in array.size() downTo 1) {
                        val el = array[i - 1]
                        val messageObject = el.asJsonObject
                        if (messageObject != null) {
                            val twitterWallMessage = TwitterWallMessageVO()
                            // id takes priority over id_twiter when both are non-null; id_twiter
                            // is also kept separately as a string further down.
                            if (messageObject.has("id") && !messageObject["id"].isJsonNull) {
                                twitterWallMessage.id = messageObject["id"].asLong
                            } else if (messageObject.has("id_twiter") && !messageObject["id_twiter"].isJsonNull) {
                                twitterWallMessage.id = messageObject["id_twiter"].asLong
                            }
                            if (messageObject.has("avatar") && !messageObject["avatar"].isJsonNull) {
                                twitterWallMessage.userAvatar = messageObject["avatar"].asString
                            }
                            if (messageObject.has("first_name") && !messageObject["first_name"].isJsonNull) {
                                twitterWallMessage.firstName = messageObject["first_name"].asString
                            }
                            if (messageObject.has("last_name") && !messageObject["last_name"].isJsonNull) {
                                twitterWallMessage.lastName = messageObject["last_name"].asString
                            }
                            if (messageObject.has("date") && !messageObject["date"].isJsonNull) {
                                twitterWallMessage.date = messageObject["date"].asString
                            }
                            if (messageObject.has("comment") && !messageObject["comment"].isJsonNull) {
                                twitterWallMessage.comment = messageObject["comment"].asString
                            }
                            if (messageObject.has("id_twiter") && !messageObject["id_twiter"].isJsonNull) {
                                twitterWallMessage.idTwitter = messageObject["id_twiter"].asString
                            }
                            if (messageObject.has("image") && !messageObject["image"].isJsonNull) {
                                twitterWallMessage.imageUrl = messageObject["image"].asString
                            }
                            if (messageObject.has("thumbnail") && !messageObject["thumbnail"].isJsonNull) {
                                twitterWallMessage.thumbnailUrl = messageObject["thumbnail"].asString
                            }
                            if (messageObject.has("user_id") && !messageObject["user_id"].isJsonNull) {
                                twitterWallMessage.user_id = messageObject["user_id"].asString
                            }
                            // is_allowed should be a JSON boolean or the text true; Gson reads
                            // other primitives through Boolean.parseBoolean, so a numeric 1
                            // becomes false.
                            if (messageObject.has("is_allowed") && !messageObject["is_allowed"].isJsonNull) {
                                twitterWallMessage.setIs_allowed(messageObject["is_allowed"].asBoolean)
                            }
                            if (messageObject.has("platform") && !messageObject["platform"].isJsonNull) {
                                twitterWallMessage.setPlatform(messageObject["platform"].asString)
                            }
                            list.add(twitterWallMessage)
                        }
                    }
                    // A messages array with zero entries still assigns an empty list.
                    twitterWallRequestable.twitterWallMessage = list
                }
            } else {
                twitterWallRequestable.twitterWallMessage = ArrayList()
            }
            return twitterWallRequestable
        }
        return null
    }

    /**
     * Registers the push id for an app; success means only that the transport returned a non-null
     * reply, whatever its content.
     */
    fun sendPushRegistrationId(regId: String, appId: Int): Boolean {
        val body: MutableMap<String, String> = HashMap()
        body["reg_id"] = regId
        body["app"] = appId.toString()
        return makeHttpPost(body, "https://api.sample-app.example/api/v3/push/android/",
                AppPreferences.getToken()) != null
    }

    /**
     * Loads one user's profile with a token-carrying POST; it returns null for a null or empty
     * reply, malformed JSON or a root that is not an object.
     */
    fun getProfile(profileId: String): Profile? {
        val request: MutableMap<String, String?> = HashMap()
        request["user_id"] = profileId
        val response: String? = makeHttpPost(request, "https://portal.sample-app.example/api/profile",
                AppPreferences.getToken())
        if (response != null && response != "") {
            val base = try {
                // Only JsonSyntaxException is caught, which is what JsonParser raises for
                // malformed text.
                JsonParser().parse(response)
            } catch (e: JsonSyntaxException) {
                e.printStackTrace()
                return null
            }
            if (!base.isJsonNull && base.isJsonObject) {
                val obj = base.asJsonObject
                val parsedProfile = Profile()
                // The id comes from the argument, not from the reply, so the profile always
                // carries the id that was requested.
                parsedProfile.id = profileId
                if (obj.has("gplus") && !obj["gplus"].isJsonNull) {
                    parsedProfile.gPlus = obj["gplus"].asString
                }
                if (obj.has("first_name") && !obj["first_name"].isJsonNull) {
                    parsedProfile.firstName = obj["first_name"].asString
                }
                if (obj.has("last_name") && !obj["last_name"].isJsonNull) {
                    parsedProfile.lastName = obj["last_name"].asString
                }
                // Unlike the other fields, an avatar_url that is present but null is written
                // through as an explicit null; a missing key leaves the field untouched.
                if (obj.has("avatar_url")) {
                    parsedProfile.setAvatarUrl(if (!obj["avatar_url"].isJsonNull) obj["avatar_url"]?.asString else null)
                }
                if (obj.has("company") && !obj["company"].isJsonNull) {
                    parsedProfile.setCompany(obj["company"].asString)
                }
                if (obj.has("position") && !obj["position"].isJsonNull) {
                    parsedProfile.setPosition(obj["position"].asString)
                }
                if (obj.has("activity") && !obj["activity"].isJsonNull) {
                    parsedProfile.setActivity(obj["activity"].asString)
                }
                if (obj.has("phone") && !obj["phone"].isJsonNull) {
                    parsedProfile.setPhone(obj["phone"].asString)
                }
                if (obj.has("status") && !obj["status"].isJsonNull) {
                    parsedProfile.setStatus(obj["status"].asString)
                }
                if (obj.has("facebook") && !obj["facebook"].isJsonNull) {
                    parsedProfile.setFacebook(obj["facebook"].asString)
                }
                if (obj.has("vk") && !obj["vk"].isJsonNull) {
                    parsedProfile.setVk(obj["vk"].asString)
                }
                if (obj.has("twitter") && !obj["twitter"].isJsonNull) {
                    parsedProfile.setTwitter(obj["twitter"].asString)
                }
                if (obj.has("site") && !obj["site"].isJsonNull) {
                    parsedProfile.setSite(obj["site"].asString)
                }
                if (obj.has("email") && !obj["email"].isJsonNull) {
                    parsedProfile.setEmail(obj["email"].asString)
                }
                if (obj.has("skype") && !obj["skype"].isJsonNull) {
                    parsedProfile.setSkype(obj["skype"].asString)
                }
                if (obj.has("help") && !obj["help"].isJsonNull) {
                    parsedProfile.setHelp(obj["help"].asString)
                }
                if (obj.has("user_type") && !obj["user_type"].isJsonNull) {
                    // user_type is read as an int and mapped to the app's type by
                    // Utils.getUserType.
                    parsedProfile.setUserType(Utils.getUserType(obj["user_type"].asInt))
                }
                // A non-array events value is ignored; each element must be an object, and its
                // inner keys are tested only with has(), so a present key holding JSON null makes
                // the Gson getter throw out of this method.
                if (obj.has("events") && !obj["events"].isJsonNull) {
                    if (obj["events"].isJsonArray) {
                        val eventsArray = obj["events"].asJsonArray
                        val eventsNumberICreated = eventsArray.size()
                        val eventsList: MutableList<Event?> = ArrayList()
                        for (j in 0 until eventsNumberICreated) {
                            val eventData = eventsArray[j].asJsonObject
                            val event = Event()
                            if (eventData.has("event_id")) {
                                event.eventId = eventData["event_id"].asLong
                            }
                            if (eventData.has("city")) {
                                event.setCity(eventData["city"].asString)
                            }
                            if (eventData.has("name")) {
                                event.setName(eventData["name"].asString)
                            }
                            if (eventData.has("when")) {
                                // when arrives as text and goes through Long.valueOf, so
                                // "1500000000" becomes 1500000000 and non-numeric text throws
                                // NumberFormatException.
                                event.startDate = java.lang.Long.valueOf(eventData["when"].asString)
                            }
                            if (eventData.has("where")) {
                                event.setWhere(eventData["where"].asString)
                            }
                            if (eventData.has("address")) {
                                event.setAddress(eventData["address"].asString)
                            }
                            if (eventData.has("is_my")) {
                                event.isMy = eventData["is_my"].asBoolean
                            }
                            if (eventData.has("poster_small")) {
                                event.setPosterSmall(eventData["poster_small"].asString)
                            }
                            if (eventData.has("total_people")) {
                                event.setTotalPeople(eventData["total_people"].asInt)
                            }
                            if (eventData.has("map") && !eventData["map"].isJsonNull) {
                                val mapObj = eventData["map"].asJsonObject
                                if (mapObj.has("lat")) {
                                    event.map.mapLat = mapObj["lat"].asString.toDouble()
                                }
                                if (mapObj.has("lng")) {
                                    event.map.mapLng = mapObj["lng"].asString.toDouble()
                                }
                                if (mapObj.has("zooms")) {
                                    event.map.mapZoom = mapObj["zooms"].asInt
                                }
                            }
                            eventsList.add(event)
                        }
                        parsedProfile.eventsList = eventsList
                    }
                }
                // Train check-ins follow the same rules as events: only an array is read, each
                // element must be an object, and keys are tested for presence only.
                if (obj.has("trains") && !obj["trains"].isJsonNull) {
                    if (obj["trains"].isJsonArray) {
                        val transportArray = obj["trains"].asJsonArray
                        val list = ArrayList<Checkin>()
                        val ticketNumbers = transportArray.size()
                        for (j in 0 until ticketNumbers) {
                            val transport = transportArray[j].asJsonObject
                            val checkin = Checkin()
                            if (transport.has("full_number")) {
                                checkin.trainNumber = transport["full_number"].asString
                            }
                            if (transport.has("from")) {
                                checkin.trainFrom = transport["from"].asString
                            }
                            if (transport.has("to")) {
                                checkin.trainTo = transport["to"].asString
                            }
                            if (transport.has("depart_time")) {
                                // Appending "000" multiplies the value by 1000 through text
                                // concatenation: "1500000000" becomes 1500000000000, while text
                                // with a fractional part fails to parse.
                                checkin.departTime = java.lang.Long.parseLong(transport["depart_time"].asString + "000")
                            }
                            if (transport.has("arrive_time")) {
                                checkin.arriveTime = java.lang.Long.parseLong(transport["arrive_time"].asString + "000")
                            }
                            if (transport.has("depart_station")) {
                                checkin.departStation = transport["depart_station"].asString
                            }
                            if (transport.has("arrive_station")) {
                                checkin.arriveStation = transport["arrive_station"].asString
                            }
                            list.add(checkin)
                        }
                        parsedProfile.transportList = list
                    }
                }
                return parsedProfile
            } else return null
        } else return null
    }

    /**
     * Sends every profile field in one save request, null values included, and reports true only
     * for a non-null, non-empty reply.
     */
    fun updateProfile(profile: Profile): Boolean {
        val requestBody: MutableMap<String, Any?> = HashMap()
        requestBody["company"] = profile.company
        requestBody["first_name"] = profile.firstName
        requestBody["last_name"] = profile.lastName
        requestBody["position"] = profile.position
        requestBody["avatar"] = profile.avatarUrl
        // Some request keys differ from the property names, such as city taken from cityId and
        // pokemon_team from pokemonFractionName.
        requestBody["city"] = profile.cityId
        requestBody["activity"] = profile.activity
        requestBody["phone"] = profile.phone
        requestBody["status"] = profile.status
        requestBody["facebook"] = profile.facebook
        requestBody["vk"] = profile.vk
        requestBody["twitter"] = profile.twitter
        requestBody["gplus"] = profile.gPlus
        requestBody["site"] = profile.site
        requestBody["email"] = profile.email
        requestBody["skype"] = profile.skype
        requestBody["help"] = profile.help
        requestBody["sex"] = profile.sex
        requestBody["birthday"] = profile.birthday
        requestBody["tags"] = profile.tags
        requestBody["countries"] = profile.countries
        requestBody["hobby"] = profile.hobby
        requestBody["pokemon_level"] = profile.pokemonLevel
        requestBody["pokemon_team"] = profile.pokemonFractionName
        requestBody["pokemon_nickname"] = profile.pokemonNickname
        val response: String? = makeHttpPost(requestBody,
                "https://api.sample-app.example/api/v3/profile/data/save", AppPreferences.getToken())
        return if (response != null && response != "") {
            true
        } else false
    }

    /**
     * Builds the current user's meeting list from a JSON object whose keys are node ids and whose
     * values each describe one meeting; the list is empty when there is no token, no reply or
     * unparseable JSON.
     */
    fun getMySchedule(time: Long, startTime: Long, endTime: Long, preRelease: Boolean): List<MeetingVO> {
        val schedules: MutableList<MeetingVO> = ArrayList()
        // is_node_id=1 is always sent, and the loop below parses each top-level key as an int.
        var requestString = "https://api.sample-app.example/api/v3/profile/meeting/schedule?" +
                "time=" + time +
                "&timeStart=" + startTime +
                "&timeEnd=" + endTime +
                "&is_node_id=1"
        // pre_release=1 is appended after the fixed parameters only when preRelease is true.
        if (preRelease) requestString += "&pre_release=1"
        val response = AppPreferences.getToken()?.let { makeHttpGet(requestString, it) }
        if (response != null && response != "") {
            var jsonObject: JSONObject? = null
            try {
                jsonObject = JSONObject(response)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            if (jsonObject == null) return schedules
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val meetingVO = MeetingVO()
                val key = keys.next() as String?
                if (key != null) {
                    // The key is converted outside the try, so a key that is not a decimal integer
                    // throws NumberFormatException out of the method instead of skipping the
                    // entry; key "42" gives nodeId 42.
                    meetingVO.nodeId = key.toInt()
                    try {
                        // A JSONException while reading one entry drops only that meeting;
                        // meetings already added stay in the list.
                        val meetingJson = jsonObject.getJSONObject(key)
                        meetingVO.requestId = JsonHelper.getInt(meetingJson, "request_id")
                        meetingVO.userAvatarUrl = JsonHelper.getString(meetingJson, "avatar_url")
                        meetingVO.firstName = JsonHelper.getString(meetingJson, "first_name")
                        meetingVO.lastName = JsonHelper.getString(meetingJson, "last_name")
                        // Status is mapped with MeetingEnum.getMyType here, while getUserSchedule
                        // maps the same field with getUserType.
                        meetingVO.status = MeetingEnum.getMyType(JsonHelper.getInt(meetingJson, "status"))
                        meetingVO.userId = JsonHelper.getInt(meetingJson, "user_id")
                        meetingVO.message = JsonHelper.getString(meetingJson, "request_msg")
                        // The time bounds are read as ints and then widened to Long, so their
                        // values are limited to the Int range.
                        meetingVO.startDate = JsonHelper.getInt(meetingJson, "timeStart").toLong()
                        meetingVO.endDate = JsonHelper.getInt(meetingJson, "timeEnd").toLong()
                        meetingVO.isOwner = JsonHelper.parseBoolean(meetingJson, "is_owner")
                        meetingVO.where = JsonHelper.parseString(meetingJson, "where")
                        meetingVO.tableNum = JsonHelper.parseInt(meetingJson, "table_num")
                        meetingVO.isOwnerGpsLocation = JsonHelper.parseBooleanFromInt(meetingJson, "geo")
                        meetingVO.isInvitedGpsLocation = JsonHelper.parseBooleanFromInt(meetingJson, "invited_geo")
                        meetingVO.lat = JsonHelper.parseDouble(meetingJson, "lat")
                        meetingVO.lng = JsonHelper.parseDouble(meetingJson, "lng")
                        meetingVO.eventId = JsonHelper.parseInt(meetingJson, "event_id")
                        meetingVO.eventName = JsonHelper.parseString(meetingJson, "event_name")
                        schedules.add(meetingVO)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }
            return schedules
        } else return schedules
    }

    /**
     * Fetches another user's schedule for the same time window; each MeetingVO gets only status
     * and startDate, so nodeId and the other fields are not filled here.
     */
    fun getUserSchedule(userId: String, time: Long, startTime: Long, endTime: Long): List<MeetingVO> {
        val schedules: MutableList<MeetingVO> = ArrayList()
        // Same endpoint as getMySchedule, with user_id added and no pre_release option.
        val response = AppPreferences.getToken()?.let { makeHttpGet("https://api.sample-app.example/api/v3/profile/meeting/schedule?" +
                "user_id=" + userId +
                "&time=" + time +
                "&timeStart=" + startTime +
                "&timeEnd=" + endTime +
                "&is_node_id=1", it) }
        if (response != null && response != "") {
            var jsonObject: JSONObject? = null
            try {
                jsonObject = JSONObject(response)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            if (jsonObject == null) return schedules
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val meetingVO = MeetingVO()
                val key = keys.next() as String?
                if (key != null) {
                    try {
                        val meetingJson = jsonObject.getJSONObject(key)
                        meetingVO.status = MeetingEnum.getUserType(JsonHelper.getInt(meetingJson, "status"))
                        meetingVO.startDate = JsonHelper.getInt(meetingJson, "timeStart").toLong()
                        schedules.add(meetingVO)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }
            return schedules
        } else return schedules
    }

    /**
     * Answers a meeting request: the userId argument is sent under request_id, and responseType
     * goes into the Any? body as an Int.
     */
    fun sendMeetingResponse(userId: String, responseType: Int, msg: String): Boolean {
        val body: MutableMap<String, Any?> = HashMap()
        body["request_id"] = userId
        body["response"] = responseType
        body["msg"] = msg
        val responseString = makeHttpPost(body, "https://api.sample-app.example/api/v3/profile/meeting/response", AppPreferences.getToken())
        // Any non-null reply counts as success, even an empty one, whereas updateProfile also
        // treats an empty string as failure.
        return if (responseString == null) {
            false
        } else true
    }


    /**
     * Returns null only when no token is stored; otherwise the reply, which stays null if the
     * request was not made, is handed to EventsScheduleParser and its result is returned.
     */
    fun getEventSchedule(eventId: String, time: String): EventDay? {
        val token = AppPreferences.getToken() ?: return null
        var responseString: String? = null
        val token1 = AppPreferences.getToken()
        if (token1 != null) {
            // eventId is placed into the path by String.format, so "7" gives
            // .../events/7/schedule, and time is appended as a query parameter.
            val methodUrl = String.format("https://api.sample-app.example/api/v3/events/%s/schedule", eventId)
            responseString = makeHttpGet("$methodUrl?time=$time", token1)
        }
        // Both time and eventId must be decimal text, since toLong() throws NumberFormatException
        // for anything else.
        val parser = EventsScheduleParser(responseString, time.toLong(), eventId.toLong())
        parser.parse()

        return parser.result
    }
}
