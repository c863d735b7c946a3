// Stand-in backend for the app's servers (tests and local runs only): events, categories, bought tickets, galleries.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/** The event list (Retrofit EventsService), categories, the full event, the user's bought tickets and the event gallery. */
final class EventsApi {

    private static final int PEOPLE_PREVIEW = 10;

    private final Store store;

    private EventsApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        EventsApi api = new EventsApi(store);
        r.add("GET", "tickets.example", "/api/events/?", api::events);
        r.add("GET", "api.events-service.example", "/api/v3/events/categories/?", api::categories);
        r.add("GET", "portal.example", "/api/events/(\\d+)/?", api::fullEvent);
        r.add("GET", "gateway.example", "/api/v3/event/tickets/bought/(\\d+)/?", api::boughtTickets);
        r.add("GET", "api.sample-app.example", "/api/v3/events/(\\d+)/gallery/?", api::gallery);
    }

    /**
     * GET events?lang&limit&offset[&is_my&is_friend&event_id&company&title&date_from&date_to&city&category[]]
     * -> {status_code, events:[event]}; dates are yyyy-MM-dd in the event's time zone.
     */
    private Response events(Request req) {
        JsonObject viewer = store.userByToken(req.token());
        boolean my = "true".equals(req.query("is_my")), friend = "true".equals(req.query("is_friend"));
        if ((my || friend) && viewer == null) return Response.error(401, "Unauthorized");
        String lang = req.query("lang"), title = req.query("title"), company = req.query("company");
        String from = req.query("date_from"), to = req.query("date_to");
        int eventId = req.queryInt("event_id", 0), city = req.queryInt("city", 0);
        List<String> cats = req.queryAll("category[]");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : store.events.values()) {
            long id = Store.id(e, "event_id");
            JsonArray people = e.getAsJsonArray("users_ids");
            if (eventId != 0 && id != eventId) continue;
            if (my && !Store.contains(people, Store.id(viewer, "user_id"))) continue;
            if (friend && friendsIn(people, viewer) == 0) continue;
            if (company != null && !company.equals(e.get("company_id").getAsString())) continue;
            if (title != null && !e.get("name").getAsString().toLowerCase().contains(title.toLowerCase())) continue;
            if (city != 0 && (!e.has("city_id") || e.get("city_id").getAsInt() != city)) continue;
            if (!cats.isEmpty() && !cats.contains(e.get("category_id").getAsString())) continue;
            ZoneId zone = ZoneId.of(e.has("timezone") ? e.get("timezone").getAsString() : "UTC");
            if (from != null && Store.id(e, "when_end") < LocalDate.parse(from).atStartOfDay(zone).toEpochSecond()) continue;
            if (to != null && Store.id(e, "when") >= LocalDate.parse(to).plusDays(1).atStartOfDay(zone).toEpochSecond()) continue;
            found.add(e);
        }
        found.sort(Comparator.comparingLong(e -> Store.id(e, "when")));
        int offset = Math.min(req.queryInt("offset", 0), found.size());
        int end = Math.min(found.size(), offset + req.queryInt("limit", 20));
        JsonArray list = new JsonArray();
        for (JsonObject e : found.subList(offset, end)) list.add(view(e, viewer, lang));
        JsonObject o = Response.status200();
        o.add("events", list);
        return Response.ok(o);
    }

    /** GET categories?lang -> {status_code, categories:[{id, name, alias}]}. */
    private Response categories(Request req) {
        JsonArray list = new JsonArray();
        for (JsonObject c : store.categories) {
            JsonObject o = new JsonObject();
            o.add("id", c.get("id"));
            o.addProperty("name", localized(c.getAsJsonObject("name"), req.query("lang")));
            o.add("alias", c.get("alias"));
            list.add(o);
        }
        JsonObject o = Response.status200();
        o.add("categories", list);
        return Response.ok(o);
    }

    /** EventFullJSONRequest: GET events/{id}?lang -> the event object with the people preview. */
    private Response fullEvent(Request req) {
        JsonObject e = store.events.get(Long.parseLong(req.group(1)));
        if (e == null) return Response.error(404, "Event not found");
        return Response.ok(view(e, store.userByToken(req.token()), req.query("lang")));
    }

    /** BoughtTicketJSONRequest: GET bought/{eventId} with USER-AUTH -> [ticket]; empty until a purchase is recorded. */
    private Response boughtTickets(Request req) {
        JsonObject viewer = store.userByToken(req.token());
        if (viewer == null) return Response.error(401, "Unauthorized");
        long eventId = Long.parseLong(req.group(1));
        if (!store.events.containsKey(eventId)) return Response.error(404, "Event not found");
        JsonArray list = new JsonArray();
        for (JsonObject t : store.purchases) {
            if (Store.id(t, "event_id") == eventId && Store.id(t, "user_id") == Store.id(viewer, "user_id")) list.add(t.deepCopy());
        }
        return Response.ok(list);
    }

    /** GalleryJSONRequest: GET events/{id}/gallery -> [{type: "img" or "video", url}]; empty when the event has none. */
    private Response gallery(Request req) {
        JsonObject e = store.events.get(Long.parseLong(req.group(1)));
        if (e == null) return Response.error(404, "Event not found");
        return Response.ok(e.has("gallery") ? e.getAsJsonArray("gallery").deepCopy() : new JsonArray());
    }

    /** The event as the viewer sees it: seed members plus counts, category, check-in state and people preview. */
    private JsonObject view(JsonObject e, JsonObject viewer, String lang) {
        JsonObject v = e.deepCopy();
        v.add("id", e.get("event_id"));
        JsonArray people = e.getAsJsonArray("users_ids");
        long me = viewer == null ? -1 : Store.id(viewer, "user_id");
        for (JsonObject c : store.categories) {
            if (e.has("category_id") && c.get("id").getAsLong() == Store.id(e, "category_id")) {
                v.addProperty("category", localized(c.getAsJsonObject("name"), lang));
                v.add("category_alias", c.get("alias"));
            }
        }
        boolean checkedIn = Store.contains(people, me);
        int fromCity = 0;
        JsonArray preview = new JsonArray();
        for (JsonElement p : people) {
            JsonObject u = store.users.get(p.getAsLong());
            if (u == null) continue;
            if (viewer != null && u != viewer && u.has("city_id") && viewer.has("city_id")
                    && u.get("city_id").getAsLong() == viewer.get("city_id").getAsLong()) fromCity++;
            if (preview.size() < PEOPLE_PREVIEW) {
                JsonObject pv = new JsonObject();
                pv.add("user_id", u.get("user_id"));
                pv.add("first_name", u.get("first_name"));
                pv.add("last_name", u.get("last_name"));
                if (u.has("avatar_url")) pv.add("avatar", u.get("avatar_url"));
                preview.add(pv);
            }
        }
        int friends = friendsIn(people, viewer);
        v.addProperty("total_people", people.size());
        v.addProperty("friends_count", friends);
        v.addProperty("from_city_count", fromCity);
        v.addProperty("is_my", checkedIn);
        v.addProperty("is_friend", friends > 0);
        v.addProperty("is_owner", e.has("user_id") && Store.id(e, "user_id") == me);
        v.addProperty("checkin_status", checkedIn ? "1" : "0");
        v.add("people", preview);
        return v;
    }

    private int friendsIn(JsonArray people, JsonObject viewer) {
        if (viewer == null) return 0;
        int n = 0;
        for (JsonElement p : people) if (Store.contains(viewer.getAsJsonArray("friends"), p.getAsLong())) n++;
        return n;
    }

    private static String localized(JsonObject names, String lang) {
        JsonElement n = lang == null ? null : names.get(lang);
        return (n != null ? n : names.get("en")).getAsString();
    }
}
