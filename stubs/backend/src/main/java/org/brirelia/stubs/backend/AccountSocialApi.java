// Stand-in backend for the app's servers (tests and local runs only): social log-in and linking, the user's language.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/**
 * Log-in with a social network's token (LoginFragment's LoginAuth), linking a network to the logged-in account
 * (SocAsynkTask) and the user's language (UserLanguageRequest). seed/social_tokens.json stands for the networks: the
 * tokens they issued and the account each one belongs to; seed/social_links.json holds the accounts' links.
 */
final class AccountSocialApi {

    private final Store store;

    private AccountSocialApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        AccountSocialApi api = new AccountSocialApi(store);
        r.add("POST", "api.service.example", "/api/user/auth-soc", api::authSoc);
        r.add("POST", "api.sample-app.example", "/api/v3/wmf/soc/?", api::link);
        r.add("POST", "app-service.example", "/api/user/set-language-user", api::setLanguage);
    }

    /** {soc_id, soc_net, soc_token, secret=md5("brirelia"+soc_id+soc_net), lang, ...} -> {status_code, data:{id, token}}. */
    private Response authSoc(Request req) {
        String socId = req.field("soc_id"), net = req.field("soc_net"), secret = req.field("secret");
        if (socId == null || net == null || secret == null) return Response.error(400, "Invalid data");
        if (!secret.equalsIgnoreCase(Store.md5("brirelia" + socId + net))) return Response.error(400, "Secret not valid");
        JsonObject account = issued(net, req.field("soc_token"));
        if (account == null || !socId.equals(account.get("soc_id").getAsString())) return Response.error(401, "Invalid social token");
        JsonObject user = linkedUser(net, socId);
        if (user == null) user = store.userByEmail(account.get("email").getAsString());
        if (user == null) {
            user = new JsonObject();
            user.addProperty("user_id", store.nextUserId());
            for (String m : new String[] {"email", "first_name", "last_name"}) user.add(m, account.get(m));
            user.add("tokens", new JsonArray());
            user.add("friends", new JsonArray());
            store.users.put(Store.id(user, "user_id"), user);
        }
        if (linkedUser(net, socId) == null) addLink(net, socId, user);
        if (req.field("lang") != null) user.addProperty("lang", req.field("lang"));
        JsonObject data = new JsonObject();
        data.addProperty("id", Store.id(user, "user_id"));
        data.addProperty("token", store.newSession(user));
        JsonObject o = Response.status200();
        o.add("data", data);
        return Response.ok(o);
    }

    /** Requestable.soc: header USER-AUTH, {soc_net, soc_id, soc_token} -> {"result":"ok"}, or reason server_error. */
    private Response link(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        String net = req.field("soc_net"), socId = req.field("soc_id");
        JsonObject account = issued(net, req.field("soc_token"));
        JsonObject linked = linkedUser(net, socId);
        JsonObject o = new JsonObject();
        if (account == null || !account.get("soc_id").getAsString().equals(socId) || (linked != null && linked != user)) {
            o.addProperty("result", "error");
            o.addProperty("reason", "server_error");
            return Response.ok(o);
        }
        if (linked == null) addLink(net, socId, user);
        o.addProperty("result", "ok");
        return Response.ok(o);
    }

    /** UserLanguageRequest: header USER-AUTH, {lang}; the profile answer then carries it. */
    private Response setLanguage(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        String lang = req.field("lang");
        if (lang == null || lang.isBlank()) return Response.error(400, "Invalid data");
        user.addProperty("lang", lang);
        return Response.ok(Response.status200());
    }

    private JsonObject issued(String net, String token) {
        for (JsonElement e : store.table("social_tokens")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("soc_net").getAsString().equals(net) && t.get("soc_token").getAsString().equals(token)) return t;
        }
        return null;
    }

    private JsonObject linkedUser(String net, String socId) {
        for (JsonElement e : store.table("social_links")) {
            JsonObject l = e.getAsJsonObject();
            if (l.get("soc_net").getAsString().equals(net) && l.get("soc_id").getAsString().equals(socId)) {
                return store.users.get(Store.id(l, "user_id"));
            }
        }
        return null;
    }

    private void addLink(String net, String socId, JsonObject user) {
        JsonObject l = new JsonObject();
        l.addProperty("soc_net", Integer.parseInt(net));
        l.addProperty("soc_id", socId);
        l.add("user_id", user.get("user_id"));
        store.table("social_links").add(l);
    }
}
