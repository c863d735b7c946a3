// Stand-in backend for the app's servers (tests and local runs only): the event page's sections and the app's About page.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/**
 * Sponsors, stands and their staff, polls with the users' votes, locations, the event's simple pages (seed
 * sections_*.json) and the app's About text (sections_about.json).
 */
final class SectionsApi {

    private final Store store;

    private SectionsApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        SectionsApi api = new SectionsApi(store);
        r.add("GET", "tickets.example", "/api/app/(\\d+)/get-about-us/?", api::about);
        r.add("GET", "backend.example", "/api/events/get-sponsors/?", req -> api.grouped(req, "sections_sponsors"));
        r.add("GET", "backend.example", "/api/events/get-stands/?", req -> api.grouped(req, "sections_stands"));
        r.add("GET", "portal.example", "/api/events/get-stand-users/?", api::standUsers);
        r.add("GET", "portal.example", "/api/events/get-simple-page/?", api::simplePage);
        r.add("GET", "api.eventapp.example", "/api/v3/events/(\\d+)/locations/?", api::locations);
        r.add("GET", "api.appbackend.example", "/api/v3/events/(\\d+)/polls/?", api::polls);
        r.add("GET", "api.appbackend.example", "/api/v3/events/(\\d+)/polls/(\\d+)/?", api::pollAnswers);
        r.add("POST", "api.appbackend.example", "/api/v3/events/(\\d+)/polls/(\\d+)/new/?", api::vote);
    }

    /** AboutService: GET app/{appId}/get-about-us?lang -> {status_code, data:{description}} in the language asked, else English. */
    private Response about(Request req) {
        JsonObject found = null;
        for (JsonElement e : store.table("sections_about")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("app_id").getAsString().equals(req.group(1))
                    && (found == null || a.get("lang").getAsString().equals(req.query("lang")))) found = a;
        }
        if (found == null) return Response.error(404, "App not found");
        JsonObject data = new JsonObject();
        data.add("description", found.get("description"));
        JsonObject o = Response.status200();
        o.add("data", data);
        return Response.ok(o);
    }

    /** Sponsor/StandsService: GET get-sponsors|get-stands?event_id&lang -> {status_code, data:[{name, elements:[...]}]}. */
    private Response grouped(Request req, String table) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.table(table)) {
            if (e.getAsJsonObject().get("event_id").getAsString().equals(req.query("event_id"))) list.add(e.deepCopy());
        }
        JsonObject o = Response.status200();
        o.add("data", list);
        return Response.ok(o);
    }

    /** StandUsersRequest: GET get-stand-users?stand_id -> {status_code, data:[person]}; a stand's staff are users. */
    private Response standUsers(Request req) {
        if (store.userByToken(req.token()) == null) return Response.error(401, "Unauthorized");
        JsonArray list = new JsonArray();
        for (JsonElement e : store.table("sections_stand_users")) {
            JsonObject s = e.getAsJsonObject();
            JsonObject u = store.users.get(Store.id(s, "user_id"));
            if (!s.get("stand_id").getAsString().equals(req.query("stand_id")) || u == null) continue;
            JsonObject p = new JsonObject();
            for (String m : new String[] {"user_id", "first_name", "last_name", "company", "position", "city"}) p.add(m, u.get(m));
            p.add("avatar", u.get("avatar_url"));
            list.add(p);
        }
        JsonObject o = Response.status200();
        o.add("data", list);
        return Response.ok(o);
    }

    /** EventAdditionalDataRequest: GET get-simple-page?event_id&alias -> {status_code, type, data|list}. */
    private Response simplePage(Request req) {
        for (JsonElement e : store.table("sections_pages")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("event_id").getAsString().equals(req.query("event_id")) && p.get("alias").getAsString().equals(req.query("alias"))) {
                JsonObject o = p.deepCopy();
                o.addProperty("status_code", 200);
                return Response.ok(o);
            }
        }
        return Response.error(404, "Page not found");
    }

    /** LocationsArraysRequest: GET events/{id}/locations -> [{name, address, image, lat, lng}]. */
    private Response locations(Request req) {
        JsonArray list = new JsonArray();
        for (JsonElement e : store.table("sections_locations")) {
            JsonObject l = e.getAsJsonObject().deepCopy();
            if (l.remove("event_id").getAsString().equals(req.group(1))) list.add(l);
        }
        return Response.ok(list);
    }

    /** PollsRequest: GET events/{id}/polls -> [poll] with the vote total and whether the viewer voted. */
    private Response polls(Request req) {
        long me = viewer(req);
        JsonArray list = new JsonArray();
        for (JsonElement e : store.table("sections_polls")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("event_id").getAsString().equals(req.group(1))) continue;
            JsonObject v = p.deepCopy();
            v.remove("event_id");
            v.remove("votes");
            v.remove("poll_answer");
            int total = 0;
            for (JsonElement a : answers(p, me)) total += a.getAsJsonObject().get("likes").getAsInt();
            v.addProperty("total", total);
            v.addProperty("liked", votes(p).has(String.valueOf(me)) ? 1 : 0);
            list.add(v);
        }
        return Response.ok(list);
    }

    /** PollsAnswersRequest: GET events/{id}/polls/{poll} -> [answer with likes and the viewer's choice]. */
    private Response pollAnswers(Request req) {
        JsonObject p = poll(req);
        return p == null ? Response.error(404, "Poll not found") : Response.ok(answers(p, viewer(req)));
    }

    /** PollAnswerRequest: POST events/{id}/polls/{poll}/new {option_id, options} -> the answers after the vote. */
    private Response vote(Request req) {
        long me = viewer(req);
        if (me < 0) return Response.error(401, "Unauthorized");
        JsonObject p = poll(req);
        if (p == null) return Response.error(404, "Poll not found");
        if (p.get("expired").getAsInt() == 1) return Response.error(400, "The poll is closed");
        JsonArray options = req.body.has("options") ? req.body.getAsJsonArray("options") : new JsonArray();
        if (options.size() == 0 || (options.size() > 1 && p.get("multiple").getAsInt() != 1)) return Response.error(400, "Choose one answer");
        for (JsonElement o : options) {
            boolean known = false;
            for (JsonElement a : p.getAsJsonArray("poll_answer")) known |= a.getAsJsonObject().get("id").getAsLong() == o.getAsLong();
            if (!known) return Response.error(400, "Unknown answer " + o);
        }
        votes(p).add(String.valueOf(me), options.deepCopy());
        return Response.ok(answers(p, me));
    }

    private JsonObject poll(Request req) {
        for (JsonElement e : store.table("sections_polls")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("event_id").getAsString().equals(req.group(1)) && p.get("id").getAsString().equals(req.group(2))) return p;
        }
        return null;
    }

    /** The poll's answers with each one's vote count and whether the viewer chose it. */
    private static JsonArray answers(JsonObject poll, long me) {
        JsonObject votes = votes(poll);
        JsonArray list = new JsonArray();
        for (JsonElement e : poll.getAsJsonArray("poll_answer")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            long id = a.get("id").getAsLong();
            int likes = 0;
            for (String user : votes.keySet()) if (Store.contains(votes.getAsJsonArray(user), id)) likes++;
            a.addProperty("likes", likes);
            a.addProperty("liked", Store.contains(votes.getAsJsonArray(String.valueOf(me)), id) ? 1 : 0);
            list.add(a);
        }
        return list;
    }

    /** user id -> the answer ids they chose. */
    private static JsonObject votes(JsonObject poll) {
        if (!poll.has("votes")) poll.add("votes", new JsonObject());
        return poll.getAsJsonObject("votes");
    }

    private long viewer(Request req) {
        JsonObject u = store.userByToken(req.token());
        return u == null ? -1 : Store.id(u, "user_id");
    }
}
