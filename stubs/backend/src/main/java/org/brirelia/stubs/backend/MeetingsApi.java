// Stand-in backend for the app's servers (tests and local runs only): meetings between people at an event.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/**
 * The new meetings (Retrofit MeetingsService on tickets.example/api/meetings/..., the QR scans on api2.social.example, made
 * on api.eventapp.example), the old meetings (geo, invited_geo: the inviter's, the invited's position shown to the other)
 * and the networking time slots (seed meetings, meetings_places, meetings_qr). A meeting's "response": null invited,
 * 1 confirmed, 0 cancelled by the inviter, 3 declined by the invited. Business errors come as HTTP 200 with status_code.
 */
final class MeetingsApi {

    private static final String HOST = "tickets.example";
    private static final int TABLES = 5;

    private final Store store;

    private MeetingsApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        MeetingsApi api = new MeetingsApi(store);
        r.add("GET", HOST, "/api/meetings/my-meeting/?", api::myMeetings);
        r.add("POST", HOST, "/api/meetings/approve-meeting/?", api::approve);
        r.add("POST", HOST, "/api/meetings/reject-meeting/?", api::reject);
        r.add("POST", HOST, "/api/meetings/(\\d+)/like/?", req -> api.set(req, "like", "type"));
        r.add("POST", HOST, "/api/meetings/(\\d+)/monetary-expectations/?", req -> api.set(req, "monetary_expectations", "value"));
        r.add("GET", HOST, "/api/meetings/get-meeting-data/?", api::meetingData);
        r.add("POST", HOST, "/api/meetings/create-meeting/?", api::create);
        r.add("GET", "api2.social.example", "/api/v3/user/scan/?", api::qrMeetings);
        r.add("POST", "api.eventapp.example", "/api/v3/user/scan/?", api::scan);
        r.add("GET", "api.sample-app.example", "/api/v3/profile/meeting/schedule/?", api::schedule);
        r.add("POST", "api.sample-app.example", "/api/v3/profile/meeting/response/?", api::respond);
        r.add("POST", "api2.meetingsapp.example", "/api/v3/profile/meeting/request/?", api::request);
        r.add("POST", "api2.meetingsapp.example", "/api/v3/profile/meeting/(\\d+)/update/?", api::gps);
    }

    /** GET my-meeting?[event_id]&for_all_events -> {status_code, timezone, data:[meeting with user_info of the other person]}. */
    private Response myMeetings(Request req) {
        JsonObject me = store.userByToken(req.token());
        if (me == null) return Response.ok(Response.errorBody(403, "Unauthorized"));
        String myId = me.get("user_id").getAsString(), eventId = req.query("event_id");
        JsonArray list = new JsonArray();
        for (JsonElement e : store.table("meetings")) {
            JsonObject m = e.getAsJsonObject();
            boolean mine = myId.equals(m.get("from_user_id").getAsString()) || myId.equals(m.get("to_user_id").getAsString());
            if (!mine || (eventId != null && !eventId.equals(m.get("event_id").getAsString()))) continue;
            JsonObject o = m.deepCopy();
            String other = myId.equals(m.get("from_user_id").getAsString()) ? m.get("to_user_id").getAsString() : m.get("from_user_id").getAsString();
            o.add("user_info", person(Long.parseLong(other), "avatar"));
            o.addProperty("timezone", zone(m.get("event_id").getAsString()).getId());
            list.add(o);
        }
        JsonObject o = Response.status200();
        o.addProperty("timezone", "Europe/Kiev");
        o.add("data", list);
        return Response.ok(o);
    }

    /** POST approve-meeting {meeting_id}: the invited person confirms -> {status_code, data:{time_start, time_end, where, where_type, table_num}}. */
    private Response approve(Request req) {
        JsonObject me = store.userByToken(req.token());
        JsonObject m = meeting(req.field("meeting_id"));
        if (me == null) return Response.ok(Response.errorBody(403, "Unauthorized"));
        if (m == null || !m.get("to_user_id").getAsString().equals(me.get("user_id").getAsString())) return Response.ok(Response.errorBody(404, "Meeting not found"));
        if (!m.get("response").isJsonNull()) return Response.ok(Response.errorBody(409, "The meeting has already been answered"));
        m.addProperty("response", 1);
        JsonObject data = new JsonObject();
        for (String k : new String[]{"time_start", "time_end", "where", "where_type", "table_num"}) data.add(k, m.get(k));
        JsonObject o = Response.status200();
        o.add("data", data);
        return Response.ok(o);
    }

    /** POST reject-meeting {meeting_id}: declined by the invited (3) or cancelled by the inviter (0). */
    private Response reject(Request req) {
        JsonObject me = store.userByToken(req.token());
        JsonObject m = meeting(req.field("meeting_id"));
        if (me == null) return Response.ok(Response.errorBody(403, "Unauthorized"));
        String myId = me.get("user_id").getAsString();
        if (m == null || !(myId.equals(m.get("to_user_id").getAsString()) || myId.equals(m.get("from_user_id").getAsString()))) {
            return Response.ok(Response.errorBody(404, "Meeting not found"));
        }
        m.addProperty("response", myId.equals(m.get("to_user_id").getAsString()) ? 3 : 0);
        return Response.ok(Response.status200());
    }

    /** POST {id}/like {type} or {id}/monetary-expectations {value}: stored on the meeting. */
    private Response set(Request req, String member, String field) {
        JsonObject me = store.userByToken(req.token());
        JsonObject m = meeting(req.group(1));
        if (me == null) return Response.ok(Response.errorBody(403, "Unauthorized"));
        if (m == null) return Response.ok(Response.errorBody(404, "Meeting not found"));
        String value = req.field(field);
        if (value == null || value.isBlank()) return Response.ok(Response.errorBody(400, "Invalid data"));
        m.addProperty(member, value);
        return Response.ok(Response.status200());
    }

    /**
     * GET get-meeting-data?event_id&user_id&[date]&with_data -> {status_code, data:{placeItems, meetingAllowTimes:{day, label,
     * times:[{start, end, exist_tables, exist_other_place, status, user_info}]}, today, timezone_obj, dates}}; status 0 free,
     * 1 I am busy, 2 our meeting, 3 the person is busy.
     */
    private Response meetingData(Request req) {
        JsonObject me = store.userByToken(req.token());
        if (me == null) return Response.ok(Response.errorBody(403, "Unauthorized"));
        JsonObject conf = places(req.query("event_id"));
        JsonObject event = conf == null ? null : store.events.get(Long.parseLong(req.query("event_id")));
        if (event == null || !store.users.containsKey(Long.parseLong(req.query("user_id")))) return Response.ok(Response.errorBody(404, "Not found"));
        ZoneId zone = zone(req.query("event_id"));
        LocalDate first = Instant.ofEpochSecond(Store.id(event, "when")).atZone(zone).toLocalDate();
        LocalDate last = Instant.ofEpochSecond(Store.id(event, "when_end")).atZone(zone).toLocalDate();
        LocalDate today = LocalDate.now(zone);
        LocalDate day = req.query("date") != null ? LocalDate.parse(req.query("date")) : today.isAfter(first) && !today.isAfter(last) ? today : first;
        JsonArray dates = new JsonArray();
        for (LocalDate d = first; !d.isAfter(last); d = d.plusDays(1)) dates.add(d.toString());
        String myId = me.get("user_id").getAsString(), userId = req.query("user_id");
        int step = conf.get("slot_minutes").getAsInt();
        JsonArray times = new JsonArray();
        for (LocalTime t = LocalTime.parse(conf.get("day_start").getAsString()); t.isBefore(LocalTime.parse(conf.get("day_end").getAsString())); t = t.plusMinutes(step)) {
            long start = day.atTime(t).atZone(zone).toEpochSecond(), end = start + step * 60L;
            int status = 0;
            JsonElement info = JsonNull.INSTANCE;
            for (JsonElement e : store.table("meetings")) {
                JsonObject m = e.getAsJsonObject();
                if (!isActive(m) || m.get("time_start").isJsonNull() || Store.id(m, "time_start") >= end || Store.id(m, "time_end") <= start) continue;
                boolean withMe = involves(m, myId), withUser = involves(m, userId);
                if (withMe && withUser) status = 2;
                else if (withUser && status == 0) {
                    status = 3;
                    String other = userId.equals(m.get("from_user_id").getAsString()) ? m.get("to_user_id").getAsString() : m.get("from_user_id").getAsString();
                    info = person(Long.parseLong(other), "avatar");
                } else if (withMe && status == 0) status = 1;
            }
            JsonObject o = new JsonObject();
            o.addProperty("start", start);
            o.addProperty("end", end);
            o.addProperty("exist_tables", true);
            o.addProperty("exist_other_place", true);
            o.addProperty("status", status);
            o.add("user_info", info);
            times.add(o);
        }
        JsonObject allow = new JsonObject();
        allow.addProperty("day", day.toString());
        allow.addProperty("label", day.toString());
        allow.add("times", times);
        JsonObject tz = new JsonObject();
        tz.addProperty("timezone_type", 3);
        tz.addProperty("timezone", zone.getId());
        JsonObject data = new JsonObject();
        data.add("placeItems", conf.get("places"));
        data.add("meetingAllowTimes", allow);
        data.addProperty("today", today.toString());
        data.add("timezone_obj", tz);
        data.add("dates", dates);
        JsonObject o = Response.status200();
        o.add("data", data);
        return Response.ok(o);
    }

    /**
     * POST create-meeting {event_id, user_id, [meeting_id], date, time_start, time_end, any_time, place, comment}: invites the
     * person (or moves the meeting meeting_id) -> {status_code, data:{time_start, time_end, user}}; a taken slot is refused.
     */
    private Response create(Request req) {
        JsonObject me = store.userByToken(req.token());
        if (me == null) return Response.ok(Response.errorBody(403, "Unauthorized"));
        String eventId = req.field("event_id"), userId = req.field("user_id"), myId = me.get("user_id").getAsString();
        JsonObject conf = places(eventId);
        if (conf == null || userId == null || !store.users.containsKey(Long.parseLong(userId)) || userId.equals(myId)) {
            return Response.ok(Response.errorBody(400, "Invalid data"));
        }
        boolean anyTime = "true".equals(req.field("any_time"));
        String start = anyTime ? null : req.field("time_start"), end = anyTime ? null : req.field("time_end");
        if (!anyTime && (start == null || end == null)) return Response.ok(Response.errorBody(400, "Choose a time"));
        String editId = req.field("meeting_id");
        JsonObject m = editId == null ? new JsonObject() : meeting(editId);
        if (m == null) return Response.ok(Response.errorBody(404, "Meeting not found"));
        if (start != null) {
            for (JsonElement e : store.table("meetings")) {
                JsonObject o = e.getAsJsonObject();
                if (o == m || !isActive(o) || o.get("time_start").isJsonNull() || !(involves(o, myId) || involves(o, userId))) continue;
                if (Store.id(o, "time_start") < Long.parseLong(end) && Store.id(o, "time_end") > Long.parseLong(start)) {
                    return Response.ok(Response.errorBody(409, "This time is already taken"));
                }
            }
        }
        String place = req.field("place");
        long id = 0;
        for (JsonElement e : store.table("meetings")) id = Math.max(id, Long.parseLong(e.getAsJsonObject().get("id").getAsString()));
        if (editId == null) {
            m.addProperty("id", String.valueOf(id + 1));
            m.addProperty("event_id", eventId);
            m.addProperty("from_user_id", myId);
            m.addProperty("to_user_id", userId);
            m.add("response_msg", JsonNull.INSTANCE);
            m.add("monetary_expectations", JsonNull.INSTANCE);
            store.table("meetings").add(m);
        }
        m.add("response", JsonNull.INSTANCE);
        m.addProperty("where_type", place == null ? 0 : Integer.parseInt(place));
        m.addProperty("where", place == null ? "" : conf.getAsJsonObject("places").get(place).getAsString());
        if (place != null && Integer.parseInt(place) == TABLES) m.addProperty("table_num", id % conf.get("tables").getAsInt() + 1);
        else m.add("table_num", JsonNull.INSTANCE);
        m.addProperty("time_start", start == null ? null : Long.parseLong(start));
        m.addProperty("time_end", end == null ? null : Long.parseLong(end));
        m.addProperty("request_msg", req.field("comment") == null ? "" : req.field("comment"));
        JsonObject data = new JsonObject();
        data.addProperty("time_start", start == null ? 0 : Long.parseLong(start));
        data.addProperty("time_end", end == null ? 0 : Long.parseLong(end));
        data.add("user", person(Long.parseLong(userId), "avatar"));
        JsonObject o = Response.status200();
        o.add("data", data);
        return Response.ok(o);
    }

    /** GET user/scan -> [{id, event, user:{user_id, first_name, last_name, avatar_url, company, position, city, status}, crdate}]. */
    private Response qrMeetings(Request req) {
        JsonObject me = store.userByToken(req.token());
        if (me == null) return Response.error(401, "Unauthorized");
        JsonArray list = new JsonArray();
        for (JsonElement e : store.table("meetings_qr")) {
            JsonObject q = e.getAsJsonObject();
            if (Store.id(q, "owner") != Store.id(me, "user_id")) continue;
            JsonObject o = new JsonObject();
            o.add("id", q.get("id"));
            o.add("event", q.get("event"));
            o.add("user", person(Store.id(q, "user_id"), "avatar_url"));
            o.add("crdate", q.get("crdate"));
            list.add(o);
        }
        return Response.ok(list);
    }

    /** EventScanQrRequest: POST user/scan {user_id, event_id}: my scan of the person at the event joins meetings_qr -> {status_code, scan_id}. */
    private Response scan(Request req) {
        JsonObject me = store.userByToken(req.token());
        if (me == null) return Response.error(401, "Unauthorized");
        JsonObject event = req.field("event_id") == null ? null : store.events.get(Long.parseLong(req.field("event_id")));
        if (event == null || req.field("user_id") == null || !store.users.containsKey(Long.parseLong(req.field("user_id")))) return Response.error(404, "Not found");
        long id = 0;
        for (JsonElement e : store.table("meetings_qr")) id = Math.max(id, Store.id(e.getAsJsonObject(), "id"));
        JsonObject q = new JsonObject();
        q.addProperty("id", String.valueOf(id + 1));
        q.add("owner", me.get("user_id"));
        q.addProperty("user_id", Long.parseLong(req.field("user_id")));
        q.add("event", event.get("name"));
        q.addProperty("crdate", Instant.now().getEpochSecond());
        store.table("meetings_qr").add(q);
        JsonObject o = Response.status200();
        o.add("scan_id", q.get("id"));
        return Response.ok(o);
    }

    /**
     * The old meetings: GET schedule?[user_id]&time&timeStart&timeEnd&is_node_id -> {node_id: meeting}; mine with the other
     * person and "status" 0 rejected, 1 done, 3 cancelled, 4 waiting; or, with user_id, that person's busy times (status 1, 2 with me).
     */
    private Response schedule(Request req) {
        JsonObject me = store.userByToken(req.token());
        if (me == null) return Response.error(401, "Unauthorized");
        String myId = me.get("user_id").getAsString(), userId = req.query("user_id");
        long time = req.queryInt("time", 0), from = req.queryInt("timeStart", 0), to = req.queryInt("timeEnd", 0);
        JsonObject o = new JsonObject();
        for (JsonElement e : store.table("meetings")) {
            JsonObject m = e.getAsJsonObject();
            if (m.get("time_start").isJsonNull() || !involves(m, userId == null ? myId : userId)) continue;
            long start = Store.id(m, "time_start");
            if ((time != 0 && (start < time || start >= time + 86400)) || (from != 0 && start < from) || (to != 0 && start > to)) continue;
            JsonObject v = new JsonObject();
            if (userId != null) {
                if (!isActive(m)) continue;
                v.addProperty("status", involves(m, myId) ? 2 : 1);
                v.addProperty("timeStart", start);
                o.add(m.get("id").getAsString(), v);
                continue;
            }
            boolean owner = myId.equals(m.get("from_user_id").getAsString());
            JsonObject other = store.users.get(Long.parseLong(m.get(owner ? "to_user_id" : "from_user_id").getAsString()));
            JsonObject event = store.events.get(Long.parseLong(m.get("event_id").getAsString()));
            JsonElement r = m.get("response");
            v.addProperty("request_id", Integer.parseInt(m.get("id").getAsString()));
            v.addProperty("user_id", other.get("user_id").getAsInt());
            v.addProperty("first_name", other.get("first_name").getAsString());
            v.addProperty("last_name", other.get("last_name").getAsString());
            v.addProperty("avatar_url", other.has("avatar_url") ? other.get("avatar_url").getAsString() : "");
            v.addProperty("status", r.isJsonNull() ? 4 : r.getAsInt() == 1 ? 1 : r.getAsInt() == 0 ? 3 : 0);
            v.add("request_msg", m.get("request_msg"));
            v.addProperty("timeStart", start);
            v.add("timeEnd", m.get("time_end"));
            v.addProperty("is_owner", owner);
            v.add("where", m.get("where"));
            v.add("table_num", m.get("table_num"));
            v.add("geo", m.get("geo"));
            v.add("invited_geo", m.get("invited_geo"));
            v.addProperty("event_id", Integer.parseInt(m.get("event_id").getAsString()));
            v.addProperty("event_name", event == null ? "" : event.get("name").getAsString());
            o.add(m.get("id").getAsString(), v);
        }
        return Response.ok(o);
    }

    /** The old meetings: POST response {request_id, response (1 done, 0 rejected, 3 cancelled), msg}. */
    private Response respond(Request req) {
        JsonObject me = store.userByToken(req.token());
        if (me == null) return Response.error(401, "Unauthorized");
        JsonObject m = meeting(req.field("request_id"));
        String myId = me.get("user_id").getAsString(), answer = req.field("response");
        if (m == null || !involves(m, myId)) return Response.error(404, "Meeting not found");
        if ("1".equals(answer) && !myId.equals(m.get("to_user_id").getAsString())) return Response.error(403, "Only the invited person confirms");
        switch (answer == null ? "" : answer) {
            case "1" -> m.addProperty("response", 1);
            case "0" -> m.addProperty("response", 3);
            case "3" -> m.addProperty("response", 0);
            default -> { return Response.error(400, "Invalid data"); }
        }
        if (req.field("msg") != null && !req.field("msg").isEmpty()) m.addProperty("response_msg", req.field("msg"));
        return Response.ok(Response.status200());
    }

    /**
     * The old meetings: POST request {user_id, msg, timeStart, timeEnd, where, where_type, event_id, [prev_request_id]} invites
     * the person (or moves the meeting prev_request_id) -> {request_id}; -1 when either of them is busy then.
     */
    private Response request(Request req) {
        JsonObject me = store.userByToken(req.token());
        if (me == null) return Response.error(401, "Unauthorized");
        String myId = me.get("user_id").getAsString(), userId = req.field("user_id"), prev = req.field("prev_request_id");
        long start = Long.parseLong(req.field("timeStart")), end = Long.parseLong(req.field("timeEnd"));
        JsonObject m = prev == null ? new JsonObject() : meeting(prev);
        if (m == null || userId == null || !store.users.containsKey(Long.parseLong(userId)) || userId.equals(myId)) return Response.error(400, "Invalid data");
        long maxId = 0;
        for (JsonElement e : store.table("meetings")) {
            JsonObject o = e.getAsJsonObject();
            maxId = Math.max(maxId, Long.parseLong(o.get("id").getAsString()));
            if (o == m || !isActive(o) || o.get("time_start").isJsonNull() || !(involves(o, myId) || involves(o, userId))) continue;
            if (Store.id(o, "time_start") < end && Store.id(o, "time_end") > start) {
                JsonObject busy = Response.errorBody(409, "This time is already taken");
                busy.addProperty("request_id", -1);
                return Response.ok(busy);
            }
        }
        if (prev == null) {
            m.addProperty("id", String.valueOf(maxId + 1));
            m.addProperty("from_user_id", myId);
            m.addProperty("to_user_id", userId);
            m.add("table_num", JsonNull.INSTANCE);
            m.add("response_msg", JsonNull.INSTANCE);
            m.add("monetary_expectations", JsonNull.INSTANCE);
            store.table("meetings").add(m);
        }
        m.addProperty("event_id", req.field("event_id"));
        m.add("response", JsonNull.INSTANCE);
        m.addProperty("time_start", start);
        m.addProperty("time_end", end);
        m.addProperty("where_type", req.field("where_type") == null ? 0 : Integer.parseInt(req.field("where_type")));
        m.addProperty("where", req.field("where") == null ? "" : req.field("where"));
        m.addProperty("request_msg", req.field("msg") == null ? "" : req.field("msg"));
        JsonObject o = Response.status200();
        o.addProperty("request_id", Integer.parseInt(m.get("id").getAsString()));
        return Response.ok(o);
    }

    /** ChangeGpsLocationRequest: POST meeting/{request_id}/update {value 1/0}: my position shown to the partner or not, the meeting's geo (inviter) or invited_geo. */
    private Response gps(Request req) {
        JsonObject me = store.userByToken(req.token());
        if (me == null) return Response.error(401, "Unauthorized");
        JsonObject m = meeting(req.group(1));
        String myId = me.get("user_id").getAsString();
        if (m == null || !involves(m, myId)) return Response.error(404, "Meeting not found");
        m.addProperty(myId.equals(m.get("from_user_id").getAsString()) ? "geo" : "invited_geo", Integer.parseInt(req.field("value")));
        return Response.ok(Response.status200());
    }

    private JsonObject meeting(String id) {
        if (id == null) return null;
        for (JsonElement e : store.table("meetings")) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject places(String eventId) {
        for (JsonElement e : store.table("meetings_places")) if (e.getAsJsonObject().get("event_id").getAsString().equals(eventId)) return e.getAsJsonObject();
        return null;
    }

    private ZoneId zone(String eventId) {
        JsonObject e = store.events.get(Long.parseLong(eventId));
        return ZoneId.of(e != null && e.has("timezone") ? e.get("timezone").getAsString() : "UTC");
    }

    private static boolean isActive(JsonObject m) {
        return m.get("response").isJsonNull() || m.get("response").getAsInt() == 1;
    }

    private static boolean involves(JsonObject m, String userId) {
        return userId.equals(m.get("from_user_id").getAsString()) || userId.equals(m.get("to_user_id").getAsString());
    }

    /** The person as the meetings show them; the avatar under {@code avatarName}. */
    private JsonObject person(long id, String avatarName) {
        JsonObject u = store.users.get(id), o = new JsonObject();
        o.addProperty("user_id", String.valueOf(id));
        for (String k : new String[]{"first_name", "last_name", "company", "position", "city", "status"}) {
            if (u != null && u.has(k)) o.add(k, u.get(k));
        }
        o.addProperty(avatarName, u != null && u.has("avatar_url") ? u.get("avatar_url").getAsString() : "");
        return o;
    }
}
