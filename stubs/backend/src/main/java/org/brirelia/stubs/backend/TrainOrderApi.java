// Stand-in backend for the app's servers (tests and local runs only): a train's carriages and seats, booking and the ticket seller's billing.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.UUID;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/**
 * Buying a train ticket: the train's classes and carriages (a search session), a carriage's free seats, the user's
 * registration at the ticket seller, booking seats for passengers (an unpaid order in the user's train tickets), the
 * seller's rules and billing page. The seller never takes a payment here: an order stays unpaid (status 0) unless a
 * test records its payment (status 1, with the ticket's QR code).
 */
final class TrainOrderApi {

    private static final String HOST = "api2.social-app.example";
    private static final String BILLING = "https://" + HOST + "/api/v3/train/billing?order_id=";
    /** Where the billing page sends the browser once the order is paid (the app's success page). */
    private static final String SUCCESS = "https://dl.dropbox.com/u/1234567/WMF_buy_ticket/success.html";
    private static final ZoneId KYIV = ZoneId.of("Europe/Kyiv");

    private final Store store;

    private TrainOrderApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        TrainOrderApi api = new TrainOrderApi(store);
        r.add("POST", HOST, "/api/v3/train/order/?", api::order);
        r.add("POST", HOST, "/api/v3/train/carriage/?", api::carriage);
        r.add("POST", HOST, "/api/v3/train/register/?", api::registerAtSeller);
        r.add("POST", HOST, "/api/v3/train/booking/?", api::book);
        r.add("GET", HOST, "/api/v3/train/rules/?", req -> Response.ok(store.table("train_rules").get(0)));
        r.add("GET", HOST, "/api/v3/train/booking/(\\d+)/payment/?", api::paymentLink);
        r.add("GET", HOST, "/api/v3/train/billing/?", api::billing);
        r.add("POST", StubBackend.IP, "/stub/train-payments", api::recordPayment);
    }

    /**
     * TrainRequest {full_number, date (yyyy-MM-dd), ...} -> the train departing that day (Kyiv time) with a new search
     * session and its classes: {class, subclass, cost, seats, carriages:[{id, number, seats (free)}]}.
     */
    private Response order(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        for (JsonElement e : store.table("trains")) {
            JsonObject t = e.getAsJsonObject();
            String day = Instant.ofEpochSecond(t.get("depart_time").getAsLong()).atZone(KYIV).toLocalDate().toString();
            if (!t.get("full_number").getAsString().equals(req.field("full_number")) || !day.equals(req.field("date"))) continue;
            JsonObject session = new JsonObject();
            session.addProperty("session_id", UUID.randomUUID().toString());
            session.add("trip_id", t.get("trip_id"));
            session.add("user_id", user.get("user_id"));
            store.table("train_sessions").add(session);
            JsonObject train = t.deepCopy();
            train.add("session_id", session.get("session_id"));
            JsonArray classes = new JsonArray();
            for (JsonElement ce : store.table("train_carriages")) {
                JsonObject c = ce.getAsJsonObject();
                if (!c.get("trip_id").equals(t.get("trip_id"))) continue;
                JsonObject cls = null;
                for (JsonElement k : classes) if (k.getAsJsonObject().get("class").equals(c.get("class"))) cls = k.getAsJsonObject();
                if (cls == null) {
                    cls = new JsonObject();
                    for (String m : new String[] {"class", "subclass", "cost"}) cls.add(m, c.get(m));
                    cls.addProperty("seats", 0);
                    cls.add("carriages", new JsonArray());
                    classes.add(cls);
                }
                int free = freeSeats(c).size();
                JsonObject carriage = new JsonObject();
                carriage.add("id", c.get("id"));
                carriage.add("number", c.get("number"));
                carriage.addProperty("seats", free);
                cls.getAsJsonArray("carriages").add(carriage);
                cls.addProperty("seats", cls.get("seats").getAsInt() + free);
            }
            train.add("classes", classes);
            return Response.ok(train);
        }
        return Response.error(404, "Train not found");
    }

    /** {session_id, carriage_id} -> {seats:[{number, type}]}: the carriage's free seats; the session keeps the carriage. */
    private Response carriage(Request req) {
        JsonObject session = session(req);
        if (session == null) return Response.error(404, "Session not found");
        JsonObject c = carriageOf(session, req.field("carriage_id"));
        if (c == null) return Response.error(404, "Carriage not found");
        session.add("carriage_id", c.get("id"));
        JsonObject answer = new JsonObject();
        answer.add("seats", freeSeats(c));
        return Response.ok(answer);
    }

    /** RegisterUserRequest {name, email, phone} -> status; the user may then book. */
    private Response registerAtSeller(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        for (String m : new String[] {"name", "email", "phone"}) {
            if (req.field(m) == null || req.field(m).isBlank()) return Response.error(400, "The " + m + " is required");
        }
        JsonObject customer = req.body.deepCopy();
        customer.add("user_id", user.get("user_id"));
        store.table("train_customers").add(customer);
        return Response.ok(Response.status200());
    }

    /**
     * BookTicketsRequest {session_id, seats:[n], passengers:[{first_name, patronymic, last_name}]} -> {order_id, status,
     * amount}: an unpaid ticket per seat of the session's carriage, in the user's train tickets.
     */
    private Response book(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        if (store.rowsOf("train_customers", Store.id(user, "user_id")).size() == 0) return Response.error(403, "Register at the ticket seller first");
        JsonObject session = session(req);
        if (session == null || !session.has("carriage_id")) return Response.error(404, "Session not found");
        JsonObject c = carriageOf(session, session.get("carriage_id").getAsString());
        JsonArray seats = req.body.getAsJsonArray("seats"), passengers = req.body.getAsJsonArray("passengers");
        if (seats == null || seats.size() == 0 || passengers == null || passengers.size() != seats.size()) {
            return Response.error(400, "A passenger is needed for every seat");
        }
        JsonArray free = freeSeats(c);
        for (JsonElement s : seats) {
            boolean isFree = false;
            for (JsonElement f : free) isFree |= f.getAsJsonObject().get("number").getAsInt() == s.getAsInt();
            if (!isFree) return Response.error(409, "Seat " + s.getAsInt() + " is taken");
        }
        JsonObject trip = null;
        for (JsonElement e : store.table("trains")) if (e.getAsJsonObject().get("trip_id").equals(session.get("trip_id"))) trip = e.getAsJsonObject();
        JsonArray tickets = store.table("train_tickets");
        int orderId = 70001;
        for (JsonElement e : tickets) orderId = Math.max(orderId, e.getAsJsonObject().get("reservation_id").getAsInt() + 1);
        for (int i = 0; i < seats.size(); i++) {
            JsonObject p = passengers.get(i).getAsJsonObject(), t = new JsonObject();
            t.addProperty("reservation_id", orderId);
            t.addProperty("booking_id", orderId + "-" + (i + 1));
            t.add("user_id", user.get("user_id"));
            t.addProperty("status", 0);
            t.add("train_numer", trip.get("full_number"));
            t.add("depart_station", trip.get("city_from"));
            t.add("train_depart_station", trip.get("city_from"));
            t.add("arrive_station", trip.get("city_to"));
            t.add("train_arive_station", trip.get("city_to"));
            t.add("depart_time", trip.get("depart_time"));
            t.add("arrive_time", trip.get("arrive_time"));
            t.addProperty("cost", c.get("cost").getAsString());
            t.addProperty("currency", "UAH");
            t.add("carriage", c.get("number"));
            t.add("class", c.get("class"));
            t.addProperty("seats", seats.get(i).getAsString());
            t.addProperty("trip_id", trip.get("trip_id").getAsString());
            t.addProperty("carriage_id", c.get("id").getAsLong());
            t.addProperty("passenger", p.get("first_name").getAsString() + " " + p.get("last_name").getAsString());
            tickets.add(t);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("order_id", orderId);
        answer.addProperty("status", 0);
        answer.addProperty("amount", c.get("cost").getAsLong() * seats.size());
        return Response.ok(answer);
    }

    /** -> {link:{url}}: the seller's billing page of the user's order. */
    private Response paymentLink(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        if (orderTickets(Integer.parseInt(req.group(1)), user).size() == 0) return Response.error(404, "Order not found");
        JsonObject link = new JsonObject(), answer = new JsonObject();
        link.addProperty("url", BILLING + req.group(1));
        answer.add("link", link);
        return Response.ok(answer);
    }

    /** The billing page: ?order_id -> {status: "unpaid", amount}; "paid" with the success page once a payment is recorded. */
    private Response billing(Request req) {
        JsonArray tickets = orderTickets(Integer.parseInt(req.query("order_id")), null);
        if (tickets.size() == 0) return Response.error(404, "Order not found");
        long amount = 0;
        boolean paid = true;
        for (JsonElement e : tickets) {
            amount += e.getAsJsonObject().get("cost").getAsLong();
            paid &= e.getAsJsonObject().get("status").getAsInt() == 1;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", paid ? "paid" : "unpaid");
        answer.addProperty("amount", amount);
        if (paid) answer.addProperty("location", SUCCESS);
        return Response.ok(answer);
    }

    /** Tests only: {order_id} -> the order's tickets, now paid (status 1) with their QR codes. */
    private Response recordPayment(Request req) {
        JsonArray tickets = orderTickets(Integer.parseInt(req.field("order_id")), null);
        if (tickets.size() == 0) return Response.error(404, "Order not found");
        for (JsonElement e : tickets) {
            JsonObject t = e.getAsJsonObject();
            t.addProperty("status", 1);
            t.addProperty("qr_code", "UZ-" + t.get("booking_id").getAsString());
        }
        return Response.ok(tickets);
    }

    private JsonObject session(Request req) {
        return store.ownRow("train_sessions", "session_id", req.field("session_id"), store.userByToken(req.token()));
    }

    private JsonObject carriageOf(JsonObject session, String carriageId) {
        for (JsonElement e : store.table("train_carriages")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsString().equals(carriageId) && c.get("trip_id").equals(session.get("trip_id"))) return c;
        }
        return null;
    }

    /** The carriage's seats that no ticket holds. */
    private JsonArray freeSeats(JsonObject carriage) {
        JsonArray free = new JsonArray();
        for (JsonElement s : carriage.getAsJsonArray("places")) {
            boolean taken = false;
            for (JsonElement e : store.table("train_tickets")) {
                JsonObject t = e.getAsJsonObject();
                taken |= t.has("carriage_id") && t.get("carriage_id").getAsLong() == carriage.get("id").getAsLong()
                        && t.get("seats").getAsString().equals(s.getAsJsonObject().get("number").getAsString());
            }
            if (!taken) free.add(s);
        }
        return free;
    }

    /** The tickets of an order (of the user, when given). */
    private JsonArray orderTickets(int orderId, JsonObject user) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : store.table("train_tickets")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("reservation_id").getAsInt() == orderId
                    && (user == null || Store.id(t, "user_id") == Store.id(user, "user_id"))) mine.add(t);
        }
        return mine;
    }
}
