// Stand-in backend for the app's servers (tests and local runs only): transport check-ins and train tickets.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/**
 * Transport: train, bus, flight and car-offer search (with the people checked in to each trip), the people on a train or
 * travelling on given days, the user's check-ins (check in, check out, list) and train tickets.
 */
final class TransportApi {

    private static final String HOST = "api2.social-app.example";
    private static final ZoneId KYIV = ZoneId.of("Europe/Kyiv");
    private static final DateTimeFormatter DEPARTS = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss").withZone(KYIV);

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
        r.add("GET", HOST, "/api/v3/train/peoples/?", api::trainPeople);
        r.add("POST", HOST, "/api/v3/transport/search/users/?", api::searchPeople);
        r.add("GET", "travel.example", "/api/transport/search-car/?", api::searchCars);
        r.add("GET", "transport-search.example", "/api/transport/search-(train|bus)/?", api::search);
        r.add("GET", "transport-search.example", "/api/transport/search-avia/?", api::searchFlights);
    }

    /**
     * AirPlaneJSONRequest: ?from&to (city ids)&from_date&to_date (yyyy-MM-dd, "0" for none)&adults... -> {session_id,
     * flights:[flight]}: the flights between the two cities whose first segment departs on those days.
     */
    private Response searchFlights(Request req) {
        long from = Long.parseLong(req.query("from")), to = Long.parseLong(req.query("to"));
        String fromDate = req.query("from_date"), toDate = "0".equals(req.query("to_date")) ? fromDate : req.query("to_date");
        JsonArray flights = new JsonArray();
        for (JsonElement e : store.table("flights")) {
            JsonObject f = e.getAsJsonObject();
            String departs = f.getAsJsonArray("routes").get(0).getAsJsonObject().getAsJsonArray("segments").get(0)
                    .getAsJsonObject().get("departure_time").getAsString(); // dd.MM.yyyy HH:mm
            String day = departs.substring(6, 10) + "-" + departs.substring(3, 5) + "-" + departs.substring(0, 2);
            if (Store.id(f, "from_id") == from && Store.id(f, "to_id") == to
                    && day.compareTo(fromDate) >= 0 && day.compareTo(toDate) <= 0) flights.add(f);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("session_id", "avia-" + from + "-" + to + "-" + fromDate);
        answer.add("flights", flights);
        return Response.ok(answer);
    }

    /** -> [checkin] of the user (the check-in's members as the app reads them). */
    private Response checkins(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        return Response.ok(store.rowsOf("transport_checkins", Store.id(user, "user_id")));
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
        JsonObject c = store.ownRow("transport_checkins", "checkin_id", req.field("checkin_id"), user);
        if (c == null) return Response.error(404, "Check-in not found");
        store.table("transport_checkins").remove(c);
        return Response.ok(Response.status200());
    }

    /** -> [train ticket] of the user: the orders placed, with their status (unpaid until a payment is recorded). */
    private Response tickets(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        return Response.ok(store.rowsOf("train_tickets", Store.id(user, "user_id")));
    }

    /**
     * ?from&to (city ids)&from_date&to_date (yyyy-MM-dd, "0" for none) -> {trips:[trip]}: the trains or buses between
     * the two cities departing on those days (Kyiv time).
     */
    private Response search(Request req) {
        JsonObject viewer = store.userByToken(req.token());
        long from = Long.parseLong(req.query("from")), to = Long.parseLong(req.query("to"));
        String fromDate = req.query("from_date"), toDate = "0".equals(req.query("to_date")) ? fromDate : req.query("to_date");
        JsonArray trips = new JsonArray();
        boolean bus = req.group(1).equals("bus");
        for (JsonElement e : store.table(bus ? "buses" : "trains")) {
            JsonObject t = e.getAsJsonObject();
            // a bus's departure is in milliseconds (Buses), a train's in seconds (Transport)
            long depart = t.get("depart_time").getAsLong() / (bus ? 1000 : 1);
            String day = Instant.ofEpochSecond(depart).atZone(KYIV).toLocalDate().toString();
            if (Store.id(t, "from_id") == from && Store.id(t, "to_id") == to
                    && day.compareTo(fromDate) >= 0 && day.compareTo(toDate) <= 0) trips.add(withPeople(t.deepCopy(), viewer));
        }
        JsonObject answer = new JsonObject();
        answer.add("trips", trips);
        return Response.ok(answer);
    }

    /**
     * GetPeoplesForTrainJSONRequest: ?full_number&depart_time&arrive_time (seconds) -> [people]: the users checked in on that
     * train for a stretch of those times, each with the check-in; none: the error shape (not an array: "No peoples on this train").
     */
    private Response trainPeople(Request req) {
        long depart = Long.parseLong(req.query("depart_time")), arrive = Long.parseLong(req.query("arrive_time"));
        JsonArray people = new JsonArray();
        for (JsonElement e : store.table("transport_checkins")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("depart_time_passenger") && c.get("full_number").getAsString().equals(req.query("full_number"))
                    && c.get("depart_time_passenger").getAsLong() < arrive && c.get("arrive_time_passenger").getAsLong() > depart) people.add(person(c));
        }
        return people.size() == 0 ? Response.ok(Response.errorBody(404, "No people")) : Response.ok(people);
    }

    /**
     * SearchPeoplesJSONRequest: {date, end_date} (yyyy-MM-dd, end_date optional) -> [people]: the users checked in on a train
     * that they board on those days (Kyiv time), each with the check-in; none: the error shape (not an array, the app shows none).
     */
    private Response searchPeople(Request req) {
        String from = req.field("date"), to = req.field("end_date") == null ? from : req.field("end_date");
        JsonArray people = new JsonArray();
        for (JsonElement e : store.table("transport_checkins")) {
            JsonObject c = e.getAsJsonObject();
            if (c.has("depart_time_passenger") && day(c.get("depart_time_passenger").getAsLong()).compareTo(from) >= 0
                    && day(c.get("depart_time_passenger").getAsLong()).compareTo(to) <= 0) people.add(person(c));
        }
        return people.size() == 0 ? Response.ok(Response.errorBody(404, "No people")) : Response.ok(people);
    }

    /**
     * TripOfferSearchJSONRequestPOST: ?from&to (city ids)&from_date&to_date (yyyy-MM-dd, to_date optional)&page... -> {trips:
     * [BlaBlaCarOfferTrip], next_page: 0}: the drivers' trip offers between the two cities (by any of their names) whose days
     * meet those days, with the seats not yet confirmed to others, the people checked in to each and the viewer's check-in.
     */
    private Response searchCars(Request req) {
        JsonObject viewer = store.userByToken(req.token());
        String fromDate = req.query("from_date"), toDate = req.query("to_date") == null ? fromDate : req.query("to_date");
        JsonArray trips = new JsonArray();
        for (JsonElement e : store.table("trip_offers")) {
            JsonObject o = e.getAsJsonObject();
            if (!o.has("is_driver") || !o.get("is_driver").getAsBoolean() || !isCity(req.query("from"), o.get("city_from"))
                    || !isCity(req.query("to"), o.get("city_to")) || day(o.get("date_start").getAsLong()).compareTo(toDate) > 0
                    || day(o.get("date_end").getAsLong()).compareTo(fromDate) < 0) continue;
            JsonObject t = new JsonObject();
            t.addProperty("trip_id", "offer-" + o.get("trip_offer_id").getAsString());
            t.add("departure_city", o.get("city_from"));
            t.add("arrival_city", o.get("city_to"));
            t.addProperty("departure_date", DEPARTS.format(Instant.ofEpochSecond(o.get("date_start").getAsLong())));
            t.addProperty("price", o.get("cost").getAsString());
            int seats = o.get("seats").getAsInt();
            for (JsonElement r : o.getAsJsonArray("requests")) {
                if (r.getAsJsonObject().get("status").getAsInt() == 1) seats -= r.getAsJsonObject().get("seats").getAsInt();
            }
            t.addProperty("seats_left", seats);
            trips.add(withPeople(t, viewer));
            t.addProperty("is_my", t.has("checkin_id"));
        }
        JsonObject answer = new JsonObject();
        answer.add("trips", trips);
        answer.addProperty("next_page", 0);
        return Response.ok(answer);
    }

    /** Whether the city of that id has the name (in any language). */
    private boolean isCity(String id, JsonElement name) {
        for (JsonElement e : store.table("cities")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsString().equals(id) && c.getAsJsonObject("name").entrySet().stream()
                    .anyMatch(n -> n.getValue().getAsString().equalsIgnoreCase(name.getAsString()))) return true;
        }
        return false;
    }

    private static String day(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(KYIV).toLocalDate().toString();
    }

    /** The trip with the people checked in to it (each with the check-in), their count and the viewer's check-in id. */
    private JsonObject withPeople(JsonObject trip, JsonObject viewer) {
        JsonArray people = new JsonArray();
        for (JsonElement e : store.table("transport_checkins")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.has("trip_id") || !c.get("trip_id").equals(trip.get("trip_id"))) continue;
            people.add(person(c));
            if (viewer != null && Store.id(c, "user_id") == Store.id(viewer, "user_id")) trip.add("checkin_id", c.get("checkin_id"));
        }
        trip.add("people", people);
        trip.addProperty("total_peoples", people.size());
        return trip;
    }

    /** The user of the check-in as the app's People (avatar, and avatar_url for a car trip's), with the check-in. */
    private JsonObject person(JsonObject c) {
        JsonObject u = store.users.get(Store.id(c, "user_id")), p = new JsonObject();
        p.addProperty("user_id", u.get("user_id").getAsString());
        for (String m : new String[] {"first_name", "last_name", "position", "status"}) p.add(m, u.get(m));
        p.add("avatar", u.get("avatar_url"));
        p.add("avatar_url", u.get("avatar_url"));
        p.add("checkin", c);
        return p;
    }
}
