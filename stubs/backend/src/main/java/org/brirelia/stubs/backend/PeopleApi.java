// Stand-in backend for the app's servers (tests and local runs only): friends, their activities and an event's visitors.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/** The viewer's friends and their activity feed (table friend_activities), an event's visitors and the viewer's favourites (table favorites). */
final class PeopleApi {

    private final Store store;

    private PeopleApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        PeopleApi api = new PeopleApi(store);
        r.add("GET", "api2.brirelia.org", "/api/v3/friends/?", api::friends);
        r.add("GET", "api2.social-trips.example", "/api/v3/friends/activities/?", api::activities);
        r.add("GET", "portal.example", "/api/events/get-event-people/?", api::visitors);
        r.add("POST", "api.eventapp.example", "/api/v3/user/(\\d+)/favorite/?", req -> api.favorite(req, true));
        r.add("DELETE", "api.eventapp.example", "/api/v3/user/(\\d+)/favorite/?", req -> api.favorite(req, false));
    }

    /** GET friends with USER-AUTH -> [Profile] of the viewer's friends. */
    private Response friends(Request req) {
        JsonObject viewer = store.userByToken(req.token());
        if (viewer == null) return Response.error(401, "Unauthorized");
        JsonArray list = new JsonArray();
        for (JsonElement id : viewer.getAsJsonArray("friends")) {
            JsonObject u = store.users.get(id.getAsLong());
            if (u == null) continue;
            JsonObject p = new JsonObject();
            for (String m : new String[] {"first_name", "last_name", "avatar_url", "company", "position", "city", "status"}) {
                if (u.has(m)) p.add(m, u.get(m));
            }
            p.addProperty("user_id", String.valueOf(id.getAsLong()));
            p.addProperty("user_type", 1);
            list.add(p);
        }
        return Response.ok(list);
    }

    /** GET activities?filter&limit&timestamp -> [Feed] of the viewer's friends older than timestamp (seconds), newest first. */
    private Response activities(Request req) {
        JsonObject viewer = store.userByToken(req.token());
        if (viewer == null) return Response.error(401, "Unauthorized");
        long before = Long.parseLong(req.query("timestamp")) * 1000;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.table("friend_activities")) {
            JsonObject a = e.getAsJsonObject();
            if (Store.contains(viewer.getAsJsonArray("friends"), Store.id(a, "user_id")) && Store.id(a, "date") < before) found.add(a);
        }
        found.sort((a, b) -> Long.compare(Store.id(b, "date"), Store.id(a, "date")));
        JsonArray list = new JsonArray();
        for (JsonObject a : found.subList(0, Math.min(found.size(), req.queryInt("limit", 20)))) {
            JsonObject u = store.users.get(Store.id(a, "user_id"));
            JsonObject profile = new JsonObject();
            profile.addProperty("id", String.valueOf(Store.id(a, "user_id")));
            profile.addProperty("name", u.get("first_name").getAsString() + " " + u.get("last_name").getAsString());
            if (u.has("avatar_url")) profile.add("avatar_url", u.get("avatar_url"));
            JsonObject f = new JsonObject();
            f.add("type", a.get("type"));
            f.add("date", a.get("date"));
            f.add("profile", profile);
            f.add("action", a.get("action"));
            list.add(f);
        }
        return Response.ok(list);
    }

    /**
     * GET get-event-people?event_id&(maybe|only_favorite|only_friends|filter_from|menu_id)&limit&offset[&q]
     * -> [people checked in to the event], the viewer left out.
     */
    private Response visitors(Request req) {
        JsonObject viewer = store.userByToken(req.token());
        JsonObject e = store.events.get((long) req.queryInt("event_id", 0));
        if (e == null) return Response.error(404, "Event not found");
        long me = viewer == null ? -1 : Store.id(viewer, "user_id");
        String q = req.query("q") == null ? null : req.query("q").toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement id : e.getAsJsonArray("users_ids")) {
            JsonObject u = store.users.get(id.getAsLong());
            if (u == null || id.getAsLong() == me || req.query("menu_id") != null) continue;
            boolean favorite = isFavorite(me, id.getAsLong());
            boolean friend = viewer != null && Store.contains(viewer.getAsJsonArray("friends"), id.getAsLong());
            if (req.query("only_favorite") != null && !favorite) continue;
            if (req.query("only_friends") != null && !friend) continue;
            if (req.query("filter_from") != null && (viewer == null || !viewer.has("city_id") || !u.has("city_id")
                    || Store.id(u, "city_id") != Store.id(viewer, "city_id"))) continue;
            String name = u.get("first_name").getAsString() + " " + u.get("last_name").getAsString();
            if (q != null && !name.toLowerCase().contains(q) && !(u.has("company") && u.get("company").getAsString().toLowerCase().contains(q))) continue;
            JsonObject p = new JsonObject();
            p.add("user_id", u.get("user_id"));
            p.addProperty("name", name);
            for (String m : new String[] {"avatar_url", "company", "position", "city", "city_id", "status", "help", "phone", "email"}) {
                if (u.has(m)) p.add(m, u.get(m));
            }
            p.addProperty("friend", friend ? 1 : 0);
            p.addProperty("favorite", favorite ? 1 : 0);
            found.add(p);
        }
        int offset = Math.min(req.queryInt("offset", 0), found.size());
        JsonArray list = new JsonArray();
        for (JsonObject p : found.subList(offset, Math.min(found.size(), offset + req.queryInt("limit", 20)))) list.add(p);
        return Response.ok(list);
    }

    /** FavoriteRequest: POST adds the user to the viewer's favourites, DELETE removes them. */
    private Response favorite(Request req, boolean add) {
        JsonObject viewer = store.userByToken(req.token());
        if (viewer == null) return Response.error(401, "Unauthorized");
        long me = Store.id(viewer, "user_id"), id = Long.parseLong(req.group(1));
        if (!store.users.containsKey(id)) return Response.error(404, "User not found");
        JsonArray favorites = store.table("favorites");
        for (int i = favorites.size() - 1; i >= 0; i--) {
            JsonObject f = favorites.get(i).getAsJsonObject();
            if (Store.id(f, "user_id") == me && Store.id(f, "favorite_id") == id) favorites.remove(i);
        }
        if (add) {
            JsonObject f = new JsonObject();
            f.addProperty("user_id", me);
            f.addProperty("favorite_id", id);
            favorites.add(f);
        }
        JsonObject o = Response.status200();
        o.addProperty("favorite", add ? 1 : 0);
        return Response.ok(o);
    }

    private boolean isFavorite(long me, long id) {
        for (JsonElement e : store.table("favorites")) {
            JsonObject f = e.getAsJsonObject();
            if (Store.id(f, "user_id") == me && Store.id(f, "favorite_id") == id) return true;
        }
        return false;
    }
}
