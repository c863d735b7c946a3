// Stand-in backend for the app's servers (tests and local runs only): the event's companies, the club's members and the wall's pictures.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/** The companies at an event (table companies), a company's club members (table club_members) and pictures uploaded for wall posts (table wall_images). */
final class CompaniesApi {

    private final Store store;

    private CompaniesApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        CompaniesApi api = new CompaniesApi(store);
        r.add("GET", "api.eventhub.example", "/api/v3/events/(\\d+)/companylist/?", api::companies);
        r.add("POST", "api2.app.example", "/api/v3/company/(\\d+)/members/?", api::members);
        r.add("POST", "api.example", "/api/v3/events/twitterwall/image/?", api::uploadImage);
    }

    /** CompanyListRequest: -> [Company] of the event. */
    private Response companies(Request req) {
        long eventId = Long.parseLong(req.group(1));
        if (!store.events.containsKey(eventId)) return Response.error(404, "Event not found");
        JsonArray list = new JsonArray();
        for (JsonElement e : store.table("companies")) {
            JsonObject c = e.getAsJsonObject();
            if (Store.id(c, "event_id") != eventId) continue;
            JsonObject v = c.deepCopy();
            v.remove("event_id");
            list.add(v);
        }
        return Response.ok(list);
    }

    /** MembersListRequest (USER-AUTH): -> [Profile] of the company's club members. */
    private Response members(Request req) {
        if (store.userByToken(req.token()) == null) return Response.error(401, "Unauthorized");
        long companyId = Long.parseLong(req.group(1));
        JsonArray list = new JsonArray();
        for (JsonElement e : store.table("club_members")) {
            JsonObject m = e.getAsJsonObject();
            JsonObject u = store.users.get(Store.id(m, "user_id"));
            if (Store.id(m, "company_id") != companyId || u == null) continue;
            JsonObject p = new JsonObject();
            for (String f : new String[] {"first_name", "last_name", "avatar_url", "company", "position", "city", "status", "phone", "tags", "countries", "hobby"}) {
                if (u.has(f)) p.add(f, u.get(f));
            }
            p.addProperty("user_id", String.valueOf(Store.id(u, "user_id")));
            list.add(p);
        }
        return Response.ok(list);
    }

    /** UploadImageTask: a multipart form with the file in part "image" -> {image: its link}, which a wall post then names. */
    private Response uploadImage(Request req) {
        JsonObject viewer = store.userByToken(req.token());
        if (viewer == null) return Response.error(401, "Unauthorized");
        String text = new String(req.raw, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"image\"");
        int start = text.indexOf("\r\n\r\n", part);
        int end = text.lastIndexOf("\r\n--");
        if (part < 0 || start < 0 || end <= start + 4) return Response.error(400, "No image");
        JsonArray images = store.table("wall_images");
        JsonObject image = new JsonObject();
        image.addProperty("id", images.size() + 1);
        image.add("user_id", viewer.get("user_id"));
        image.addProperty("size", end - start - 4);
        images.add(image);
        JsonObject o = Response.status200();
        o.addProperty("image", "https://files.example/twitterwall/" + images.size() + ".jpg");
        return Response.ok(o);
    }
}
