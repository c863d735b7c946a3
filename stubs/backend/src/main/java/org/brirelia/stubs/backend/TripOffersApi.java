// Stand-in backend for the app's servers (tests and local runs only): trip offers and the requests to join them.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/** Trip offers: offer a trip, the user's offers with their requests, confirm or reject a request. */
final class TripOffersApi {

    private static final String HOST = "api2.social-app.example";

    private final Store store;

    private TripOffersApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        TripOffersApi api = new TripOffersApi(store);
        r.add("POST", HOST, "/api/v3/trip_offer/?", api::create);
        r.add("POST", HOST, "/api/v3/trip_offer/search/?", api::mine);
        r.add("POST", HOST, "/api/v3/trip_offer/request/(\\d+)/(confirm|reject)/?", api::answer);
    }

    /** TripOffer's members -> the created offer of the user, with its trip_offer_id. */
    private Response create(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        JsonArray all = store.table("trip_offers");
        JsonObject o = req.body.deepCopy();
        long id = 1;
        for (JsonElement e : all) id = Math.max(id, e.getAsJsonObject().get("trip_offer_id").getAsLong() + 1);
        o.addProperty("trip_offer_id", id);
        o.addProperty("user_id", Store.id(user, "user_id"));
        o.remove("owner");
        o.add("requests", new JsonArray());
        all.add(o);
        return Response.ok(view(o));
    }

    /** {user_id} -> [offer] of that user, each with its owner and its requests (with the requesting users). */
    private Response mine(Request req) {
        if (store.userByToken(req.token()) == null) return Response.error(401, "Unauthorized");
        long userId = req.body.get("user_id").getAsLong();
        JsonArray mine = new JsonArray();
        for (JsonElement e : store.rowsOf("trip_offers", userId)) mine.add(view(e.getAsJsonObject()));
        return Response.ok(mine);
    }

    /** The owner of the offer confirms (status 1) or rejects (status 2) a request to join it. */
    private Response answer(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        long requestId = Long.parseLong(req.group(1));
        for (JsonElement e : store.table("trip_offers")) {
            JsonObject o = e.getAsJsonObject();
            for (JsonElement r : o.getAsJsonArray("requests")) {
                JsonObject q = r.getAsJsonObject();
                if (q.get("request_id").getAsLong() != requestId) continue;
                if (Store.id(o, "user_id") != Store.id(user, "user_id")) return Response.error(403, "Not your trip offer");
                q.addProperty("status", req.group(2).equals("confirm") ? 1 : 2);
                return Response.ok(Response.status200());
            }
        }
        return Response.error(404, "Request not found");
    }

    private JsonObject view(JsonObject offer) {
        JsonObject o = offer.deepCopy();
        o.add("owner", people(Store.id(offer, "user_id")));
        for (JsonElement r : o.getAsJsonArray("requests")) {
            JsonObject q = r.getAsJsonObject();
            q.add("user", people(Store.id(q, "user_id")));
        }
        return o;
    }

    private JsonObject people(long userId) {
        JsonObject u = store.users.get(userId), p = new JsonObject();
        p.addProperty("user_id", u.get("user_id").getAsString());
        for (String m : new String[] {"first_name", "last_name", "position"}) p.add(m, u.get(m));
        p.add("avatar", u.get("avatar_url"));
        return p;
    }
}
