// Stand-in backend for the app's servers (tests and local runs only): chat groups, personal chats and the company's chats.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/** The user's chat groups and their messages, a personal chat with a person, and the company's chats (seed chat_groups, chat_company). */
final class ChatApi {

    private static final String HOST = "messaging.example";

    private final Store store;

    private ChatApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        ChatApi api = new ChatApi(store);
        r.add("GET", HOST, "/api/v3/message/group/?", api::groups);
        r.add("GET", HOST, "/api/v3/message/group/(\\d+)/?", api::groupMessages);
        r.add("POST", HOST, "/api/v3/message/group/(\\d+)/?", api::send);
        r.add("GET", HOST, "/api/v3/message/user/(\\d+)/?", api::personalMessages);
        r.add("GET", HOST, "/api/v3/company/8375/chat/(\\d+)/?", api::companyMessages);
        r.add("POST", HOST, "/api/v3/company/8375/chat/(\\d+)/?", api::companySend);
    }

    /** GET group -> {groups:[{id, name, avatar, new, message:{user_id, text, crdate}}], users:{id:user}}; groups with messages only. */
    private Response groups(Request req) {
        JsonObject me = store.userByToken(req.token());
        if (me == null) return Response.error(401, "Unauthorized");
        long myId = Store.id(me, "user_id");
        JsonArray list = new JsonArray();
        JsonObject users = new JsonObject();
        for (JsonElement e : store.table("chat_groups")) {
            JsonObject g = e.getAsJsonObject();
            JsonArray messages = g.getAsJsonArray("messages");
            if (!Store.contains(g.getAsJsonArray("members"), myId) || messages.size() == 0) continue;
            int unread = 0;
            for (JsonElement m : messages) unread = Store.id(m.getAsJsonObject(), "user_id") == myId ? 0 : unread + 1;
            JsonObject o = new JsonObject();
            o.add("id", g.get("id"));
            JsonObject other = g.has("personal") ? store.users.get(otherMember(g, myId)) : null;
            o.addProperty("name", other != null ? other.get("first_name").getAsString() + " " + other.get("last_name").getAsString() : g.get("name").getAsString());
            o.addProperty("avatar", other != null ? (other.has("avatar_url") ? other.get("avatar_url").getAsString() : "") : g.get("avatar").getAsString());
            o.addProperty("new", unread);
            o.add("message", messages.get(messages.size() - 1));
            list.add(o);
            addUsers(users, g);
        }
        JsonObject o = Response.status200();
        o.add("groups", list);
        o.add("users", users);
        return Response.ok(o);
    }

    /** GET group/{id} -> {group_id, messages:[{user_id, text, crdate}], users:{id:user}}. */
    private Response groupMessages(Request req) {
        JsonObject me = store.userByToken(req.token());
        if (me == null) return Response.error(401, "Unauthorized");
        JsonObject g = group(Long.parseLong(req.group(1)), Store.id(me, "user_id"));
        return g == null ? Response.error(404, "No such chat") : Response.ok(messages(g));
    }

    /** GET user/{id} -> the personal chat with that person (opened when there is none), as group/{id}. */
    private Response personalMessages(Request req) {
        JsonObject me = store.userByToken(req.token());
        if (me == null) return Response.error(401, "Unauthorized");
        long myId = Store.id(me, "user_id"), otherId = Long.parseLong(req.group(1));
        if (!store.users.containsKey(otherId) || otherId == myId) return Response.error(404, "No such user");
        JsonArray all = store.table("chat_groups");
        long maxId = 0;
        for (JsonElement e : all) {
            JsonObject g = e.getAsJsonObject();
            maxId = Math.max(maxId, Store.id(g, "id"));
            if (g.has("personal") && Store.contains(g.getAsJsonArray("members"), myId) && otherMember(g, myId) == otherId) {
                return Response.ok(messages(g));
            }
        }
        JsonObject g = new JsonObject();
        g.addProperty("id", maxId + 1);
        g.addProperty("personal", true);
        JsonArray members = new JsonArray();
        members.add(myId);
        members.add(otherId);
        g.add("members", members);
        g.add("messages", new JsonArray());
        all.add(g);
        return Response.ok(messages(g));
    }

    /** POST group/{id} {text} -> {status_code, message}; the message joins the group. */
    private Response send(Request req) {
        JsonObject me = store.userByToken(req.token());
        if (me == null) return Response.error(401, "Unauthorized");
        JsonObject g = group(Long.parseLong(req.group(1)), Store.id(me, "user_id"));
        if (g == null) return Response.error(404, "No such chat");
        String text = req.field("text");
        if (text == null || text.isBlank()) return Response.error(422, "The message is empty");
        JsonObject m = new JsonObject();
        m.add("user_id", me.get("user_id"));
        m.addProperty("text", text);
        m.addProperty("crdate", System.currentTimeMillis() / 1000);
        g.getAsJsonArray("messages").add(m);
        JsonObject o = Response.status200();
        o.add("message", m);
        return Response.ok(o);
    }

    /** GET company chat {id} -> [{id, user_id, text, avatar, crdate}]. */
    private Response companyMessages(Request req) {
        if (store.userByToken(req.token()) == null) return Response.error(401, "Unauthorized");
        JsonObject chat = companyChat(Integer.parseInt(req.group(1)));
        return chat == null ? Response.error(404, "No such chat") : Response.ok(chat.getAsJsonArray("messages"));
    }

    /** POST company chat {id} {text} -> {status_code, message}. */
    private Response companySend(Request req) {
        JsonObject me = store.userByToken(req.token());
        if (me == null) return Response.error(401, "Unauthorized");
        JsonObject chat = companyChat(Integer.parseInt(req.group(1)));
        if (chat == null) return Response.error(404, "No such chat");
        String text = req.field("text");
        if (text == null || text.isBlank()) return Response.error(422, "The message is empty");
        JsonArray messages = chat.getAsJsonArray("messages");
        long id = 0;
        for (JsonElement c : store.table("chat_company")) {
            for (JsonElement m : c.getAsJsonObject().getAsJsonArray("messages")) id = Math.max(id, Store.id(m.getAsJsonObject(), "id"));
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", id + 1);
        m.add("user_id", me.get("user_id"));
        m.addProperty("text", text);
        m.addProperty("avatar", me.has("avatar_url") ? me.get("avatar_url").getAsString() : "");
        m.addProperty("crdate", System.currentTimeMillis() / 1000);
        messages.add(m);
        JsonObject o = Response.status200();
        o.add("message", m);
        return Response.ok(o);
    }

    private JsonObject group(long id, long member) {
        for (JsonElement e : store.table("chat_groups")) {
            JsonObject g = e.getAsJsonObject();
            if (Store.id(g, "id") == id && Store.contains(g.getAsJsonArray("members"), member)) return g;
        }
        return null;
    }

    private JsonObject companyChat(int chatId) {
        for (JsonElement e : store.table("chat_company")) {
            if (e.getAsJsonObject().get("chat_id").getAsInt() == chatId) return e.getAsJsonObject();
        }
        return null;
    }

    private static long otherMember(JsonObject g, long me) {
        for (JsonElement e : g.getAsJsonArray("members")) if (e.getAsLong() != me) return e.getAsLong();
        return me;
    }

    private JsonObject messages(JsonObject g) {
        JsonObject users = new JsonObject();
        addUsers(users, g);
        JsonObject o = Response.status200();
        o.add("group_id", g.get("id"));
        o.add("messages", g.getAsJsonArray("messages"));
        o.add("users", users);
        return o;
    }

    private void addUsers(JsonObject users, JsonObject g) {
        for (JsonElement id : g.getAsJsonArray("members")) {
            JsonObject u = store.users.get(id.getAsLong());
            if (u == null) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"user_id", "first_name", "last_name", "company", "status", "avatar_url"}) {
                if (u.has(k)) o.add(k, u.get(k));
            }
            users.add(id.getAsString(), o);
        }
    }
}
