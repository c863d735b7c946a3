// Stand-in backend for the app's servers (tests and local runs only): the profile's lists and saving a profile.
package org.brirelia.stubs.backend;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/** Business areas, countries and hobbies to pick (tables profile_business/_countries/_hobby), the profile save and the users' avatars. */
final class ProfileApi {

    /** The members of the save form that the profile answer shows under the same name. */
    private static final String[] SAVED = {"first_name", "last_name", "company", "position", "activity", "phone", "status",
            "help", "email", "skype", "site", "facebook", "gplus", "tags", "countries", "hobby", "sex", "birthday"};

    private final Store store;

    private ProfileApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        ProfileApi api = new ProfileApi(store);
        r.add("POST", "api.service-one.example", "/api/v3/company/businessareas/?", req -> api.list(req, "profile_business"));
        r.add("POST", "api.service-one.example", "/api/v3/company/countries/?", req -> api.list(req, "profile_countries"));
        r.add("POST", "api.service-one.example", "/api/v3/company/hobby/?", req -> api.list(req, "profile_hobby"));
        r.add("POST", "api.sample-app.example", "/api/v3/profile/data/save/?", api::save);
        r.add("GET", "files.example", "/avatars/\\d+\\.png", api::avatar);
    }

    /** POST company/businessareas|countries|hobby -> [{id, name}]. */
    private Response list(Request req, String table) {
        if (store.userByToken(req.token()) == null) return Response.error(401, "Unauthorized");
        return Response.ok(store.table(table).deepCopy());
    }

    /** POST profile/data/save (the form of Requestable.updateProfile) -> {status_code}; the profile answer then shows the values. */
    private Response save(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        String first = req.field("first_name"), last = req.field("last_name");
        if (first == null || first.isBlank() || last == null || last.isBlank()) return Response.error(400, "First and last name are required");
        for (String m : SAVED) {
            String v = req.field(m);
            if (v == null || v.equals("null")) continue;
            if (m.equals("sex") || m.equals("birthday")) user.addProperty(m, Long.parseLong(v.trim()));
            else user.addProperty(m, v);
        }
        return Response.ok(Response.status200());
    }

    /** Avatars' colours, one a user (by id). */
    private static final int[] AVATAR_COLORS = {0x5C6BC0, 0x26A69A, 0xEF5350, 0xFFA726, 0xAB47BC, 0x66BB6A, 0x8D6E63, 0x29B6F6};

    /**
     * An avatar_url's picture (Picasso's load) -> a PNG: the stand-in keeps no pictures, so a plain square of the
     * user's colour, 96 px as the largest avatar shows; 404 for a URL no user has.
     */
    private Response avatar(Request req) {
        for (JsonObject u : store.users.values())
            if (u.has("avatar_url") && u.get("avatar_url").getAsString().equals("https://files.example" + req.path)) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                BufferedImage square = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
                java.awt.Graphics2D g = square.createGraphics();
                g.setColor(new java.awt.Color(AVATAR_COLORS[(int) (Store.id(u, "user_id") % AVATAR_COLORS.length)]));
                g.fillRect(0, 0, 96, 96);
                g.dispose();
                try {
                    ImageIO.write(square, "png", png);
                } catch (IOException e) {
                    throw new java.io.UncheckedIOException(e);
                }
                return Response.file("image/png", png.toByteArray());
            }
        return Response.error(404, "No such file");
    }
}
