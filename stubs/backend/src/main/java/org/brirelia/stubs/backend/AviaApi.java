// Stand-in backend for the app's servers (tests and local runs only): booking a flight and the ticket seller's billing, checking in to a flight, the nearest airport.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/**
 * Flights: booking a found flight for passengers (an unpaid booking, status NP), its payment link and the seller's
 * billing page, the user's bookings. The seller never takes a payment here: a booking stays unpaid unless a test
 * records its payment (status PN). A check-in to a flight is one of the user's transport check-ins; iatageo.com's look-up
 * answers the airport nearest a point.
 */
final class AviaApi {

    private static final String HOST = "api2.social-app.example";
    private static final String BILLING = "https://" + HOST + "/api/v3/avia/billing?locator=";
    /** Where the billing page sends the browser once the booking is paid (the app's success page). */
    private static final String SUCCESS = "https://files.example/wmf_buy_ticket/success.html";

    private final Store store;

    private AviaApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        AviaApi api = new AviaApi(store);
        r.add("POST", HOST, "/api/v3/avia/booking/?", api::book);
        r.add("GET", HOST, "/api/v3/avia/booking/([A-Z0-9]+)/payment/?", api::paymentLink);
        r.add("GET", HOST, "/api/v3/avia/billing/?", api::billing);
        r.add("GET", HOST, "/api/v3/avia/bookings/?", api::bookings);
        r.add("POST", HOST, "/api/v3/avia/checkin/?", api::checkin);
        r.add("GET", "iatageo.com", "/getCode/([^/]+)/([^/]+)/?", api::nearestAirport);
        r.add("POST", StubBackend.IP, "/stub/avia-payments", api::recordPayment);
    }

    /**
     * AirPlaneBooking {session_id, flight_id, passengers:[{first_name, last_name, birthday, gender, citizenship, docnum,
     * doc_expire_date, doctype, type}]} -> {locator, expiration_time}: an unpaid booking of the user.
     */
    private Response book(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        JsonObject flight = null;
        for (JsonElement e : store.table("flights")) if (e.getAsJsonObject().get("flight_id").getAsString().equals(req.field("flight_id"))) flight = e.getAsJsonObject();
        if (flight == null || req.field("session_id") == null) return Response.error(404, "Flight not found");
        JsonArray passengers = req.body.getAsJsonArray("passengers");
        if (passengers == null || passengers.size() == 0) return Response.error(400, "A passenger is needed");
        for (JsonElement p : passengers) {
            for (String m : new String[] {"first_name", "last_name", "birthday", "docnum", "doc_expire_date"}) {
                JsonElement v = p.getAsJsonObject().get(m);
                if (v == null || v.isJsonNull() || v.getAsString().isBlank()) return Response.error(400, "The passenger's " + m + " is required");
            }
        }
        JsonArray bookings = store.table("avia_bookings");
        JsonObject b = new JsonObject();
        b.addProperty("locator", "BR" + (4101 + bookings.size()));
        b.add("user_id", user.get("user_id"));
        b.addProperty("status", "NP");
        b.addProperty("reservation_id", String.valueOf(90001 + bookings.size()));
        b.addProperty("booking_date", java.time.LocalDate.now().toString());
        b.addProperty("expiration_date", System.currentTimeMillis() / 1000 + 1800);
        b.add("price", flight.get("price"));
        b.add("validating_supplier", flight.get("validating_supplier"));
        b.add("passengers", passengers);
        JsonArray locations = new JsonArray();
        for (JsonElement r : flight.getAsJsonArray("routes")) {
            for (JsonElement s : r.getAsJsonObject().getAsJsonArray("segments")) {
                JsonObject l = s.getAsJsonObject().deepCopy();
                l.add("route_id", r.getAsJsonObject().get("index"));
                l.add("duration", r.getAsJsonObject().get("duration"));
                locations.add(l);
            }
        }
        b.add("locations", locations);
        bookings.add(b);
        JsonObject answer = new JsonObject();
        answer.add("locator", b.get("locator"));
        answer.addProperty("expiration_time", 1800);
        return Response.ok(answer);
    }

    /** -> {payment_link}: the seller's billing page of the user's booking. */
    private Response paymentLink(Request req) {
        JsonObject b = booking(req.group(1));
        JsonObject user = store.userByToken(req.token());
        if (b == null || user == null || Store.id(b, "user_id") != Store.id(user, "user_id")) return Response.error(404, "Booking not found");
        JsonObject answer = new JsonObject();
        answer.addProperty("payment_link", BILLING + req.group(1));
        return Response.ok(answer);
    }

    /** The billing page: ?locator -> {status: "unpaid", amount}; "paid" with the success page once a payment is recorded. */
    private Response billing(Request req) {
        JsonObject b = booking(req.query("locator"));
        if (b == null) return Response.error(404, "Booking not found");
        boolean paid = "PN".equals(b.get("status").getAsString());
        JsonObject answer = new JsonObject();
        answer.addProperty("status", paid ? "paid" : "unpaid");
        answer.add("amount", b.getAsJsonObject("price").get("UAH"));
        if (paid) answer.addProperty("location", SUCCESS);
        return Response.ok(answer);
    }

    /** ?locator (empty for all) -> {items, page, bookings}: the user's bookings. */
    private Response bookings(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        String locator = req.query("locator");
        JsonArray mine = new JsonArray();
        for (JsonElement e : store.rowsOf("avia_bookings", Store.id(user, "user_id"))) {
            if (locator == null || locator.isEmpty() || e.getAsJsonObject().get("locator").getAsString().equals(locator)) mine.add(e);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("items", mine.size());
        answer.addProperty("page", 1);
        answer.add("bookings", mine);
        return Response.ok(answer);
    }

    /**
     * AirPlaneSendJSONRequest {flight_id, trip_id, supplier} -> the user's new transport check-in {checkin_id, full_number,
     * depart/arrive_station_passenger (airports), depart/arrive_station_train (cities), depart/arrive_time_passenger (epoch
     * seconds), checkin_type plane}, the first route's flight as My activities and the trip plan read a check-in.
     */
    private Response checkin(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        JsonObject flight = null;
        for (JsonElement e : store.table("flights")) if (e.getAsJsonObject().get("flight_id").getAsString().equals(req.field("flight_id"))) flight = e.getAsJsonObject();
        if (flight == null) return Response.error(404, "Flight not found");
        JsonObject route = flight.getAsJsonArray("routes").get(0).getAsJsonObject();
        JsonArray segments = route.getAsJsonArray("segments");
        JsonObject first = segments.get(0).getAsJsonObject(), last = segments.get(segments.size() - 1).getAsJsonObject();
        JsonArray all = store.table("transport_checkins");
        long id = 1;
        for (JsonElement e : all) id = Math.max(id, e.getAsJsonObject().get("checkin_id").getAsLong() + 1);
        JsonObject c = new JsonObject();
        c.addProperty("checkin_id", id);
        c.addProperty("user_id", Store.id(user, "user_id"));
        c.add("full_number", first.get("flight_number"));
        c.add("trip_id", flight.get("trip_id"));
        c.add("depart_station_passenger", first.get("departure_airport_name"));
        c.add("arrive_station_passenger", last.get("arrival_airport_name"));
        c.add("depart_station_train", route.get("departure_city_name"));
        c.add("arrive_station_train", route.get("arrival_city_name"));
        c.addProperty("depart_time_passenger", epochSeconds(first, "departure"));
        c.addProperty("arrive_time_passenger", epochSeconds(last, "arrival"));
        c.addProperty("checkin_type", "plane");
        all.add(c);
        return Response.ok(c);
    }

    /** iatageo.com getCode/{lat}/{lng} (OzonAirPlaneTicketRunnable) -> {code}: the IATA code of the airport nearest the point. */
    private Response nearestAirport(Request req) {
        double lat = Double.parseDouble(req.group(1)), lng = Double.parseDouble(req.group(2)), best = Double.MAX_VALUE;
        JsonObject answer = new JsonObject();
        for (JsonElement e : store.table("airports")) {
            JsonObject a = e.getAsJsonObject();
            double dLat = a.get("lat").getAsDouble() - lat, dLng = (a.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
            if (dLat * dLat + dLng * dLng < best) {
                best = dLat * dLat + dLng * dLng;
                answer.add("code", a.get("code"));
            }
        }
        return Response.ok(answer);
    }

    /** A segment's departure or arrival time (dd.MM.yyyy HH:mm, local at its airport) in epoch seconds. */
    private long epochSeconds(JsonObject segment, String side) {
        String zone = null;
        for (JsonElement a : store.table("airports")) {
            if (a.getAsJsonObject().get("code").equals(segment.get(side + "_airport_code"))) zone = a.getAsJsonObject().get("zone").getAsString();
        }
        return LocalDateTime.parse(segment.get(side + "_time").getAsString(), DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm"))
                .atZone(ZoneId.of(zone)).toEpochSecond();
    }

    /** Tests only: {locator} -> the booking, now paid (status PN). */
    private Response recordPayment(Request req) {
        JsonObject b = booking(req.field("locator"));
        if (b == null) return Response.error(404, "Booking not found");
        b.addProperty("status", "PN");
        b.add("paid_price", b.getAsJsonObject("price").get("UAH"));
        b.addProperty("paid_currency", "UAH");
        return Response.ok(b);
    }

    private JsonObject booking(String locator) {
        for (JsonElement e : store.table("avia_bookings")) if (e.getAsJsonObject().get("locator").getAsString().equals(locator)) return e.getAsJsonObject();
        return null;
    }
}
