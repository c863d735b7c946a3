// Stand-in backend for the app's servers (tests and local runs only): the hotel booking engine and hotel check-ins.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/**
 * The booking engine (travel.example: search, details, rooms, book, cancel) on seed hotels.json and hotel_bookings.json,
 * and the social server's hotel check-ins, guests and nearby events (seed hotel_checkins.json).
 */
final class HotelsApi {

    private static final String ENGINE = "travel.example";
    private static final String SOCIAL = "api2.social-app.example";
    private final Store store;

    private HotelsApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        HotelsApi api = new HotelsApi(store);
        r.add("GET", ENGINE, "/api/hotels/?", api::search);
        r.add("GET", ENGINE, "/api/hotels/(\\d+)/?", api::details);
        r.add("GET", ENGINE, "/api/hotels/(\\d+)/rooms/?", api::rooms);
        r.add("POST", ENGINE, "/api/hotels/(\\d+)/book/?", api::book);
        r.add("POST", ENGINE, "/api/hotels/cancel/?", api::cancel);
        r.add("GET", SOCIAL, "/api/v3/hotel/(\\d+)/checkins/?", api::checkins);
        r.add("GET", SOCIAL, "/api/v3/hotel/(\\d+)/peoples/?", api::peoples);
        r.add("GET", SOCIAL, "/api/v3/hotel/(\\d+)/events/?", api::events);
        r.add("POST", SOCIAL, "/api/v3/hotel/checkin/?", api::checkin);
        r.add("POST", SOCIAL, "/api/v3/hotel/checkout/(\\d+)/?", api::checkout);
        r.add("POST", StubBackend.IP, "/stub/hotel-payments", api::recordPayment);
        r.add("GET", StubBackend.IP, "/stub/hotel-bookings", req -> Response.ok(store.table("hotel_bookings")));
    }

    /** ?latitude&longitude&radius (km)&minStars&minRate&maxRate -> {HotelSummary: [hotel, with proximityDistance in km]}. */
    private Response search(Request req) {
        double lat = Double.parseDouble(req.query("latitude")), lng = Double.parseDouble(req.query("longitude"));
        JsonArray found = new JsonArray();
        for (JsonElement e : store.table("hotels")) {
            JsonObject h = e.getAsJsonObject();
            double km = distanceKm(lat, lng, h.get("latitude").getAsDouble(), h.get("longitude").getAsDouble());
            double rate = h.get("lowRate").getAsDouble();
            if (km > req.queryInt("radius", 80) || h.get("hotelRating").getAsDouble() < req.queryInt("minStars", 0)
                    || rate < req.queryInt("minRate", 0) || rate > req.queryInt("maxRate", Integer.MAX_VALUE)) continue;
            JsonObject s = summary(h);
            s.addProperty("proximityDistance", Math.round(km * 10) / 10.0);
            s.addProperty("proximityUnit", "KM");
            found.add(s);
        }
        if (found.size() == 0) return error(210, 210901);
        JsonObject o = new JsonObject();
        o.addProperty("customerSessionId", "stub-session");
        o.add("HotelSummary", found);
        return Response.ok(o);
    }

    /** -> the hotel with its description, amenities and images. */
    private Response details(Request req) {
        JsonObject h = hotel(Long.parseLong(req.group(1)));
        if (h == null) return error(220, 220100);
        JsonObject o = h.deepCopy();
        o.remove("rooms");
        return Response.ok(o);
    }

    /** -> {hotelId, HotelRoomResponse: [room]}; 404 when none is free. */
    private Response rooms(Request req) {
        JsonObject h = hotel(Long.parseLong(req.group(1)));
        if (h == null) return error(220, 220100);
        JsonArray free = new JsonArray();
        for (JsonElement r : h.getAsJsonArray("rooms")) {
            if (r.getAsJsonObject().getAsJsonObject("RateInfo").get("currentAllotment").getAsInt() > 0) free.add(r);
        }
        if (free.size() == 0) return error(230, 230900);
        JsonObject o = new JsonObject();
        o.add("hotelId", h.get("hotelId"));
        o.add("HotelRoomResponse", free);
        return Response.ok(o);
    }

    /**
     * BookHotelJSONRequest's body -> the reservation: confirmed (CF) when the traveller's payment for this hotel is
     * recorded (tests: /stub/hotel-payments), otherwise pending (PS), unpaid. Takes one of the room's allotment.
     */
    private Response book(Request req) {
        JsonObject h = hotel(Long.parseLong(req.group(1)));
        if (h == null) return error(220, 220100);
        JsonObject room = null;
        for (JsonElement r : h.getAsJsonArray("rooms")) {
            if (r.getAsJsonObject().get("roomTypeCode").getAsString().equals(req.field("roomTypeCode"))) room = r.getAsJsonObject();
        }
        if (room == null) return error(230, 230900);
        JsonObject rate = room.getAsJsonObject("RateInfo");
        if (rate.get("currentAllotment").getAsInt() < 1) return error(230, 230900);
        rate.addProperty("currentAllotment", rate.get("currentAllotment").getAsInt() - 1);
        JsonArray bookings = store.table("hotel_bookings");
        JsonObject b = new JsonObject();
        b.addProperty("itineraryId", 880000 + bookings.size() + 1);
        b.addProperty("confirmationNumbers", 55000 + bookings.size() + 1);
        b.addProperty("reservationStatusCode", paid(req.body.getAsJsonObject("traveler"), h) ? "CF" : "PS");
        b.addProperty("arrivalDate", day(req.body.get("arrivalDate").getAsLong()));
        b.addProperty("departureDate", day(req.body.get("departureDate").getAsLong()));
        b.add("roomDescription", room.get("roomTypeDescription"));
        b.add("hotelCity", h.get("city"));
        b.add("hotelAddress", h.get("address1"));
        b.add("tripAdvisorRating", h.get("tripAdvisorRating"));
        b.add("email", req.body.getAsJsonObject("traveler").get("email"));
        bookings.add(b);
        return Response.ok(b);
    }

    /** ?itineraryId&email&confirmationNumber&reason -> the reservation (of that e-mail), cancelled (DT). */
    private Response cancel(Request req) {
        for (JsonElement e : store.table("hotel_bookings")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("itineraryId").getAsString().equals(req.query("itineraryId"))
                    && b.get("confirmationNumbers").getAsString().equals(req.query("confirmationNumber"))
                    && b.get("email").getAsString().equalsIgnoreCase(String.valueOf(req.query("email")))) {
                b.addProperty("reservationStatusCode", "DT");
                b.addProperty("cancelReason", req.query("reason"));
                return Response.ok(b);
            }
        }
        return Response.error(404, "Reservation not found");
    }

    /** ?user_id -> [check-in] of that user at the hotel. */
    private Response checkins(Request req) {
        JsonArray mine = new JsonArray();
        for (JsonObject c : atHotel(Long.parseLong(req.group(1)))) {
            if (c.get("user_id").getAsString().equals(req.query("user_id"))) mine.add(c);
        }
        return Response.ok(mine);
    }

    /** -> [guest {user_id, names, avatar, position, checkin}] checked in to the hotel. */
    private Response peoples(Request req) {
        JsonArray people = new JsonArray();
        for (JsonObject c : atHotel(Long.parseLong(req.group(1)))) {
            JsonObject u = store.users.get(Store.id(c, "user_id")), p = new JsonObject();
            p.addProperty("user_id", u.get("user_id").getAsString());
            for (String m : new String[] {"first_name", "last_name", "position", "status"}) p.add(m, u.get(m));
            p.add("avatar", u.get("avatar_url"));
            p.add("checkin", c);
            people.add(p);
        }
        return Response.ok(people);
    }

    /** -> {events: [the events in the hotel's city], users: []}. */
    private Response events(Request req) {
        JsonObject h = hotel(Long.parseLong(req.group(1)));
        if (h == null) return Response.error(404, "There is no requested hotel");
        JsonArray events = new JsonArray();
        for (JsonObject e : store.events.values()) {
            if (h.get("city").getAsString().equals(e.get("city").getAsString())) events.add(e);
        }
        JsonObject o = new JsonObject();
        o.add("events", events);
        o.add("users", new JsonArray());
        return Response.ok(o);
    }

    /** CheckinHotel's members with USER-AUTH -> {id}: the user's new check-in at the hotel. */
    private Response checkin(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        if (req.field("hotel_id") == null || hotel(Long.parseLong(req.field("hotel_id"))) == null) return Response.error(404, "There is no requested hotel");
        JsonArray all = store.table("hotel_checkins");
        long id = 1;
        for (JsonElement e : all) id = Math.max(id, Store.id(e.getAsJsonObject(), "checkin_id") + 1);
        JsonObject c = req.body.deepCopy();
        c.addProperty("checkin_id", id);
        c.add("user_id", user.get("user_id"));
        all.add(c);
        JsonObject o = Response.status200();
        o.addProperty("id", id);
        return Response.ok(o);
    }

    /** USER-AUTH: removes the user's check-in. */
    private Response checkout(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        JsonObject c = store.ownRow("hotel_checkins", "checkin_id", req.group(1), user);
        if (c == null) return Response.error(404, "Check-in not found");
        store.table("hotel_checkins").remove(c);
        return Response.ok(Response.status200());
    }

    /** Tests only: {hotelId, email} records that the traveller with that e-mail paid the hotel. */
    private Response recordPayment(Request req) {
        store.table("hotel_payments").add(req.body.deepCopy());
        return Response.ok(Response.status200());
    }

    /** The check-in with that id, as the trip plan shows a hotel (null when there is none). */
    static JsonObject checkin(Store store, long id) {
        for (JsonElement e : store.table("hotel_checkins")) {
            if (Store.id(e.getAsJsonObject(), "checkin_id") == id) return e.getAsJsonObject();
        }
        return null;
    }

    private boolean paid(JsonObject traveler, JsonObject hotel) {
        String email = traveler == null || !traveler.has("email") ? null : traveler.get("email").getAsString();
        for (JsonElement e : store.table("hotel_payments")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("hotelId").getAsString().equals(hotel.get("hotelId").getAsString()) && p.get("email").getAsString().equalsIgnoreCase(String.valueOf(email))) return true;
        }
        return false;
    }

    /** The engine's error (HotelsError): {category, message}, e.g. 210/210901 no results for this request, 220/220100 no requested hotel, 230/230900 no available rooms. */
    private static Response error(int category, int message) {
        JsonObject o = new JsonObject();
        o.addProperty("category", category);
        o.addProperty("message", message);
        return new Response(404, o);
    }

    private JsonObject hotel(long id) {
        for (JsonElement e : store.table("hotels")) {
            if (Store.id(e.getAsJsonObject(), "hotelId") == id) return e.getAsJsonObject();
        }
        return null;
    }

    private java.util.List<JsonObject> atHotel(long hotelId) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : store.table("hotel_checkins")) {
            if (Store.id(e.getAsJsonObject(), "hotel_id") == hotelId) list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonObject summary(JsonObject h) {
        JsonObject s = new JsonObject();
        for (String k : new String[] {"hotelId", "name", "city", "address1", "hotelRating", "tripAdvisorRating", "tripAdvisorReviewCount",
                "lowRate", "averageRate", "averageBaseRate", "rateCurrencyCode", "currentAllotment", "latitude", "longitude",
                "amenityMask", "rateKey", "thumbNailUrl"}) s.add(k, h.get(k));
        return s;
    }

    /** Epoch millis -> MM/dd/yyyy (Kyiv), as the engine gives reservation dates. */
    private static String day(long millis) {
        return java.time.Instant.ofEpochMilli(millis).atZone(java.time.ZoneId.of("Europe/Kyiv"))
                .format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy"));
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
