// Stand-in backend for the app's servers (tests and local runs only): ticket sales, payment and ticket checks.
package org.brirelia.stubs.backend;

import com.google.gson.JsonObject;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/** Ticket checks at the door (CameraActivity). Paid tickets come only from recorded purchases. */
final class PaymentApi {

    private final Store store;

    private PaymentApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        PaymentApi api = new PaymentApi(store);
        r.add("GET", "gatherings.example", "/api/tickets/verify/(\\w+)/?", api::verify);
    }

    /** GET tickets/verify/{code} -> {event, venue, user, price, currency} of the paid ticket with that QR code; 404 otherwise. */
    private Response verify(Request req) {
        for (JsonObject t : store.purchases) {
            if (!t.get("qr").getAsString().equals(req.group(1)) || !"paid".equals(t.get("status").getAsString())) continue;
            JsonObject e = store.events.get(Store.id(t, "event_id"));
            JsonObject event = new JsonObject();
            event.add("title", e.get("name"));
            event.add("timezone", e.get("timezone"));
            event.add("when_start", e.get("when"));
            event.add("when_end", e.get("when_end"));
            JsonObject venue = new JsonObject();
            venue.add("name", e.get("where"));
            venue.add("address_en", e.get("address"));
            venue.add("city", e.get("city"));
            JsonObject user = new JsonObject();
            user.add("user", t.get("name"));
            user.add("email", t.get("email"));
            if (t.has("phone")) user.add("phone", t.get("phone"));
            JsonObject o = new JsonObject();
            o.add("event", event);
            o.add("venue", venue);
            o.add("user", user);
            o.add("price", t.get("price"));
            o.add("currency", e.get("currency"));
            return Response.ok(o);
        }
        return Response.error(404, "Ticket not found");
    }
}
