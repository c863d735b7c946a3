// Stand-in backend for the app's servers (tests and local runs only): face photos for face check-in and the attendees' map.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/** The face photos' upload (the user's exist_face_rec) and the event's attendees with their last position (table people_geo). */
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

    private static boolean same(JsonObject a, JsonObject b, String member) {
        return a.has(member) && a.get(member).equals(b.get(member));
    }
}
