// Stand-in backend for the app's servers (tests and local runs only): face photos for face check-in, the attendees' map and the users' positions.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/**
 * The face photos' upload (the user's exist_face_rec) and the users' last position (table people_geo): the event's
 * attendees with theirs, the position a user's app sends and one user's as the meeting's map reads it.
 */
final class FaceMapApi {

    private static final String[] FACE_PARTS = {"image_1", "image_2", "image_3"};

    private final Store store;

    private FaceMapApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        FaceMapApi api = new FaceMapApi(store);
        r.add("POST", "backend.example", "/api/profile/add-photo-for-check/?", api::facePhotos);
        r.add("GET", "api2.example", "/api/v3/events/(\\d+)/people_geo/?", api::peopleGeo);
        r.add("POST", "api.rides.example", "/api/v3/user/geo/?", api::saveGeo);
        r.add("GET", "api2.meetingsapp.example", "/api/v3/user/geo/?", api::userGeo);
        r.add("GET", "api.rides.example", "/api/v3/user/geo/?", api::userGeo);
    }

    /**
     * FaceCameraService.uploadFacePhotos, multipart image_1..3 -> {status_code, data: {image_N: {status}}}: status 1 for a
     * photo that reads as an image, 4 (no face found) otherwise; status_code 200 when all are 1 (the profile then has
     * exist_face_rec), 401 (photos not recognised) when some are not, 400 when a part is missing.
     */
    private Response facePhotos(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        JsonObject data = new JsonObject();
        boolean all = true;
        for (String part : FACE_PARTS) {
            byte[] photo = req.files.get(part);
            if (photo == null) return Response.ok(Response.errorBody(400, "Three photos are required"));
            JsonObject state = new JsonObject();
            state.addProperty("status", isImage(photo) ? 1 : 4);
            all &= isImage(photo);
            data.add(part, state);
        }
        if (all) user.addProperty("exist_face_rec", true);
        JsonObject o = new JsonObject();
        o.addProperty("status_code", all ? 200 : 401);
        o.add("data", data);
        return Response.ok(o);
    }

    private static boolean isImage(byte[] photo) {
        try {
            return photo.length > 0 && ImageIO.read(new ByteArrayInputStream(photo)) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * UsersLocationJSONRequest: GET events/{id}/people_geo[?filter_from=1 (the viewer's city)|2 (country)][&only_friends=true]
     * -> the event's attendees with a position: [{user_id, first_name, last_name, company, position, avatar_url, pos_lat_crnt, pos_lng_crnt}].
     */
    private Response peopleGeo(Request req) {
        JsonObject viewer = store.userByToken(req.token());
        if (viewer == null) return Response.error(401, "Unauthorized");
        JsonObject event = store.events.get(Long.parseLong(req.group(1)));
        if (event == null) return Response.error(404, "Event not found");
        int from = req.queryInt("filter_from", 0);
        boolean friends = Boolean.parseBoolean(req.query("only_friends"));
        JsonArray list = new JsonArray();
        for (JsonElement e : store.table("people_geo")) {
            JsonObject geo = e.getAsJsonObject();
            long id = Store.id(geo, "user_id");
            JsonObject u = store.users.get(id);
            if (u == null || !Store.contains(event.getAsJsonArray("users_ids"), id)) continue;
            if (friends && !Store.contains(viewer.getAsJsonArray("friends"), id)) continue;
            if (from == 1 && !same(u, viewer, "city") || from == 2 && !same(u, viewer, "countries")) continue;
            JsonObject p = new JsonObject();
            p.addProperty("user_id", String.valueOf(id));
            for (String m : new String[] {"first_name", "last_name", "company", "position", "avatar_url"}) p.add(m, u.get(m));
            p.add("pos_lat_crnt", geo.get("lat"));
            p.add("pos_lng_crnt", geo.get("lng"));
            list.add(p);
        }
        return Response.ok(list);
    }

    /** SendMyLocationRunnable: POST user/geo/ {lat, lng} -> {status_code: 200}; the position becomes the user's row of people_geo. */
    private Response saveGeo(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        JsonArray mine = store.rowsOf("people_geo", Store.id(user, "user_id"));
        JsonObject geo = mine.size() == 0 ? new JsonObject() : mine.get(0).getAsJsonObject();
        if (mine.size() == 0) {
            geo.add("user_id", user.get("user_id"));
            store.table("people_geo").add(geo);
        }
        geo.add("lat", req.body.get("lat"));
        geo.add("lng", req.body.get("lng"));
        return Response.ok(Response.status200());
    }

    /** UserLocationRequest: GET user/geo/?user_id -> {pos_lat_crnt, pos_lng_crnt}, the user's row of people_geo (404 without one). */
    private Response userGeo(Request req) {
        if (store.userByToken(req.token()) == null) return Response.error(401, "Unauthorized");
        JsonArray rows = store.rowsOf("people_geo", req.queryInt("user_id", 0));
        if (rows.size() == 0) return Response.error(404, "No position");
        JsonObject geo = rows.get(0).getAsJsonObject(), o = new JsonObject();
        o.add("pos_lat_crnt", geo.get("lat"));
        o.add("pos_lng_crnt", geo.get("lng"));
        return Response.ok(o);
    }

    private static boolean same(JsonObject a, JsonObject b, String member) {
        return a.has(member) && a.get(member).equals(b.get(member));
    }
}
