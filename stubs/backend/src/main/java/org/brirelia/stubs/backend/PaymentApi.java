// Stand-in backend for the app's servers (tests and local runs only): ticket sales, payment and ticket checks.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/**
 * The event's tickets on sale, the billing page and ticket checks at the door (CameraActivity). The billing service
 * never takes a payment here: an order stays unpaid unless a test has recorded a purchase for that user and event.
 */
final class PaymentApi {

    private final Store store;

    private PaymentApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        PaymentApi api = new PaymentApi(store);
        r.add("GET", "gatherings.example", "/api/tickets/verify/(\\w+)/?", api::verify);
        r.add("GET", "api.ticketing-service.example", "/api/v3/event/tickets/(\\d+)/?", api::onSale);
        r.add("GET", "events-portal.example", "/tickets/createfew/?", api::billingPage);
    }

    /** PlatonRegisterRequestPOST: GET event/tickets/{eventId} -> {status: 1 selling or 0 not, tickets:[{id, type, price, count, sold}], coupons}. */
    private Response onSale(Request req) {
        long eventId = Long.parseLong(req.group(1));
        if (!store.events.containsKey(eventId)) return Response.error(404, "Event not found");
        JsonArray tickets = new JsonArray();
        for (JsonElement t : store.table("payment_tickets")) {
            if (Store.id(t.getAsJsonObject(), "event_id") == eventId) tickets.add(t.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", tickets.size() == 0 ? 0 : 1);
        o.add("tickets", tickets);
        o.add("coupons", new JsonArray());
        return Response.ok(o);
    }

    /**
     * The billing page for an order (PaymentTicketFormFragment's WebView): createfew?token&event_id&Ticket[id]=n ->
     * {status: "unpaid", amount} while the billing service has no payment; "paid" with the success page the browser
     * goes on to once a purchase is recorded for the user and event.
     */
    private Response billingPage(Request req) {
        JsonObject user = store.userByToken(req.query("token"));
        if (user == null) return Response.error(401, "Unauthorized");
        long eventId = Long.parseLong(req.query("event_id")), amount = 0;
        for (JsonElement e : store.table("payment_tickets")) {
            JsonObject t = e.getAsJsonObject();
            String n = req.query("Ticket[" + t.get("id").getAsString() + "]");
            if (Store.id(t, "event_id") == eventId && n != null) amount += Long.parseLong(n) * t.get("price").getAsLong();
        }
        if (amount == 0) return Response.error(400, "No tickets chosen");
        boolean paid = false;
        for (JsonObject p : store.purchases) {
            paid |= Store.id(p, "event_id") == eventId && Store.id(p, "user_id") == Store.id(user, "user_id");
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", paid ? "paid" : "unpaid");
        o.addProperty("amount", amount);
        if (paid) o.addProperty("location", "https://events-portal.example/en/payments/success");
        return Response.ok(o);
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
