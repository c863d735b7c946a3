// Stand-in backend for the app's servers (tests and local runs only): the event's QR quest.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.brirelia.stubs.backend.Router.Request;
import org.brirelia.stubs.backend.Router.Response;

/** QrQuestService: the quest, its points and scans (table "quests"), the leaderboard, start and the winner. */
final class QuestApi {

    private static final String HOST = "backend.example";

    private final Store store;

    private QuestApi(Store store) {
        this.store = store;
    }

    static void register(Router r, Store store) {
        QuestApi api = new QuestApi(store);
        r.add("GET", HOST, "/api/events/(\\d+)/quest-data/?", api::quests);
        r.add("GET", HOST, "/api/quest/(\\d+)/quest-info/?", req -> api.info(req, false));
        r.add("GET", HOST, "/api/quest/(\\d+)/admin-info/?", req -> api.info(req, true));
        r.add("GET", HOST, "/api/quest/(\\d+)/leaderboard/?", api::leaderboard);
        r.add("POST", HOST, "/api/events/quest/scan-qr/?", api::scan);
        r.add("POST", HOST, "/api/quest/(\\d+)/start/?", api::start);
        r.add("POST", HOST, "/api/quest/(\\d+)/choose-winner/?", api::chooseWinner);
    }

    private JsonObject quest(long id) {
        for (JsonElement q : store.table("quests")) if (Store.id(q.getAsJsonObject(), "id") == id) return q.getAsJsonObject();
        return null;
    }

    private static JsonObject questInfo(JsonObject q) {
        JsonObject o = new JsonObject();
        for (String m : new String[] {"id", "title", "desc", "img", "time_start", "during", "top_value"}) o.add(m, q.get(m));
        return o;
    }

    /** GET events/{eventId}/quest-data -> {status_code, data:[quest info]}. */
    private Response quests(Request req) {
        JsonArray list = new JsonArray();
        for (JsonElement q : store.table("quests")) {
            if (Store.id(q.getAsJsonObject(), "event_id") == Long.parseLong(req.group(1))) list.add(questInfo(q.getAsJsonObject()));
        }
        JsonObject o = Response.status200();
        o.add("data", list);
        return Response.ok(o);
    }

    /** Each user's points, highest first. */
    private static List<Map.Entry<Long, Integer>> points(JsonObject q) {
        Map<Long, Integer> points = new LinkedHashMap<>();
        for (JsonElement s : q.getAsJsonArray("scans")) {
            int p = item(q, Store.id(s.getAsJsonObject(), "item_id")).get("point").getAsInt();
            points.merge(Store.id(s.getAsJsonObject(), "user_id"), p, Integer::sum);
        }
        List<Map.Entry<Long, Integer>> list = new ArrayList<>(points.entrySet());
        list.sort(Map.Entry.<Long, Integer>comparingByValue(Comparator.reverseOrder()));
        return list;
    }

    private static JsonObject item(JsonObject q, long id) {
        for (JsonElement i : q.getAsJsonArray("items")) if (Store.id(i.getAsJsonObject(), "id") == id) return i.getAsJsonObject();
        return null;
    }

    private static boolean scanned(JsonObject q, long userId, long itemId) {
        for (JsonElement s : q.getAsJsonArray("scans")) {
            if (Store.id(s.getAsJsonObject(), "user_id") == userId && Store.id(s.getAsJsonObject(), "item_id") == itemId) return true;
        }
        return false;
    }

