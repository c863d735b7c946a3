// Stand-in backend for the app's servers (tests and local runs only): log-in, registration, profile, push.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/** Endpoints of the app's start and log-in: e-mail log-in, registration, password reset, profile, push token. */
final class AccountApi {

    /** Members of a stored user that the server never sends. */
    private static final String[] PRIVATE = {"password_md5", "tokens", "friends", "push", "reset_requested"};

    private final Store store;

    private AccountApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        AccountApi api = new AccountApi(store);
        r.add("POST", "api.service.example", "/api/user/auth-email", api::authEmail);
        r.add("POST", "events.example", "/api/user/email-reg", api::emailReg);
        r.add("POST", "backend.example", "/api/user/reset-password", api::resetPassword);
        r.add("POST", "web.service-two.example", "/api/profile", api::profile);
        r.add("POST", "portal.sample-app.example", "/api/profile", api::profile);
        r.add("POST", "api.sample-app.example", "/api/v3/push/android/?", api::pushRegistration);
    }

    /** EmailLoginFragment: {email, password=md5(pwd), secret=md5("YOUR_SECRET_SALT"+email+md5(pwd)), ...} -> {status_code, data:{id, token}}. */
    private Response authEmail(Request req) {
        String email = req.field("email"), password = req.field("password"), secret = req.field("secret");
        if (email == null || password == null || secret == null) return Response.error(400, "Invalid data");
        if (!secret.equalsIgnoreCase(Store.md5("YOUR_SECRET_SALT" + email + password))) return Response.error(400, "Secret not valid");
        JsonObject user = store.userByEmail(email);
        if (user == null) return Response.error(404, "User not found");
        if (!password.equalsIgnoreCase(user.get("password_md5").getAsString())) return Response.error(401, "Wrong password");
        return auth(user);
    }

    /** SignUpFragment: {email, password=md5(pwd), secret=md5("SIGNUP_SALT"+email+md5(pwd)), first_name, last_name, ...}. */
    private Response emailReg(Request req) {
        String email = req.field("email"), password = req.field("password"), secret = req.field("secret");
        String first = req.field("first_name"), last = req.field("last_name");
        if (email == null || email.isBlank() || password == null || first == null || last == null || secret == null) {
            return Response.error(400, "Invalid data");
        }
        if (!secret.equalsIgnoreCase(Store.md5("SIGNUP_SALT" + email + password))) return Response.error(400, "Secret not valid");
        JsonObject user = store.userByEmail(email);
        if (user != null) {
            // A registered e-mail logs in with its own password only.
            if (!password.equalsIgnoreCase(user.get("password_md5").getAsString())) {
                return Response.error(409, "Invalid password: the e-mail is already registered");
            }
            return auth(user);
        }
        user = new JsonObject();
        user.addProperty("user_id", store.nextUserId());
        user.addProperty("email", email.trim());
        user.addProperty("password_md5", password.toLowerCase());
        user.add("tokens", new JsonArray());
        user.addProperty("first_name", first);
        user.addProperty("last_name", last);
        user.add("friends", new JsonArray());
        store.users.put(Store.id(user, "user_id"), user);
        return auth(user);
    }

    private Response auth(JsonObject user) {
        JsonObject data = new JsonObject();
        data.addProperty("id", Store.id(user, "user_id"));
        data.addProperty("token", store.newSession(user));
        JsonObject o = Response.status200();
        o.add("data", data);
        return Response.ok(o);
    }

    /** ResetPasswordRequestPOST: {email}; the app reads status_code and error.message from an HTTP 200 answer. */
    private Response resetPassword(Request req) {
        JsonObject user = store.userByEmail(req.field("email"));
        if (user == null) return Response.ok(Response.errorBody(404, "User not found"));
        user.addProperty("reset_requested", System.currentTimeMillis() / 1000);
        return Response.ok(Response.status200());
    }

    /** ProfileJSONRequest and Requestable.getProfile: header USER-AUTH, body {user_id} -> the flat Profile object. */
    private Response profile(Request req) {
        JsonObject viewer = store.userByToken(req.token());
        if (viewer == null) return Response.error(401, "Unauthorized");
        String id = req.field("user_id");
        JsonObject user = id == null || id.isBlank() ? viewer : id.trim().matches("\\d+") ? store.users.get(Long.parseLong(id.trim())) : null;
        if (user == null) return Response.error(404, "User not found");
        return Response.ok(profileOf(user, viewer));
    }

    private JsonObject profileOf(JsonObject user, JsonObject viewer) {
        JsonObject p = user.deepCopy();
        for (String m : PRIVATE) p.remove(m);
        long id = Store.id(user, "user_id");
        p.addProperty("user_id", String.valueOf(id));
        // Profile.UserType order: OTHER, FRIEND, ME
        p.addProperty("user_type", viewer == user ? 2 : Store.contains(viewer.getAsJsonArray("friends"), id) ? 1 : 0);
        JsonArray events = new JsonArray();
        for (JsonObject e : store.events.values()) {
            if (!Store.contains(e.getAsJsonArray("users_ids"), id)) continue;
            JsonObject s = new JsonObject();
            for (String m : new String[] {"event_id", "name", "city", "when", "where", "address", "poster_small", "map"}) {
                if (e.has(m)) s.add(m, e.get(m));
            }
            s.addProperty("is_my", Store.contains(e.getAsJsonArray("users_ids"), Store.id(viewer, "user_id")));
            s.addProperty("total_people", e.getAsJsonArray("users_ids").size());
            events.add(s);
        }
        p.add("events", events);
        p.add("trains", new JsonArray());
        return p;
    }

    /** Requestable.sendPushRegistrationId: header USER-AUTH, JSON {reg_id, app}. */
    private Response pushRegistration(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        String regId = req.field("reg_id");
        if (regId == null || regId.isBlank()) return Response.error(400, "Invalid data");
        if (!user.has("push")) user.add("push", new JsonArray());
        JsonArray push = user.getAsJsonArray("push");
        for (JsonElement e : push) if (e.getAsJsonObject().get("reg_id").getAsString().equals(regId)) return Response.ok(Response.status200());
        JsonObject reg = new JsonObject();
        reg.addProperty("reg_id", regId);
        reg.addProperty("app", req.field("app"));
        push.add(reg);
        return Response.ok(Response.status200());
    }
}
