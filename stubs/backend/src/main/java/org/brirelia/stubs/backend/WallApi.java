// Stand-in backend for the app's servers (tests and local runs only): the event wall and the company's news.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/**
 * The event wall (tables wall_posts, wall_comments, wall_blocked) with its likes, comments and the owner's
 * moderation, and the company's news (tables news, news_comments) with likes, views and comments.
 */
final class WallApi {

    private static final DateTimeFormatter POST_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneOffset.UTC);

    private final Store store;

    private WallApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        WallApi api = new WallApi(store);
        r.add("GET", "wall.example", "/twall/ajax", api::posts);
        r.add("POST", "api.example", "/api/v3/events/twitterwall/?", api::addPost);
        r.add("POST", "wall.example", "/twall/setLike/(\\d+)", req -> api.like(req, true));
        r.add("GET", "wall.example", "/twall/unsetLike/(\\d+)", req -> api.like(req, false));
        r.add("GET", "wall.example", "/twall/deletePost/(\\d+)", api::deletePost);
        r.add("GET", "wall.example", "/twall/getComments/(\\d+)", api::comments);
        r.add("POST", "api.example", "/twall/manageComment/(\\d+)", api::manageComment);
        r.add("POST", "wall.example", "/twall/manageComment/(\\d+)", api::manageComment);
        r.add("GET", "wall.example", "/twall/deleteComment/(\\d+)", api::deleteComment);
        r.add("POST", "wall.example", "/twall/blockUser/(\\d+)", req -> api.moderate(req, true));
        r.add("POST", "wall.example", "/twall/allowUser/(\\d+)", req -> api.moderate(req, false));

        r.add("GET", "api.example", "/api/company/get-news", api::news);
        r.add("POST", "api.socialfeed.example", "/api/v3/news/(\\d+)/view", api::viewNews);
        r.add("POST", "api.socialfeed.example", "/api/v3/news/(\\d+)/likes", req -> api.likeNews(req, true));
        r.add("DELETE", "api.socialfeed.example", "/api/v3/news/(\\d+)/likes", req -> api.likeNews(req, false));
        r.add("GET", "api.socialfeed.example", "/api/v3/news/(\\d+)/comments", api::newsComments);
        r.add("POST", "api.socialfeed.example", "/api/v3/news/(\\d+)/comments", api::addNewsComment);
        r.add("DELETE", "api.socialfeed.example", "/api/v3/news/(\\d+)/comments/(\\d+)", api::deleteNewsComment);
    }

    /** TwitterWallPostRequest: GET ajax?eid&u -> {messages:[post]}, oldest first; blocked authors' posts (is_allowed false) only for the event's owner. */
    private Response posts(Request req) {
        long eventId = req.queryInt("eid", 0);
        JsonObject viewer = store.userByToken(req.token());
        JsonArray list = new JsonArray();
        for (JsonObject p : rows("wall_posts")) {
            boolean allowed = !blocked(eventId, Store.id(p, "user_id"));
            if (Store.id(p, "event_id") != eventId || !allowed && (viewer == null || !isOwner(eventId, viewer))) continue;
            JsonObject v = new JsonObject();
            v.add("id", p.get("id"));
            author(v, Store.id(p, "user_id"), "avatar");
            v.addProperty("role", stringOf(store.users.get(Store.id(p, "user_id")), "position"));
            v.addProperty("date", POST_DATE.format(Instant.ofEpochSecond(Store.id(p, "created_at"))));
            v.add("comment", p.get("comment"));
            if (p.has("image")) v.add("image", p.get("image"));
            v.addProperty("count_comments", count("wall_comments", "post_id", Store.id(p, "id")));
            v.add("likes", likes(p, viewer));
            v.addProperty("is_allowed", allowed);
            list.add(v);
        }
        JsonObject o = Response.status200();
        o.add("messages", list);
        return Response.ok(o);
    }

    /** TwitterWallMessageRequest: JSON {event_id, msg, image} -> a new post by the viewer. */
    private Response addPost(Request req) {
        JsonObject viewer = store.userByToken(req.token());
        if (viewer == null) return Response.error(401, "Unauthorized");
        String msg = req.field("msg");
        if ((msg == null || msg.isBlank()) && req.field("image") == null) return Response.error(400, "Empty message");
        long eventId = Long.parseLong(req.field("event_id"));
        if (!store.events.containsKey(eventId)) return Response.error(404, "Event not found");
        if (blocked(eventId, Store.id(viewer, "user_id"))) return Response.error(403, "You are blocked on this wall");
        JsonObject p = new JsonObject();
        p.addProperty("id", nextId("wall_posts"));
        p.addProperty("event_id", eventId);
        p.add("user_id", viewer.get("user_id"));
        p.addProperty("created_at", Instant.now().getEpochSecond());
        p.addProperty("comment", msg == null ? "" : msg.trim());
        if (req.field("image") != null) p.addProperty("image", req.field("image"));
        p.add("liked_by", new JsonArray());
        store.table("wall_posts").add(p);
        JsonObject o = Response.status200();
        o.add("id", p.get("id"));
        return Response.ok(o);
    }

    private Response like(Request req, boolean set) {
        JsonObject viewer = store.userByToken(req.token());
        if (viewer == null) return Response.error(401, "Unauthorized");
        JsonObject p = find("wall_posts", "id", Long.parseLong(req.group(1)));
        if (p == null) return Response.error(404, "Post not found");
        setLike(p, Store.id(viewer, "user_id"), set);
        return Response.ok(Response.status200());
    }

    /** The post's author or the event's owner may delete a post. */
    private Response deletePost(Request req) {
        JsonObject viewer = store.userByToken(req.token());
        if (viewer == null) return Response.error(401, "Unauthorized");
        JsonObject p = find("wall_posts", "id", Long.parseLong(req.group(1)));
        if (p == null) return Response.error(404, "Post not found");
        if (!isAuthor(p, viewer) && !isOwner(Store.id(p, "event_id"), viewer)) return Response.error(403, "Forbidden");
        store.table("wall_posts").remove(p);
        return Response.ok(Response.status200());
    }

    /** TwitterWallGetAllComments: [comment], newest first. */
    private Response comments(Request req) {
        long postId = Long.parseLong(req.group(1));
        JsonArray list = new JsonArray();
        for (JsonObject c : rows("wall_comments")) if (Store.id(c, "post_id") == postId) list.add(comment(c));
        JsonArray newestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) newestFirst.add(list.get(i));
        return Response.ok(newestFirst);
    }

    /** TwitterWallSendComment (JSON {text}) adds a comment; with ?comment_id (TwitterWallEditCommentRequest) its author edits it. */
    private Response manageComment(Request req) {
        JsonObject viewer = store.userByToken(req.token());
        if (viewer == null) return Response.error(401, "Unauthorized");
        long postId = Long.parseLong(req.group(1));
        JsonObject p = find("wall_posts", "id", postId);
        if (p == null) return Response.error(404, "Post not found");
        String text = req.field("text");
        if (text == null || text.isBlank()) return Response.error(400, "Empty comment");
        if (req.query("comment_id") != null) {
            JsonObject c = find("wall_comments", "id", Long.parseLong(req.query("comment_id")));
            if (c == null || Store.id(c, "post_id") != postId) return Response.error(404, "Comment not found");
            if (!isAuthor(c, viewer)) return Response.error(403, "Forbidden");
            c.addProperty("text", text.trim());
            return Response.ok(comment(c));
        }
        return Response.ok(comment(addComment("wall_comments", "post_id", postId, viewer, text)));
    }

    /** The comment's author, the post's author or the event's owner may delete a comment. */
    private Response deleteComment(Request req) {
        JsonObject viewer = store.userByToken(req.token());
        if (viewer == null) return Response.error(401, "Unauthorized");
        JsonObject c = find("wall_comments", "id", Long.parseLong(req.group(1)));
        if (c == null) return Response.error(404, "Comment not found");
        JsonObject p = find("wall_posts", "id", Store.id(c, "post_id"));
        if (!isAuthor(c, viewer) && !isAuthor(p, viewer) && !isOwner(Store.id(p, "event_id"), viewer)) return Response.error(403, "Forbidden");
        store.table("wall_comments").remove(c);
        return Response.ok(Response.status200());
    }

    /** TwitterWallBlockUser / TwitterWallAllowUser: the event's owner hides or shows again a user's posts. */
    private Response moderate(Request req, boolean block) {
        JsonObject viewer = store.userByToken(req.token());
        if (viewer == null) return Response.error(401, "Unauthorized");
        long eventId = Long.parseLong(req.group(1));
        if (!isOwner(eventId, viewer)) return Response.error(403, "Forbidden");
        long userId = Long.parseLong(req.field("user_id"));
        JsonArray blockedRows = store.table("wall_blocked");
        for (int i = blockedRows.size() - 1; i >= 0; i--) {
            JsonObject b = blockedRows.get(i).getAsJsonObject();
            if (Store.id(b, "event_id") == eventId && Store.id(b, "user_id") == userId) blockedRows.remove(i);
        }
        if (block) {
            JsonObject b = new JsonObject();
            b.addProperty("event_id", eventId);
            b.addProperty("user_id", userId);
            blockedRows.add(b);
        }
        return Response.ok(Response.status200());
    }

    /** NewsListRequest: GET get-news?company_id -> {news:[news]}, newest first. */
    private Response news(Request req) {
        JsonObject viewer = store.userByToken(req.token());
        String company = req.query("company_id");
        JsonArray list = new JsonArray();
        for (JsonObject n : rows("news")) {
            if (company != null && !company.equals(n.get("company_id").getAsString())) continue;
            JsonObject v = new JsonObject();
            for (String m : new String[] {"id", "title", "text", "image", "created_at", "count_view"}) if (n.has(m)) v.add(m, n.get(m));
            v.addProperty("count_comments", count("news_comments", "news_id", Store.id(n, "id")));
            v.add("likes", likes(n, viewer));
            list.add(v);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = list.size() - 1; i >= 0; i--) newestFirst.add(list.get(i));
        JsonObject o = Response.status200();
        o.add("news", newestFirst);
        return Response.ok(o);
    }

    private Response viewNews(Request req) {
        JsonObject n = find("news", "id", Long.parseLong(req.group(1)));
        if (n == null) return Response.error(404, "News not found");
        n.addProperty("count_view", n.get("count_view").getAsInt() + 1);
        return Response.ok(Response.status200());
    }

    private Response likeNews(Request req, boolean set) {
        JsonObject viewer = store.userByToken(req.token());
        if (viewer == null) return Response.error(401, "Unauthorized");
        JsonObject n = find("news", "id", Long.parseLong(req.group(1)));
        if (n == null) return Response.error(404, "News not found");
        setLike(n, Store.id(viewer, "user_id"), set);
        return Response.ok(Response.status200());
    }

    /** GetNewsCommentsRequest: [comment], oldest first. */
    private Response newsComments(Request req) {
        long newsId = Long.parseLong(req.group(1));
        if (find("news", "id", newsId) == null) return Response.error(404, "News not found");
        JsonArray list = new JsonArray();
        for (JsonObject c : rows("news_comments")) if (Store.id(c, "news_id") == newsId) list.add(comment(c));
        return Response.ok(list);
    }

    private Response addNewsComment(Request req) {
        JsonObject viewer = store.userByToken(req.token());
        if (viewer == null) return Response.error(401, "Unauthorized");
        long newsId = Long.parseLong(req.group(1));
        if (find("news", "id", newsId) == null) return Response.error(404, "News not found");
        String text = req.field("text");
        if (text == null || text.isBlank()) return Response.error(400, "Empty comment");
        return Response.ok(comment(addComment("news_comments", "news_id", newsId, viewer, text)));
    }

    /** Only the comment's author may delete it. */
    private Response deleteNewsComment(Request req) {
        JsonObject viewer = store.userByToken(req.token());
        if (viewer == null) return Response.error(401, "Unauthorized");
        JsonObject c = find("news_comments", "id", Long.parseLong(req.group(2)));
        if (c == null || Store.id(c, "news_id") != Long.parseLong(req.group(1))) return Response.error(404, "Comment not found");
        if (!isAuthor(c, viewer)) return Response.error(403, "Forbidden");
        store.table("news_comments").remove(c);
        return Response.ok(Response.status200());
    }

    private JsonObject addComment(String table, String parent, long parentId, JsonObject viewer, String text) {
        JsonObject c = new JsonObject();
        c.addProperty("id", nextId(table));
        c.addProperty(parent, parentId);
        c.add("user_id", viewer.get("user_id"));
        c.addProperty("text", text.trim());
        c.addProperty("created_at", Instant.now().getEpochSecond());
        store.table(table).add(c);
        return c;
    }

    /** The app's Comment: {id, text, user_id, user_name, user_avatar, created_at}. */
    private JsonObject comment(JsonObject c) {
        JsonObject v = new JsonObject();
        v.add("id", c.get("id"));
        v.add("text", c.get("text"));
        v.add("created_at", c.get("created_at"));
        JsonObject u = store.users.get(Store.id(c, "user_id"));
        v.addProperty("user_id", String.valueOf(Store.id(c, "user_id")));
        if (u != null) {
            v.addProperty("user_name", u.get("first_name").getAsString() + " " + u.get("last_name").getAsString());
            if (u.has("avatar_url")) v.add("user_avatar", u.get("avatar_url"));
        }
        return v;
    }

    private void author(JsonObject v, long userId, String avatarName) {
        JsonObject u = store.users.get(userId);
        v.addProperty("user_id", String.valueOf(userId));
        if (u == null) return;
        v.add("first_name", u.get("first_name"));
        v.add("last_name", u.get("last_name"));
        if (u.has("company")) v.add("company", u.get("company"));
        if (u.has("avatar_url")) v.add(avatarName, u.get("avatar_url"));
    }

    /** TwitterWallLike: {id, count_likes, count_dislikes, my_like_type}. */
    private static JsonObject likes(JsonObject row, JsonObject viewer) {
        JsonArray by = row.getAsJsonArray("liked_by");
        JsonObject l = new JsonObject();
        l.add("id", row.get("id"));
        l.addProperty("count_likes", by.size());
        l.addProperty("count_dislikes", 0);
        l.addProperty("my_like_type", viewer != null && Store.contains(by, Store.id(viewer, "user_id")) ? 1 : 0);
        return l;
    }

    private static void setLike(JsonObject row, long userId, boolean set) {
        JsonArray by = row.getAsJsonArray("liked_by");
        for (int i = by.size() - 1; i >= 0; i--) if (by.get(i).getAsLong() == userId) by.remove(i);
        if (set) by.add(userId);
    }

    private boolean isOwner(long eventId, JsonObject viewer) {
        JsonObject e = store.events.get(eventId);
        return e != null && e.has("user_id") && Store.id(e, "user_id") == Store.id(viewer, "user_id");
    }

    private static boolean isAuthor(JsonObject row, JsonObject viewer) {
        return Store.id(row, "user_id") == Store.id(viewer, "user_id");
    }

    private boolean blocked(long eventId, long userId) {
        for (JsonObject b : rows("wall_blocked")) {
            if (Store.id(b, "event_id") == eventId && Store.id(b, "user_id") == userId) return true;
        }
        return false;
    }

    private static String stringOf(JsonObject o, String member) {
        return o == null || !o.has(member) ? null : o.get(member).getAsString();
    }

    private java.util.List<JsonObject> rows(String table) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement e : store.table(table)) list.add(e.getAsJsonObject());
        return list;
    }

    private JsonObject find(String table, String member, long id) {
        for (JsonObject o : rows(table)) if (Store.id(o, member) == id) return o;
        return null;
    }

    private int count(String table, String member, long id) {
        int n = 0;
        for (JsonObject o : rows(table)) if (Store.id(o, member) == id) n++;
        return n;
    }

    private long nextId(String table) {
        long max = 0;
        for (JsonObject o : rows(table)) max = Math.max(max, Store.id(o, "id"));
        return max + 1;
    }
}