    /** GET quest/{id}/quest-info (or admin-info, the event owner's, with the totals) -> {status_code, list, quest_info, user_info[, winner_info]}. */
    private Response info(Request req, boolean admin) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        JsonObject q = quest(Long.parseLong(req.group(1)));
        if (q == null) return Response.error(404, "Quest not found");
        long me = Store.id(user, "user_id");
        if (admin && Store.id(store.events.get(Store.id(q, "event_id")), "user_id") != me) return Response.error(403, "Only the organizer");
        JsonArray list = new JsonArray();
        int earned = 0, count = 0;
        for (JsonElement e : q.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            boolean done = scanned(q, me, Store.id(i, "id"));
            JsonObject o = new JsonObject();
            o.add("title", i.get("title"));
            o.add("desc", i.get("desc"));
            o.add("point", i.get("point"));
            o.addProperty("scaned", done);
            list.add(o);
            if (done) {
                earned += i.get("point").getAsInt();
                count++;
            }
        }
        JsonObject info = questInfo(q);
        if (admin) {
            info.addProperty("all_plaing_people", points(q).size());
            info.addProperty("all_scaned_item", q.getAsJsonArray("scans").size());
        }
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("current_count_qr", count);
        userInfo.addProperty("earned_points", earned);
        userInfo.addProperty("max_count_qr", q.getAsJsonArray("items").size());
        JsonObject o = Response.status200();
        o.add("list", list);
        o.add("quest_info", info);
        o.add("user_info", userInfo);
        if (q.has("winner")) o.add("winner_info", q.get("winner"));
        return Response.ok(o);
    }

    private JsonObject userInfo(long userId) {
        JsonObject u = store.users.get(userId), o = new JsonObject();
        o.addProperty("user_id", userId);
        for (String m : new String[] {"first_name", "last_name", "company", "position"}) if (u.has(m)) o.add(m, u.get(m));
        if (u.has("avatar_url")) o.add("avatar", u.get("avatar_url"));
        return o;
    }

    /** GET quest/{id}/leaderboard?offset&limit -> {status_code, data:[{points, user_info}]}. */
    private Response leaderboard(Request req) {
        JsonObject q = quest(Long.parseLong(req.group(1)));
        if (q == null) return Response.error(404, "Quest not found");
        List<Map.Entry<Long, Integer>> all = points(q);
        int from = Math.min(req.queryInt("offset", 0), all.size()), to = Math.min(all.size(), from + req.queryInt("limit", 15));
        JsonArray list = new JsonArray();
        for (Map.Entry<Long, Integer> p : all.subList(from, to)) {
            JsonObject o = new JsonObject();
            o.addProperty("points", p.getValue());
            o.add("user_info", userInfo(p.getKey()));
            list.add(o);
        }
        JsonObject o = Response.status200();
        o.add("data", list);
        return Response.ok(o);
    }

    /** POST scan-qr {qr} -> {status_code 200, get_points, sort} for a new point; status_code 201 when scanned before. */
    private Response scan(Request req) {
        JsonObject user = store.userByToken(req.token());
        if (user == null) return Response.error(401, "Unauthorized");
        for (JsonElement e : store.table("quests")) {
            JsonObject q = e.getAsJsonObject();
            for (JsonElement i : q.getAsJsonArray("items")) {
                JsonObject item = i.getAsJsonObject();
                if (!item.get("qr").getAsString().equals(req.field("qr"))) continue;
                if (q.has("winner")) return Response.error(400, "The quest is over");
                long me = Store.id(user, "user_id");
                JsonObject o = Response.status200();
                if (scanned(q, me, Store.id(item, "id"))) {
                    o.addProperty("status_code", 201);
                    return Response.ok(o);
                }
                JsonObject s = new JsonObject();
                s.addProperty("user_id", me);
                s.add("item_id", item.get("id"));
                q.getAsJsonArray("scans").add(s);
                o.add("get_points", item.get("point"));
                o.add("sort", item.get("id"));
                return Response.ok(o);
            }
        }
        return Response.error(404, "Unknown QR code");
    }

    private JsonObject ownQuest(Request req) {
        JsonObject user = store.userByToken(req.token()), q = quest(Long.parseLong(req.group(1)));
        if (user == null || q == null || Store.id(store.events.get(Store.id(q, "event_id")), "user_id") != Store.id(user, "user_id")) return null;
        return q;
    }

    /** POST quest/{id}/start (the organizer): the quest starts now -> {status_code}. */
    private Response start(Request req) {
        JsonObject q = ownQuest(req);
        if (q == null) return Response.error(403, "Only the organizer");
        q.addProperty("time_start", LocalDateTime.now(java.time.ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        return Response.ok(Response.status200());
    }

    /** POST quest/{id}/choose-winner (the organizer): the leader wins -> {status_code, data:{winner:{first_name, last_name, avatar, points}}}. */
    private Response chooseWinner(Request req) {
        JsonObject q = ownQuest(req);
        if (q == null) return Response.error(403, "Only the organizer");
        List<Map.Entry<Long, Integer>> all = points(q);
        if (all.isEmpty()) return Response.error(400, "Nobody has scanned a point yet");
        JsonObject u = userInfo(all.get(0).getKey()), w = new JsonObject();
        for (String m : new String[] {"first_name", "last_name", "avatar"}) if (u.has(m)) w.add(m, u.get(m));
        w.addProperty("points", all.get(0).getValue());
        q.add("winner", w);
        JsonObject data = new JsonObject();
        data.add("winner", w);
        JsonObject o = Response.status200();
        o.add("data", data);
        return Response.ok(o);
    }
}
