// Stand-in backend for the app's servers (tests and local runs only): transport check-ins and train tickets.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/** The user's check-ins to trains, buses and cars (check in, check out, list) and the user's train tickets. */
final class TransportApi {

    private static final String HOST = "api2.social-app.example";

    private final Store store;

    private TransportApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        TransportApi api = new TransportApi(store);
        r.add("GET", HOST, "/api/v3/transport/checkins/?", api::checkins);
        r.add("POST", HOST, "/api/v3/transport/checkin(/bus|/car)?/?", api::checkin);
        r.add("POST", HOST, "/api/v3/transport/checkout/?", api::checkout);
        r.add("GET", HOST, "/api/v3/train/tickets/?", api::tickets);
    }

    /** -> [checkin] of the user (the check-in's members as the app reads them). */
    private Response checkins(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        return Response.ok(ofUser(store.table("transport_checkins"), user));
    }

    /** CheckinRequest's members -> the created check-in; checkin_type: train, or bus / car from the path. */
    private Response checkin(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        JsonArray all = store.table("transport_checkins");
        JsonObject c = req.body.deepCopy();
        long id = 1;
        for (JsonElement e : all) id = Math.max(id, e.getAsJsonObject().get("checkin_id").getAsLong() + 1);
        c.addProperty("checkin_id", id);
        c.addProperty("user_id", Store.id(user, "user_id"));
        c.addProperty("checkin_type", req.group(1) == null ? "train" : req.group(1).substring(1));
        all.add(c);
        return Response.ok(c);
    }

    /** {checkin_id, type} -> status; removes the user's check-in. */
    private Response checkout(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        JsonArray all = store.table("transport_checkins");
        for (int i = 0; i < all.size(); i++) {
            JsonObject c = all.get(i).getAsJsonObject();
            if (c.get("checkin_id").getAsString().equals(req.field("checkin_id"))
                    && Store.id(c, "user_id") == Store.id(user, "user_id")) {
                all.remove(i);
                return Response.ok(Response.status200());
            }
        }
        return Response.error(404, "Check-in not found");
    }

    /** -> [train ticket] of the user: the orders placed, with their status (unpaid until a payment is recorded). */
    private Response tickets(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        return Response.ok(ofUser(store.table("train_tickets"), user));
    }

    private static JsonArray ofUser(JsonArray rows, JsonObject user) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : rows) {
            if (Store.id(e.getAsJsonObject(), "user_id") == Store.id(user, "user_id")) mine.add(e);
        }
        return mine;
    }
}
