// Stand-in backend for the app's servers (tests and local runs only): transport check-ins and train tickets.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneId;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/** Transport: train, bus and flight search (with the people checked in to each trip), the user's check-ins (check in, check out, list) and train tickets. */
final class TransportApi {

    private static final String HOST = "api2.social-app.example";
    private static final ZoneId KYIV = ZoneId.of("Europe/Kyiv");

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

    /** The trip with the people checked in to it (each with the check-in), their count and the viewer's check-in id. */
    private JsonObject withPeople(JsonObject trip, JsonObject viewer) {
        JsonArray people = new JsonArray();
        for (JsonElement e : store.table("transport_checkins")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.has("trip_id") || !c.get("trip_id").equals(trip.get("trip_id"))) continue;
            JsonObject u = store.users.get(Store.id(c, "user_id")), p = new JsonObject();
            p.addProperty("user_id", u.get("user_id").getAsString());
            for (String m : new String[] {"first_name", "last_name", "position", "status"}) p.add(m, u.get(m));
            p.add("avatar", u.get("avatar_url"));
            p.add("checkin", c);
            people.add(p);
            if (viewer != null && Store.id(c, "user_id") == Store.id(viewer, "user_id")) trip.add("checkin_id", c.get("checkin_id"));
        }
        trip.add("people", people);
        trip.addProperty("total_peoples", people.size());
        return trip;
    }
}
