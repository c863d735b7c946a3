// Stand-in backend for the app's servers (tests and local runs only): the rides' chat over socket.io.
package org.brirelia.stubs.backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/**
 * The rides' chat on chat.example:1992 (socket.io over TLS, with the HTTPS server's key), for the user whose token the handshake's USER-AUTH header holds.
 * {@code chat.getOne {id, type}} joins a passenger to the ride's chat and answers {chat:{id, messages}};
 * {@code message {message}} keeps the message and sends it as {message:{id, user, obj, obj_type, dt_create}} to
 * everyone in that chat, or answers messageReceived {error, status 400} while the socket is in no chat.
 */
final class TaxiChatSocket {

    private static final int NOT_IN_CHAT = 400;

    private final Store store;
    private final ObjectMapper mapper = new ObjectMapper();

    private TaxiChatSocket(Store store) {
        this.store = store;
    }

    static void start(Store store) throws IOException {
        Configuration config = new Configuration();
        config.setHostname(StubBackend.IP);
        config.setPort(1992);
        config.setKeyStoreFormat("PKCS12");
        config.setKeyStorePassword(StubBackend.PASSWORD);
        config.setKeyStore(Files.newInputStream(StubBackend.keyStore()));
        config.getSocketConfig().setReuseAddress(true);
        SocketIOServer server = new SocketIOServer(config);
        TaxiChatSocket chat = new TaxiChatSocket(store);
        server.addEventListener("chat.getOne", Map.class, (client, data, ack) -> chat.join(client, data));
        server.addEventListener("message", Map.class, (client, data, ack) -> chat.message(server, client, data));
        server.start();
    }

    private JsonObject user(SocketIOClient client) {
        return store.userByToken(client.getHandshakeData().getHttpHeaders().get("USER-AUTH"));
    }

    private static String room(long rideId) {
        return "ride-" + rideId;
    }

    /** The object as socket.io sends it (through Jackson). */
    private Object wire(JsonObject o) {
        try {
            return mapper.readTree(o.toString());
        } catch (JsonProcessingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void join(SocketIOClient client, Map<?, ?> data) {
        synchronized (store) {
            JsonObject user = user(client);
            long rideId = ((Number) data.get("id")).longValue();
            JsonObject ride = null;
            for (JsonElement e : store.table("taxi_rides")) if (Store.id(e.getAsJsonObject(), "id") == rideId) ride = e.getAsJsonObject();
            boolean passenger = false;
            if (user != null && ride != null)
                for (JsonElement p : ride.getAsJsonArray("passengers"))
                    passenger |= p.getAsJsonObject().get("user_id").getAsString().equals(user.get("user_id").getAsString());
            if (!passenger) {
                client.sendEvent("messageReceived", wire(error("Not a passenger of this ride", 403)));
                return;
            }
            client.set("ride", rideId);
            client.joinRoom(room(rideId));
            JsonArray messages = new JsonArray();
            for (JsonElement e : store.table("taxi_chat")) if (Store.id(e.getAsJsonObject(), "ride_id") == rideId) messages.add(e);
            JsonObject chat = new JsonObject(), answer = new JsonObject();
            chat.addProperty("id", rideId);
            chat.add("messages", messages);
            answer.add("chat", chat);
            client.sendEvent("chat.getOne", wire(answer));
        }
    }

    private void message(SocketIOServer server, SocketIOClient client, Map<?, ?> data) {
        synchronized (store) {
            JsonObject user = user(client);
            Long rideId = client.get("ride");
            if (user == null || rideId == null) {
                client.sendEvent("messageReceived", wire(error("Not connected to a chat", NOT_IN_CHAT)));
                return;
            }
            JsonArray all = store.table("taxi_chat");
            JsonObject from = new JsonObject(), m = new JsonObject(), answer = new JsonObject();
            from.addProperty("id", user.get("user_id").getAsLong());
            from.addProperty("first_name", user.get("first_name").getAsString());
            from.addProperty("last_name", user.get("last_name").getAsString());
            from.addProperty("avatar", user.has("avatar_url") ? user.get("avatar_url").getAsString() : "");
            m.addProperty("id", String.valueOf(all.size() + 1));
            m.addProperty("ride_id", rideId);
            m.add("user", from);
            m.addProperty("obj", String.valueOf(data.get("message")));
            m.addProperty("obj_type", 1);
            m.addProperty("dt_create", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            all.add(m);
            answer.add("message", m);
            server.getRoomOperations(room(rideId)).sendEvent("message", wire(answer));
        }
    }

    private static JsonObject error(String text, int status) {
        JsonObject o = new JsonObject();
        o.addProperty("error", text);
        o.addProperty("status", status);
        return o;
    }
}
