// Stand-in backend for the app's servers (tests and local runs only): the tests' own calls, on host 127.0.0.1.
package org.brirelia.stubs.backend;

import com.google.gson.JsonObject;

import java.util.Random;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/** Calls only tests make (through {@link StubBackend}): health, reset, record a purchase, the network's delay. The app never calls 127.0.0.1. */
final class ControlApi {

    private static final String HOST = StubBackend.IP;
    private static final String CODE_CHARS = "abcdefghjkmnpqrstuvwxyz23456789";

    private final Store store;

    private ControlApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        ControlApi api = new ControlApi(store);
        r.add("GET", HOST, "/stub/health", req -> Response.ok(Response.status200()));
        r.add("POST", HOST, "/stub/reset", api::reset);
        r.add("POST", HOST, "/stub/purchases", api::recordPurchase);
        r.add("POST", HOST, "/stub/latency", req -> {
            Router.latencyMs = Long.parseLong(req.field("ms"));
            return Response.ok(Response.status200());
        });
    }

    private Response reset(Request req) {
        store.load();
        Router.latencyMs = 0;
        return Response.ok(Response.status200());
    }

    /** {email, event_id, type, price} -> the paid ticket (EventTicket's members), which the bought-tickets answer then holds for that user and event. */
    private Response recordPurchase(Request req) {
        JsonObject user = store.userByEmail(req.field("email"));
        if (user == null) return Response.error(404, "User not found");
        long eventId = Long.parseLong(req.field("event_id"));
        if (!store.events.containsKey(eventId)) return Response.error(404, "Event not found");
        Random random = new Random(eventId * 31 + store.purchases.size());
        StringBuilder code = new StringBuilder();
        // 20 characters: the length the app's QR scanner takes for a ticket code
        for (int i = 0; i < 20; i++) code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        JsonObject t = new JsonObject();
        t.addProperty("id", store.purchases.size() + 1);
        t.addProperty("event_id", eventId);
        t.add("user_id", user.get("user_id"));
        t.addProperty("type", req.field("type"));
        t.addProperty("price", req.field("price"));
        t.addProperty("qr", code.toString());
        t.addProperty("name", user.get("first_name").getAsString() + " " + user.get("last_name").getAsString());
        t.add("email", user.get("email"));
        if (user.has("phone")) t.add("phone", user.get("phone"));
        t.addProperty("status", "paid");
        store.purchases.add(t);
        return Response.ok(t);
    }
}
