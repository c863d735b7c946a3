// Stand-in backend for the app's servers (tests and local runs only): the user's trip plan to an event.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/** GetTripPlanRequest, CreateTripPlanRequest, UpdateTripPlanRequest and RemoveTripPlanItemReqest on seed trip_plans.json. */
final class TripPlanApi {

    private static final String HOST = "api.travelplanner.example";
    private final Store store;

    private TripPlanApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        TripPlanApi api = new TripPlanApi(store);
        r.add("POST", HOST, "/api/v3/trip/search/?", api::search);
        r.add("POST", HOST, "/api/v3/trip/?", api::create);
        r.add("POST", HOST, "/api/v3/trip/(\\d+)/?", api::update);
        r.add("DELETE", HOST, "/api/v3/trip/(\\d+)/item/(\\d+)/?", api::removeItem);
        r.add("GET", StubBackend.IP, "/stub/trips/(\\d+)", api::plan);
    }

    /** POST trip/search {event_id, user_id} -> {trip_id, elements: [the items, each with its taxi {before, after}]}; trip_id -1 when there is no plan. */
    private Response search(Request req) {
        if (store.userByToken(req.token()) == null) return Response.error(401, "Unauthorized");
        JsonObject o = Response.status200();
        JsonArray elements = new JsonArray();
        JsonObject plan = null;
        for (JsonElement e : store.table("trip_plans")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("user_id").getAsString().equals(req.field("user_id")) && p.get("event_id").getAsString().equals(req.field("event_id"))) plan = p;
        }
        o.addProperty("trip_id", plan == null ? -1 : Store.id(plan, "trip_id"));
        if (plan != null) for (JsonElement i : plan.getAsJsonArray("items")) elements.add(element(i.getAsJsonObject(), plan.get("user_id").getAsString()));
        o.add("elements", elements);
        return Response.ok(o);
    }

    /** POST trip {checkin_id, type} with USER-AUTH: a new plan holding that check-in -> {trip_id}. */
    private Response create(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        JsonObject item = item(req);
        JsonObject source = item.get("type").getAsInt() == 3 ? checkin(item.get("checkin_id").getAsLong()) : null;
        JsonObject plan = new JsonObject();
        plan.addProperty("trip_id", 7000 + store.table("trip_plans").size() + 1);
        plan.add("user_id", user.get("user_id"));
        plan.addProperty("event_id", source != null ? source.get("target").getAsLong() : item.get("checkin_id").getAsLong() / 1000);
        plan.add("items", new JsonArray());
        plan.getAsJsonArray("items").add(item);
        store.table("trip_plans").add(plan);
        JsonObject o = Response.status200();
        o.add("trip_id", plan.get("trip_id"));
        return Response.ok(o);
    }

    /** POST trip/{id} {checkin_id, type, is_before, parent_checkin_id, parent_type} with USER-AUTH: adds the check-in to the plan. */
    private Response update(Request req) {
        JsonObject plan = ownPlan(req);
        if (plan == null) return Response.error(404, "Trip not found");
        plan.getAsJsonArray("items").add(item(req));
        JsonObject o = Response.status200();
        o.add("trip_id", plan.get("trip_id"));
        return Response.ok(o);
    }

    /** DELETE trip/{id}/item/{checkin_id} with USER-AUTH: takes the check-in out of the plan. */
    private Response removeItem(Request req) {
        JsonObject plan = ownPlan(req);
        if (plan == null) return Response.error(404, "Trip not found");
        JsonArray items = plan.getAsJsonArray("items");
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getAsJsonObject().get("checkin_id").getAsString().equals(req.group(2))) items.remove(i);
        }
        return Response.ok(Response.status200());
    }

    /** Tests only: the plan with that trip_id as stored. */
    private Response plan(Request req) {
        for (JsonElement e : store.table("trip_plans")) {
            if (e.getAsJsonObject().get("trip_id").getAsString().equals(req.group(1))) return Response.ok(e);
        }
        return Response.error(404, "Trip not found");
    }

    private JsonObject ownPlan(Request req) {
        return store.ownRow("trip_plans", "trip_id", req.group(1), store.userByToken(req.token()));
    }

    private static JsonObject item(Request req) {
        JsonObject i = new JsonObject();
        i.addProperty("checkin_id", Long.parseLong(req.field("checkin_id")));
        i.addProperty("type", Integer.parseInt(req.field("type")));
        i.addProperty("is_before", req.field("is_before") == null ? -1 : Integer.parseInt(req.field("is_before")));
        return i;
    }

    private JsonObject checkin(long id) {
        for (JsonElement e : store.table("transport_checkins")) {
            if (Store.id(e.getAsJsonObject(), "checkin_id") == id) return e.getAsJsonObject();
        }
        return null;
    }

    /**
     * A stored item as the app reads it: a transport check-in (3) with its train and stations, a hotel check-in (2), the event (1)
     * with its place and the user's taxi rides to (before) and from (after) it: {checkin_id (the ride), car, time, status}.
     */
    private JsonObject element(JsonObject item, String userId) {
        JsonObject o = item.deepCopy();
        int type = item.get("type").getAsInt();
        JsonObject taxi = new JsonObject();
        JsonObject c = type == 3 ? checkin(item.get("checkin_id").getAsLong()) : null;
        if (c != null) {
            o.add("full_number", c.get("full_number"));
            o.add("from", c.get("depart_station_train"));
            o.add("to", c.get("arrive_station_train"));
            o.add("depart_station", c.get("depart_station_passenger"));
            o.add("arrive_station", c.get("arrive_station_passenger"));
            o.add("depart_time", c.get("depart_time_passenger"));
            o.add("arrive_time", c.get("arrive_time_passenger"));
        }
        JsonObject e = type == 1 ? store.events.get(item.get("checkin_id").getAsLong() / 1000) : null;
        if (e != null) {
            for (String k : new String[] {"event_id", "name", "when", "city", "where", "address", "poster_small"}) o.add(k, e.get(k));
            for (JsonElement r : store.table("taxi_rides")) {
                JsonObject ride = r.getAsJsonObject(), t = new JsonObject();
                if (ride.get("obj_type").getAsInt() != 1 || Store.id(ride, "obj_id") != Store.id(e, "event_id") || TaxiApi.passenger(ride, userId) == null) continue;
                t.add("checkin_id", ride.get("id"));
                t.add("car", ride.get("car_identifier"));
                t.add("time", ride.get("time"));
                t.add("status", ride.get("status"));
                taxi.add(ride.get("before_obj").getAsInt() == 1 ? "before" : "after", t);
            }
        }
        JsonObject h = type == 2 ? HotelsApi.checkin(store, item.get("checkin_id").getAsLong()) : null;
        if (h != null) {
            for (String k : new String[] {"hotel_id", "name", "city", "in_date", "out_date"}) o.add(k, h.get(k));
            o.addProperty("rating", h.get("stars").getAsString());
        }
        o.add("taxi", taxi);
        return o;
    }
}
