// Stand-in backend for the app's servers (tests and local runs only): the in-memory data.
package org.brirelia.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Users, sessions, events, categories and purchases, seeded from the JSON files in /seed/ and changed by
 * the requests. Objects keep the app's wire names; members the app must not see (password_md5, tokens,
 * friends) are left out by the handlers. Callers lock on the store around each request.
 */
final class Store {

    final Map<Long, JsonObject> users = new LinkedHashMap<>();
    final Map<String, Long> sessions = new LinkedHashMap<>();
    final Map<Long, JsonObject> events = new LinkedHashMap<>();
    final List<JsonObject> categories = new ArrayList<>();
    final List<JsonObject> purchases = new ArrayList<>();
    /** Each area's further data by name: seed/<name>.json (an array), loaded when first asked for. */
    private final Map<String, JsonArray> tables = new LinkedHashMap<>();

    Store() {
        load();
    }

    /** Drops every change and loads the seed again. */
    void load() {
        users.clear();
        sessions.clear();
        events.clear();
        categories.clear();
        purchases.clear();
        tables.clear();
        for (JsonElement e : seed("users.json")) {
            JsonObject u = e.getAsJsonObject();
            users.put(u.get("user_id").getAsLong(), u);
            for (JsonElement t : u.getAsJsonArray("tokens")) sessions.put(t.getAsString(), u.get("user_id").getAsLong());
        }
        for (JsonElement e : seed("events.json")) events.put(e.getAsJsonObject().get("event_id").getAsLong(), e.getAsJsonObject());
        for (JsonElement e : seed("categories.json")) categories.add(e.getAsJsonObject());
    }

    private static JsonArray seed(String name) {
        try (InputStream in = Store.class.getResourceAsStream("/seed/" + name)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        } catch (IOException e) {
            throw new IllegalStateException("seed " + name, e);
        }
    }

    /** The named table (seed/<name>.json as first loaded, with the requests' changes). */
    JsonArray table(String name) {
        return tables.computeIfAbsent(name, n -> seed(n + ".json"));
    }

    /** The named table's rows of the user. */
    JsonArray rowsOf(String name, long userId) {
        JsonArray mine = new JsonArray();
        for (JsonElement e : table(name)) if (id(e.getAsJsonObject(), "user_id") == userId) mine.add(e);
        return mine;
    }

    /** The named table's row whose [member] is [value] and that is the user's (null when there is none or no user). */
    JsonObject ownRow(String name, String member, String value, JsonObject user) {
        if (user == null) return null;
        for (JsonElement e : table(name)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(member).getAsString().equals(value) && id(o, "user_id") == id(user, "user_id")) return o;
        }
        return null;
    }

    JsonObject userByEmail(String email) {
        if (email == null) return null;
        for (JsonObject u : users.values()) {
            if (u.get("email").getAsString().equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    /** The user whose session the token is, or null. */
    JsonObject userByToken(String token) {
        Long id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    long nextUserId() {
        return users.keySet().stream().mapToLong(Long::longValue).max().orElse(500) + 1;
    }

    /** Opens a new session for the user and returns its token. */
    String newSession(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        user.getAsJsonArray("tokens").add(token);
        sessions.put(token, user.get("user_id").getAsLong());
        return token;
    }

    static long id(JsonObject o, String member) {
        return o.get(member).getAsLong();
    }

    static boolean contains(JsonArray ids, long id) {
        if (ids == null) return false;
        for (JsonElement e : ids) if (e.getAsLong() == id) return true;
        return false;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes, 32 digits (as the app's EncryptUtils.md5Custom). */
    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
