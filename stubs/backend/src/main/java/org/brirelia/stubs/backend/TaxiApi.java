// Stand-in backend for the app's servers (tests and local runs only): shared taxi rides, taxi services, routes.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/** Group rides (list by event, city or radius; one ride; order, join, cancel, rate, a passenger's shown position, the owner's car, an online ride's state), taxi services and driving routes. */
final class TaxiApi {

    private static final String RIDES = "api.rides.example", BOARD = "api.taxi-service.example";

    private final Store store;

    private TaxiApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        TaxiApi api = new TaxiApi(store);
        r.add("GET", RIDES, "/api/v3/taxi/all/?", api::byObject);
        r.add("GET", BOARD, "/api/v3/taxi/all/?", api::byCity);
        r.add("GET", BOARD, "/api/v3/taxi/all_by_radius/?", api::byRadius);
        r.add("GET", RIDES, "/api/v3/taxi/get/(\\d+)/?", api::ride);
        r.add("GET", RIDES, "/api/v3/taxi/all_my_history/?", api::history);
        r.add("POST", RIDES, "/api/v3/taxi/order/?", api::order);
        r.add("POST", RIDES, "/api/v3/taxi/join/?", api::join);
        r.add("POST", RIDES, "/api/v3/taxi/cancel/(\\d+)/?", api::cancel);
        r.add("POST", RIDES, "/api/v3/taxi/rating/?", api::rate);
        r.add("POST", RIDES, "/api/v3/taxi/show_location/?", api::showLocation);
        r.add("POST", RIDES, "/api/v3/taxi/ride_info/?", api::rideInfo);
        r.add("GET", RIDES, "/api/v3/taxi/my_online_info/(\\d+)/?", api::onlineInfo);
        r.add("GET", RIDES, "/api/v3/taxi/carrier/allByCity/?", api::carriers);
        r.add("POST", RIDES, "/api/v3/taxi/carrier/calculate/?", api::calculate);
        r.add("POST", RIDES, "/api/v3/taxi/carrier/check_uber_token/?", api::uberToken);
        r.add("GET", "maps.googleapis.com", "/maps/api/directions/json", TaxiApi::route);
    }

    private JsonArray rides() {
        return store.table("taxi_rides");
    }

    private JsonObject find(long id) {
        for (JsonElement e : rides()) if (Store.id(e.getAsJsonObject(), "id") == id) return e.getAsJsonObject();
        return null;
    }

    private static JsonArray passengers(JsonObject ride) {
        return ride.getAsJsonArray("passengers");
    }

    static JsonObject passenger(JsonObject ride, String userId) {
        for (JsonElement p : passengers(ride)) if (p.getAsJsonObject().get("user_id").getAsString().equals(userId)) return p.getAsJsonObject();
        return null;
    }

    /** {count, limit, offset, riders}. */
    private static Response page(JsonArray list) {
        JsonObject o = Response.status200();
        o.addProperty("count", list.size());
        o.addProperty("limit", 100);
        o.addProperty("offset", 0);
        o.add("riders", list);
        return Response.ok(o);
    }

    private Response unauthorized() {
        return Response.error(401, "Unauthorized");
    }

    /** GET taxi/all/?obj_id&before_obj&status: the rides to (1) or from (0) an event. */
    private Response byObject(Request req) {
        long obj = req.queryInt("obj_id", 0);
        int before = req.queryInt("before_obj", 1), status = req.queryInt("status", 1);
        JsonArray list = new JsonArray();
        for (JsonElement e : rides()) {
            JsonObject r = e.getAsJsonObject();
            if (Store.id(r, "obj_id") == obj && r.get("before_obj").getAsInt() == before && r.get("status").getAsInt() == status) list.add(r);
        }
        return page(list);
    }

    /** GET taxi/all/?city&status: the city's rides. */
    private Response byCity(Request req) {
        String city = req.query("city");
        int status = req.queryInt("status", 1);
        JsonArray list = new JsonArray();
        for (JsonElement e : rides()) {
            JsonObject r = e.getAsJsonObject();
            if (r.get("status").getAsInt() == status && r.getAsJsonObject("city").get("name").getAsString().equalsIgnoreCase(city)) list.add(r);
        }
        return page(list);
    }

    /** GET taxi/all_by_radius/?lat&lng&status: rides starting within 5 km. */
    private Response byRadius(Request req) {
        double lat = Double.parseDouble(req.query("lat")), lng = Double.parseDouble(req.query("lng"));
        int status = req.queryInt("status", 1);
        JsonArray list = new JsonArray();
        for (JsonElement e : rides()) {
            JsonObject r = e.getAsJsonObject(), c = r.getAsJsonObject("coordinates");
            if (r.get("status").getAsInt() == status && km(lat, lng, c.get("from_lat").getAsDouble(), c.get("from_lng").getAsDouble()) <= 5) list.add(r);
        }
        return page(list);
    }

    private Response ride(Request req) {
        JsonObject r = find(Long.parseLong(req.group(1)));
        return r == null ? Response.error(404, "No such ride") : Response.ok(r);
    }

    /** GET taxi/all_my_history: the rides the user is on. */
    private Response history(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return unauthorized();
        JsonArray list = new JsonArray();
        for (JsonElement e : rides()) if (passenger(e.getAsJsonObject(), user.get("user_id").getAsString()) != null) list.add(e);
        return page(list);
    }

    private static JsonObject newPassenger(JsonObject user, String phone, String from, String comment, int owner) {
        JsonObject p = new JsonObject();
        p.addProperty("user_id", user.get("user_id").getAsString());
        p.addProperty("rank_plus", 0);
        p.addProperty("rank_minus", 0);
        p.addProperty("from_address", from);
        p.addProperty("is_owner", owner);
        p.addProperty("first_name", user.get("first_name").getAsString());
        p.addProperty("last_name", user.get("last_name").getAsString());
        p.addProperty("phone_number", phone == null ? "" : phone);
        p.addProperty("comment", comment == null ? "" : comment);
        p.addProperty("show_location", 0);
        p.addProperty("avatar", user.has("avatar_url") ? user.get("avatar_url").getAsString() : "");
        return p;
    }

    /**
     * POST taxi/order/ (OrderTaxiSerializer's or TaxiOrderOnlineSerializer's body): creates the user's ride and answers with it;
     * an order without date_of_ride and time_of_ride (an online service's) is for now, the server's time (UTC).
     */
    private Response order(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return unauthorized();
        if (req.field("ride_from_address") == null || req.field("ride_to_address") == null) return Response.error(400, "Addresses are required");
        long id = 7001;
        for (JsonElement e : rides()) id = Math.max(id, Store.id(e.getAsJsonObject(), "id") + 1);
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("obj_id", req.body.has("obj_id") ? req.body.get("obj_id").getAsLong() : 0);
        r.addProperty("obj_type", req.body.has("obj_type") ? req.body.get("obj_type").getAsInt() : 0);
        r.addProperty("before_obj", req.body.has("before_obj") ? req.body.get("before_obj").getAsInt() : 0);
        r.addProperty("owner_id", user.get("user_id").getAsString());
        r.addProperty("status", 1);
        r.addProperty("ride_from_address", req.field("ride_from_address"));
        r.addProperty("ride_to_address", req.field("ride_to_address"));
        JsonObject c = new JsonObject();
        for (String k : new String[]{"from_lat", "from_lng", "to_lat", "to_lng"}) c.add(k, req.body.get(k));
        r.add("coordinates", c);
        r.addProperty("passenger_count", req.body.has("passenger_count") ? req.body.get("passenger_count").getAsInt() : 1);
        r.addProperty("cost", req.field("cost") == null ? "0" : req.field("cost"));
        LocalDateTime now = LocalDateTime.now(java.time.ZoneOffset.UTC);
        r.addProperty("date_of_ride", req.field("date_of_ride") == null ? now.toLocalDate().toString() : req.field("date_of_ride"));
        r.addProperty("time_of_ride", req.field("time_of_ride") == null ? now.format(DateTimeFormatter.ofPattern("HH:mm:ss")) : req.field("time_of_ride"));
        r.add("time", req.body.get("time"));
        r.addProperty("taxi_service_name", req.field("taxi_service_name") == null ? "" : req.field("taxi_service_name"));
        r.addProperty("car_identifier", "");
        JsonObject city = new JsonObject();
        city.addProperty("id", user.has("city_id") ? user.get("city_id").getAsLong() : 0);
        city.addProperty("name", user.has("city") ? user.get("city").getAsString() : "");
        r.add("city", city);
        JsonArray ps = new JsonArray();
        ps.add(newPassenger(user, req.field("phone_number"), req.field("ride_from_address"), "", 1));
        r.add("passengers", ps);
        rides().add(r);
        return Response.ok(r);
    }

    /** POST taxi/join {id, phone_number, from_address, comment}: adds the user to the ride while it has room. */
    private Response join(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return unauthorized();
        JsonObject r = find(Long.parseLong(req.field("id")));
        if (r == null) return Response.error(404, "No such ride");
        if (passenger(r, user.get("user_id").getAsString()) != null) return Response.error(400, "Already on this ride");
        if (r.get("status").getAsInt() != 1 || passengers(r).size() >= r.get("passenger_count").getAsInt()) return Response.error(400, "The ride is full");
        passengers(r).add(newPassenger(user, req.field("phone_number"), req.field("from_address"), req.field("comment"), 0));
        return Response.ok(r);
    }

    /** POST taxi/cancel/{id}: the owner cancels the ride (status 0); another passenger leaves it. */
    private Response cancel(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return unauthorized();
        JsonObject r = find(Long.parseLong(req.group(1)));
        String uid = user.get("user_id").getAsString();
        if (r == null || passenger(r, uid) == null) return Response.error(404, "No such ride");
        if (r.get("owner_id").getAsString().equals(uid)) r.addProperty("status", 0);
        else passengers(r).remove(passenger(r, uid));
        return Response.ok(r);
    }

    /** POST taxi/rating {ride_id, user_id, rank}: a fellow passenger of the rater gets a plus (1) or minus (-1). */
    private Response rate(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return unauthorized();
        JsonObject r = find(Long.parseLong(req.field("ride_id")));
        JsonObject p = r == null || passenger(r, user.get("user_id").getAsString()) == null ? null : passenger(r, req.field("user_id"));
        if (p == null) return Response.error(404, "No such passenger");
        String key = Integer.parseInt(req.field("rank")) > 0 ? "rank_plus" : "rank_minus";
        p.addProperty(key, p.get(key).getAsInt() + 1);
        return Response.ok(Response.status200());
    }

    /** SetShowLocationRequest: POST taxi/show_location {show_location, ride_id} -> {status_code: 200}; the flag goes on the user's passenger entry. */
    private Response showLocation(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return unauthorized();
        JsonObject r = find(Long.parseLong(req.field("ride_id")));
        JsonObject p = r == null ? null : passenger(r, user.get("user_id").getAsString());
        if (p == null) return Response.error(404, "No such passenger");
        p.addProperty("show_location", Integer.parseInt(req.field("show_location")));
        return Response.ok(Response.status200());
    }

    /** TaxiRequestHelper.doRideInfoRequest: POST taxi/ride_info (form ride_id, taxi_service_name, car_identifier) -> {status_code: 200}; the owner's car goes on the ride. */
    private Response rideInfo(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return unauthorized();
        JsonObject r = find(Long.parseLong(req.field("ride_id")));
        if (r == null || !r.get("owner_id").getAsString().equals(user.get("user_id").getAsString())) return Response.error(404, "No such ride");
        r.addProperty("taxi_service_name", req.field("taxi_service_name"));
        r.addProperty("car_identifier", req.field("car_identifier"));
        r.addProperty("is_ride_info_send", 1);
        return Response.ok(Response.status200());
    }

    /** InfoForOnlineRideRequest: GET taxi/my_online_info/{id} -> {ride} (GroupTaxiFragment reads its status and car_identifier), for a passenger. */
    private Response onlineInfo(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return unauthorized();
        JsonObject r = find(Long.parseLong(req.group(1)));
        if (r == null || passenger(r, user.get("user_id").getAsString()) == null) return Response.error(404, "No such ride");
        JsonObject o = Response.status200();
        o.add("ride", r);
        return Response.ok(o);
    }

    /** GET taxi/carrier/allByCity?city -> {collection:[service]}. */
    private Response carriers(Request req) {
        String city = req.query("city");
        JsonArray list = new JsonArray();
        for (JsonElement e : store.table("taxi_carriers")) if (e.getAsJsonObject().get("city").getAsString().equalsIgnoreCase(city)) list.add(e);
        JsonObject o = Response.status200();
        o.add("collection", list);
        return Response.ok(o);
    }

    /** POST carrier/calculate {carriers, from_lat, from_lng, to_lat, to_lng}: each service's price, its per-km cost on the road, at least its minimum. */
    private Response calculate(Request req) {
        double km = roadKm(req.body.get("from_lat").getAsDouble(), req.body.get("from_lng").getAsDouble(),
                req.body.get("to_lat").getAsDouble(), req.body.get("to_lng").getAsDouble());
        JsonArray list = new JsonArray();
        for (JsonElement e : store.table("taxi_carriers")) {
            JsonObject c = e.getAsJsonObject();
            if (!req.body.getAsJsonArray("carriers").contains(c.get("id"))) continue;
            JsonObject p = new JsonObject();
            p.add("carrier_id", c.get("id"));
            p.addProperty("price", String.valueOf(Math.max(c.get("min_cost").getAsLong(), Math.round(km * c.get("avg_cost").getAsInt()))));
            list.add(p);
        }
        JsonObject o = Response.status200();
        o.add("collection", list);
        return Response.ok(o);
    }

    /** POST carrier/check_uber_token {code}: keeps the code Uber's sign-in gave as the user's Uber link. */
    private Response uberToken(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return unauthorized();
        if (req.field("code") == null || req.field("code").isBlank()) return Response.error(400, "No Uber code");
        user.addProperty("uber_code", req.field("code"));
        return Response.ok(Response.status200());
    }

    /** Directions: one route of one leg on the road, driven at 30 km/h. */
    private static Response route(Request req) {
        // Unlike Google's Directions API, which plans the route on the real road network, this
        // stub reads only origin and destination as "lat,lng" pairs and ignores every other
        // parameter, with no key checked. It takes the road as 1.3 times the great-circle distance
        // and the drive as 2 minutes per km. For example, points 10 km apart give 13.0 km (value
        // 13000) and 26 mins (value 1560).
        String[] a = req.query("origin").split(","), b = req.query("destination").split(",");
        double km = roadKm(Double.parseDouble(a[0]), Double.parseDouble(a[1]), Double.parseDouble(b[0]), Double.parseDouble(b[1]));
        long minutes = Math.round(km * 2);
        JsonObject dist = new JsonObject(), dur = new JsonObject(), leg = new JsonObject(), route = new JsonObject(), o = new JsonObject();
        dist.addProperty("text", String.format(java.util.Locale.US, "%.1f km", km));
        dist.addProperty("value", Math.round(km * 1000));
        dur.addProperty("text", minutes + " mins");
        dur.addProperty("value", minutes * 60);
        leg.add("distance", dist);
        leg.add("duration", dur);
        JsonArray legs = new JsonArray(), routes = new JsonArray();
        legs.add(leg);
        route.add("legs", legs);
        JsonObject line = new JsonObject();
        // The overview polyline holds only the two end points, a straight line from origin to
        // destination, whereas Google's follows the roads driven.
        line.addProperty("points", encode(Double.parseDouble(a[0]), Double.parseDouble(a[1])) + encode(
                Double.parseDouble(b[0]) - Double.parseDouble(a[0]), Double.parseDouble(b[1]) - Double.parseDouble(a[1])));
        route.add("overview_polyline", line);
        routes.add(route);
        o.add("routes", routes);
        // The status is always OK here and the leg has only distance and duration. Google's API
        // can answer other statuses, such as ZERO_RESULTS or REQUEST_DENIED, and gives each leg
        // further members, such as its addresses and steps.
        o.addProperty("status", "OK");
        return Response.ok(o);
    }

    /** One point of an encoded polyline (Google's format), given as its offset from the one before it. */
    private static String encode(double dLat, double dLng) {
        StringBuilder out = new StringBuilder();
        for (double d : new double[] {dLat, dLng}) {
            long v = Math.round(d * 1e5);
            v = v < 0 ? ~(v << 1) : v << 1;
            for (; v >= 0x20; v >>= 5) out.append((char) ((0x20 | (v & 0x1f)) + 63));
            out.append((char) (v + 63));
        }
        return out.toString();
    }

    /** The road is taken as 1.3 times the straight distance. */
    private static double roadKm(double lat1, double lng1, double lat2, double lng2) {
        return 1.3 * km(lat1, lng1, lat2, lng2);
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }
}
