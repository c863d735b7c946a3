// Stand-in backend for the app's servers (tests and local runs only): the schedule, favourites, questions and speakers.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/** Schedule days and halls (Retrofit ScheduleService), a session's favourites and questions, the event's speakers. */
final class ScheduleApi {

    private final Store store;

    private ScheduleApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        ScheduleApi api = new ScheduleApi(store);
        r.add("GET", "tickets.example", "/api/events/(\\d+)/schedules/?", api::schedules);
        r.add("GET", "tickets.example", "/api/events/(\\d+)/schedules/search/?", api::search);
        r.add("POST", "api.appbackend.example", "/api/v3/events/schedule/(\\d+)/favorite/?", req -> api.favorite(req, true));
        r.add("DELETE", "api.appbackend.example", "/api/v3/events/schedule/(\\d+)/favorite/?", req -> api.favorite(req, false));
        r.add("GET", "api.schedule-app.example", "/api/v3/events/schedule/(\\d+)/get_favorites/?", api::favorites);
        r.add("GET", "api2.sample-host.example", "/api/v3/events/schedule/questions/(\\d+)/?", api::questions);
        r.add("POST", "api2.sample-host.example", "/api/v3/events/schedule/questions/(\\d+)/?", api::ask);
        r.add("GET", "events.example", "/api/events/get-speakers/?", api::speakers);
    }

    /** The event's sessions as the viewer sees them: its favourite mark, the favourite and question counts. */
    private JsonArray sessions(long eventId, Request req) {
        JsonObject viewer = store.userByToken(req.token());
        JsonArray out = new JsonArray();
        for (JsonElement e : store.table("schedule")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            if (Store.id(s, "event_id") != eventId) continue;
            long id = Store.id(s, "id");
            int total = 0;
            boolean mine = false;
            for (JsonElement f : store.table("schedule_favorites")) {
                if (Store.id(f.getAsJsonObject(), "schedule_id") != id) continue;
                total++;
                mine |= viewer != null && Store.id(f.getAsJsonObject(), "user_id") == Store.id(viewer, "user_id");
            }
            s.addProperty("favorite", mine ? 1 : 0);
            s.addProperty("total_favorite", total);
            s.addProperty("total_question", questionsOf(id).size());
            out.add(s);
        }
        return out;
    }

    /** GET events/{id}/schedules?object=day -> [day]; ?object=flow&date=yyyy-MM-dd -> [hall with day_id and its elements]. */
    private Response schedules(Request req) {
        JsonArray sessions = sessions(Long.parseLong(req.group(1)), req);
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (JsonElement e : sessions) {
            JsonObject s = e.getAsJsonObject(), day = s.getAsJsonObject("day"), flow = s.getAsJsonObject("flow");
            if ("day".equals(req.query("object"))) {
                out.putIfAbsent(day.get("id").getAsString(), day);
            } else if (day.get("date").getAsString().equals(req.query("date"))) {
                JsonObject hall = out.computeIfAbsent(flow.get("id").getAsString(), k -> {
                    JsonObject h = flow.deepCopy();
                    h.add("day_id", day.get("id"));
                    h.add("elements", new JsonArray());
                    return h;
                });
                hall.getAsJsonArray("elements").add(s);
            }
        }
        JsonArray arr = new JsonArray();
        out.values().forEach(arr::add);
        return Response.ok(arr);
    }

    /** GET events/{id}/schedules/search?q -> the halls (with day_id) holding the sessions whose title, description or speaker matches. */
    private Response search(Request req) {
        String q = req.query("q") == null ? "" : req.query("q").toLowerCase();
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (JsonElement e : sessions(Long.parseLong(req.group(1)), req)) {
            JsonObject s = e.getAsJsonObject(), day = s.getAsJsonObject("day"), flow = s.getAsJsonObject("flow");
            String text = (s.get("title").getAsString() + " " + s.get("description").getAsString() + " " + s.get("speakers")).toLowerCase();
            if (q.isBlank() || !text.contains(q)) continue;
            out.computeIfAbsent(day.get("id") + "/" + flow.get("id"), k -> {
                JsonObject h = flow.deepCopy();
                h.add("day_id", day.get("id"));
                h.add("elements", new JsonArray());
                return h;
            }).getAsJsonArray("elements").add(s);
        }
        JsonArray arr = new JsonArray();
        out.values().forEach(arr::add);
        return Response.ok(arr);
    }

    /** POST (add) or DELETE (remove) the viewer's favourite mark on session {id}. */
    private Response favorite(Request req, boolean add) {
        JsonObject viewer = store.userByToken(req.token());
        if (viewer == null) return Response.error(401, "Unauthorized");
        long id = Long.parseLong(req.group(1)), user = Store.id(viewer, "user_id");
        JsonArray favs = store.table("schedule_favorites");
        for (int i = favs.size() - 1; i >= 0; i--) {
            JsonObject f = favs.get(i).getAsJsonObject();
            if (Store.id(f, "schedule_id") == id && Store.id(f, "user_id") == user) favs.remove(i);
        }
        if (add) {
            JsonObject f = new JsonObject();
            f.addProperty("schedule_id", id);
            f.addProperty("user_id", user);
            favs.add(f);
        }
        return Response.ok(Response.status200());
    }

    /** GET schedule/{id}/get_favorites -> the people who marked the session. */
    private Response favorites(Request req) {
        long id = Long.parseLong(req.group(1));
        JsonArray out = new JsonArray();
        for (JsonElement f : store.table("schedule_favorites")) {
            if (Store.id(f.getAsJsonObject(), "schedule_id") == id) out.add(person(store.users.get(Store.id(f.getAsJsonObject(), "user_id"))));
        }
        return Response.ok(out);
    }

    private static JsonObject person(JsonObject u) {
        JsonObject p = new JsonObject();
        p.add("user_id", u.get("user_id"));
        p.addProperty("name", u.get("first_name").getAsString() + " " + u.get("last_name").getAsString());
        p.add("first_name", u.get("first_name"));
        p.add("last_name", u.get("last_name"));
        p.add("avatar_url", u.get("avatar_url"));
        p.add("company", u.get("company"));
        p.add("position", u.get("position"));
        return p;
    }

    private JsonArray questionsOf(long sessionId) {
        JsonArray out = new JsonArray();
        for (JsonElement q : store.table("schedule_questions")) {
            if (Store.id(q.getAsJsonObject(), "schedule_id") == sessionId) out.add(q);
        }
        return out;
    }

    /** GET questions/{session} -> [{id, message, profile:{name, company, avatar_url}}]. */
    private Response questions(Request req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : questionsOf(Long.parseLong(req.group(1)))) {
            JsonObject q = e.getAsJsonObject(), a = new JsonObject();
            a.add("id", q.get("id"));
            a.add("message", q.get("message"));
            a.add("profile", person(store.users.get(Store.id(q, "user_id"))));
            out.add(a);
        }
        return Response.ok(out);
    }

    /** POST questions/{session} {question} -> the stored {id, message}. */
    private Response ask(Request req) {
        JsonObject viewer = store.userByToken(req.token());
        if (viewer == null) return Response.error(401, "Unauthorized");
        String text = req.field("question");
        if (text == null || text.isBlank()) return Response.error(422, "The question is empty");
        JsonArray all = store.table("schedule_questions");
        JsonObject q = new JsonObject();
        q.addProperty("id", all.size() + 1);
        q.addProperty("schedule_id", Long.parseLong(req.group(1)));
        q.add("user_id", viewer.get("user_id"));
        q.addProperty("message", text);
        all.add(q);
        JsonObject out = new JsonObject();
        out.add("id", q.get("id"));
        out.add("message", q.get("message"));
        return Response.ok(out);
    }

    /** GET get-speakers?event_id -> the speakers, each with its sessions ("schedule_theme"). */
    private Response speakers(Request req) {
        long eventId = req.queryInt("event_id", 0);
        JsonArray out = new JsonArray();
        for (JsonElement e : store.table("schedule_speakers")) {
            JsonObject sp = e.getAsJsonObject().deepCopy();
            if (Store.id(sp, "event_id") != eventId) continue;
            JsonArray themes = new JsonArray();
            for (JsonElement s : sessions(eventId, req)) {
                for (JsonElement who : s.getAsJsonObject().getAsJsonArray("speakers")) {
                    if (Store.id(who.getAsJsonObject(), "id") != Store.id(sp, "id")) continue;
                    JsonObject t = s.getAsJsonObject().deepCopy();
                    t.remove("day");
                    t.remove("flow");
                    t.remove("speakers");
                    t.add("speaker_id", sp.get("id"));
                    themes.add(t);
                }
            }
            sp.add("schedule_theme", themes);
            out.add(sp);
        }
        return Response.ok(out);
    }
}
