// Stand-in backend for the app's servers (tests and local runs only): check-in and check-out, organisers' pushes to attendees, city autocomplete.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/** CheckinJSONRequest, RemoveEventCheckinJSONRequest, SendPushRequest and AutocompleteJSONRequest; the sent pushes are read back by tests on 127.0.0.1. */
final class EventActionsApi {

    private final Store store;

    private EventActionsApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        EventActionsApi api = new EventActionsApi(store);
        r.add("POST", "api.eventapp.example", "/api/v3/events/add/?", api::checkIn);
        r.add("DELETE", "api.appbackend.example", "/api/v3/events/(\\d+)/?", api::checkOut);
        r.add("POST", "api.appbackend.example", "/api/v3/events/(\\d+)/push/?", api::push);
        r.add("GET", "api2.example", "/api/v3/city/autocomplete/?", api::cities);
        r.add("GET", StubBackend.IP, "/stub/events/(\\d+)/pushes", api::sentPushes);
    }

    /** POST add {event_id, appId, about, interest, checkin_status} with USER-AUTH: 1 joins the event, 2 (won't go) leaves it. */
    private Response checkIn(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        JsonObject e = req.field("event_id") == null ? null : store.events.get(Long.parseLong(req.field("event_id")));
        if (e == null) return Response.error(404, "Event not found");
        long me = Store.id(user, "user_id");
        remove(e.getAsJsonArray("users_ids"), me);
        if (!"2".equals(req.field("checkin_status"))) e.getAsJsonArray("users_ids").add(me);
        JsonObject o = Response.status200();
        o.addProperty("checkin_id", Store.id(e, "event_id") * 1000 + me);
        o.addProperty("trip_id", -1);
        return Response.ok(o);
    }

    /** DELETE events/{id} with USER-AUTH: the user leaves the event. */
    private Response checkOut(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        JsonObject e = store.events.get(Long.parseLong(req.group(1)));
        if (e == null) return Response.error(404, "Event not found");
        remove(e.getAsJsonArray("users_ids"), Store.id(user, "user_id"));
        return Response.ok(Response.status200());
    }

    /** POST events/{id}/push {msg, appId} with USER-AUTH: only the event's owner may send; answers [the push]. */
    private Response push(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        JsonObject e = store.events.get(Long.parseLong(req.group(1)));
        if (e == null) return Response.error(404, "Event not found");
        if (!e.has("user_id") || Store.id(e, "user_id") != Store.id(user, "user_id")) return Response.error(403, "Not the event's owner");
        String msg = req.field("msg");
        if (msg == null || msg.isBlank()) return Response.error(400, "Empty message");
        JsonObject p = new JsonObject();
        p.add("event_id", e.get("event_id"));
        p.addProperty("msg", msg);
        p.add("recipients", e.getAsJsonArray("users_ids").deepCopy());
        store.table("event_pushes").add(p);
        JsonArray answer = new JsonArray();
        answer.add(p);
        return Response.ok(answer);
    }

    /** GET city/autocomplete?input&lang&limit -> [{id, city}] whose name in the language starts with the input. */
    private Response cities(Request req) {
        String input = req.query("input") == null ? "" : req.query("input").trim().toLowerCase();
        JsonArray list = new JsonArray();
        for (JsonElement c : store.table("cities")) {
            JsonObject names = c.getAsJsonObject().getAsJsonObject("name");
            JsonElement n = req.query("lang") == null ? null : names.get(req.query("lang"));
            String name = (n != null ? n : names.get("en")).getAsString();
            if (!name.toLowerCase().startsWith(input) || list.size() >= req.queryInt("limit", 5)) continue;
            JsonObject o = new JsonObject();
            o.add("id", c.getAsJsonObject().get("id"));
            o.addProperty("city", name);
            list.add(o);
        }
        return Response.ok(list);
    }

    /** Tests only: the pushes sent to the event's attendees. */
    private Response sentPushes(Request req) {
        JsonArray list = new JsonArray();
        for (JsonElement p : store.table("event_pushes")) {
            if (p.getAsJsonObject().get("event_id").getAsString().equals(req.group(1))) list.add(p);
        }
        return Response.ok(list);
    }

    private static void remove(JsonArray ids, long id) {
        for (int i = ids.size() - 1; i >= 0; i--) if (ids.get(i).getAsLong() == id) ids.remove(i);
    }
}
