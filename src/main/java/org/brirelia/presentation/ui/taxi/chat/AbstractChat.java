/*
 * Base for socket.io chat clients. It declares protected listener fields and the four operations a
 * chat must supply: creating the socket, joining or creating a chat of a given type, sending a
 * message and disconnecting. Its private static transport listener adds the user token and app id
 * to the request headers of a transport.
 */
package org.brirelia.presentation.ui.taxi.chat;

import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.TrainesConfig;

public abstract class AbstractChat {
    private static Emitter.Listener onEventTransport = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            // The first argument of the transport event is the Transport being opened.
            Transport transport = (Transport) args[0];

            transport.on(Transport.EVENT_REQUEST_HEADERS, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    // The header map is changed in place, and each value is a one-element list.
                    Map<String, List<String>> headers = (Map<String, List<String>>) args[0];
                    headers.put("USER-AUTH", Arrays.asList(AppPreferences.INSTANCE.getToken()));
                    headers.put("APP-ID", Arrays.asList(String.valueOf(TrainesConfig.APP_ID)));

                }
            });
        }
    };


    protected Emitter.Listener onChatGet;
    protected Emitter.Listener onUserLeft;
    protected Emitter.Listener onMessageReceived;
    protected Emitter.Listener onConnected;
    protected Emitter.Listener onConnectError;
    protected abstract void chatDisconnect();
    protected abstract void sendMessage(String message) throws JSONException;
    protected abstract void connectOrCreateChat(int chatType);
    protected abstract void createSocket(String url) throws URISyntaxException;
}
