/*
 * Socket.io chat for one taxi ride. The constructor stores the ride, chat type and database
 * helper, opens the socket with its event handlers wired, and asks the server for the ride's chat;
 * the same request is sent again on each connect. The server's chat.getOne reply is parsed into an
 * IOChat, whose messages are stored through ORMLite and posted on EventBus. Each incoming message
 * goes to the hosting Activity or Fragment through OnChatBehaviorListener. Connect errors sleep
 * five seconds and retry while online, limited by a retry counter, and a NOT_CONNECTED error reply
 * makes it rejoin and resend the last message.
 */
package org.brirelia.presentation.ui.taxi.chat;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.j256.ormlite.dao.Dao;

import de.greenrobot.event.EventBus;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.net.URISyntaxException;
import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.db.DatabaseHelper;
import org.brirelia.presentation.ui.taxi.chat.JSON.ChatMessageDeserializer;
import org.brirelia.presentation.ui.taxi.chat.JSON.IOChatDeserializer;
import org.brirelia.presentation.ui.taxi.chat.entity.ChatMessage;
import org.brirelia.presentation.ui.taxi.chat.entity.IOChat;
import org.brirelia.presentation.ui.taxi.entity.TaxiRide;
import org.brirelia.presentation.ui.taxi.utility.util.OnlineUtil;
import org.brirelia.TrainesConfig;

public class TaxiChat extends AbstractChat {


    private Socket mSocket;
    /**
     * This is the last text passed to sendMessage, kept so it can be resent after the server
     * reports NOT_CONNECTED.
     */
    private String mMessage;
    private Context mContext;
    private boolean isFirstMessage = true;
    /**
     * This is the status value in an error reply that makes onMessageReceived rejoin the chat and
     * resend mMessage.
     */
    private int NOT_CONNECTED = 400;

    private TaxiRide mTaxiRide;
    private int mChatType;

    private DatabaseHelper mHelper;

    /**
     * A plain Gson, created lazily by getGson on the first join; the listeners build their own
     * Gson with custom deserializers.
     */
    private Gson gson;

    /**
     * Amount of times to attempt connect to chat until give up.
     */
    private AtomicInteger mRetryCount;
    /**
     * @param url      socket url to open socket
     * @param fragment fragment on which chat will be showed
     * @param context  context used for toasts
     * @throws URISyntaxException
     */
    public TaxiChat(String url, Fragment fragment, Context context, TaxiRide taxiRide, int
            chatType, DatabaseHelper helper) throws URISyntaxException {
        // The cast throws ClassCastException if the fragment does not implement
        // OnChatBehaviorListener.
        onChatBehavior = (OnChatBehaviorListener) fragment;
        mContext = context;
        mTaxiRide = taxiRide;
        mChatType = chatType;
        mHelper = helper;

        // Field initializers have run before the constructor body, so the listener fields passed
        // to mSocket.on here are already set.
        createSocket(url);
        // This usually returns early, because connect() only starts connecting; the EVENT_CONNECT
        // handler does the join once connected.
        connectOrCreateChat(chatType);
        //default 10 retries
        mRetryCount = new AtomicInteger(10);
    }

    public TaxiChat(String url, Activity activity, TaxiRide taxiRide, int
            chatType, DatabaseHelper helper) throws URISyntaxException {
        onChatBehavior = (OnChatBehaviorListener) activity;
        mContext = activity;
        mTaxiRide = taxiRide;
        mChatType = chatType;
        mHelper = helper;

        createSocket(url);
        connectOrCreateChat(chatType);
        //default 10 retries
        mRetryCount = new AtomicInteger(10);
    }

    @Override
    protected void createSocket(String url) throws URISyntaxException {
        // IO.socket throws URISyntaxException for a malformed url, and the constructors pass it
        // on.
        mSocket = IO.socket(url);
        // The chat is rejoined on every connect, including reconnects, so each new connection asks
        // for the ride's chat again.
        mSocket.on(Socket.EVENT_CONNECT, args -> connectOrCreateChat(mChatType));
        mSocket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
        mSocket.on(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
        // Transport events are emitted by the Manager returned by io(), not by the Socket, so the
        // header listener is registered there.
        mSocket.io().on(io.socket.engineio.client.Socket.EVENT_TRANSPORT, onEventTransport);
        mSocket.on(Socket.EVENT_DISCONNECT, onUserLeft);
        // "message" and "messageReceived" share one handler, and EVENT_DISCONNECT and
        // "userDisconnect" share another.
        mSocket.on("userDisconnect", onUserLeft);
        mSocket.on("chat.getOne", onChatGet);
        mSocket.on("message", onMessageReceived);
        mSocket.on("messageReceived", onMessageReceived);

        mSocket.connect();
    }


    /**
     * Disconnect from chat
     */
    @Override
    public void chatDisconnect() {
        // Nothing happens when the socket is not connected, so in that case every listener stays
        // registered.
        if (mSocket != null && mSocket.connected()) {
            mSocket.disconnect();
            mSocket.off(Socket.EVENT_CONNECT_ERROR, onConnectError);
            mSocket.off(Socket.EVENT_CONNECT_TIMEOUT, onConnectError);
            mSocket.off("chat.getOne", onChatGet);
            mSocket.off("messageReceived", onMessageReceived);
            mSocket.off("message", onMessageReceived);
            mSocket.off("userDisconnect", onUserLeft);
        }
    }

    /**
     * @param message string message to sent to chat
     */
    @Override
    public void sendMessage(String message) throws JSONException {
        // A message is dropped silently when the socket is down or the text is null or blank; for
        // example, "   " trims to empty and is not sent.
        if (!mSocket.connected()) {
            return;
        }

        if (message == null) {
            return;
        }
        if (message.trim().isEmpty()) {
            return;
        }

        // The text is stored before emitting so that onMessageReceived can resend it if the server
        // answers with NOT_CONNECTED.
        mMessage = message;

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("message", message);

        Log.e("sendMessage", jsonObject.toString());
        mSocket.emit("message", jsonObject);
    }

    @Override
    protected void connectOrCreateChat(int chatType) {

        // Joining needs a live connection and a ride; when the socket is not yet connected, the
        // EVENT_CONNECT handler calls this again later.
        if (!mSocket.connected()) {
            return;
        }

        if (mTaxiRide == null) {
            return;
        }

        // The payload is {"id": ride id, "type": chatType}; the Gson JsonObject is converted to an
        // org.json JSONObject, the type socket.io emits.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", mTaxiRide.getId());
        jsonObject.addProperty("type", chatType);

        gson = getGson();
        try {
            mSocket.emit("chat.getOne", new JSONObject(jsonObject.toString()));
            Log.e(TaxiChat.class.getSimpleName(), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            Log.e(TaxiChat.class.getSimpleName(), "onConnectError");

            // Retries happen only while online, and the five-second sleep blocks the socket's
            // event thread before reconnecting.
            if (OnlineUtil.INSTANCE.isOnline()) {
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    Log.e(TaxiChat.class.getSimpleName(), "Thread.sleep(TimeUtils.SECONDS * 5) : " + e);

                }
                if (mSocket != null)
                    if (mRetryCount.decrementAndGet() > 0) {
                        mSocket.connect();
                        connectOrCreateChat(mChatType);
                    }
            }
        }
    };


    private Emitter.Listener onChatGet = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            Log.e(TaxiChat.class.getSimpleName(), "onChatGet");

            final JSONObject data = (JSONObject) args[0];

            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(IOChat.class, new IOChatDeserializer());
            Gson gson = gsonBuilder.create();
            IOChat ioChat = gson.fromJson(data.toString(), IOChat.class);
            Log.e(TaxiChat.class.getSimpleName(), data.toString());
            try {
                Dao<IOChat, Long> ioChatDao = mHelper.getIOChatDao();
                Dao<ChatMessage, Long> chatMessageDao = mHelper.getChatMessageDao();
                MessageHolder ServerEventHolder = new MessageHolder();

                Collection<ChatMessage> chatMessageList = ioChat.getMessages();
                ServerEventHolder.setChatMessages(chatMessageList);


                // For a known chat, each message is linked to it and inserted only if its id is
                // new, then the chat row is updated. For a new chat, every message is inserted,
                // then the chat itself. Both branches post the messages on EventBus after the
                // writes, so an SQLException stops the post.
                if (ioChatDao.idExists(ioChat.getId())) {
                    for (ChatMessage message : chatMessageList) {
                        // The foreign chat reference must be set on each message before the row is
                        // written.
                        message.setIoChat(ioChat);
                        chatMessageDao.createIfNotExists(message);
                    }
                    ioChatDao.update(ioChat);
                    EventBus.getDefault().post(ServerEventHolder);

                } else {
                    ioChatDao.getEmptyForeignCollection("messages");

                    for (ChatMessage message : chatMessageList) {
                        message.setIoChat(ioChat);
                        chatMessageDao.create(message);

                    }
                    ioChatDao.create(ioChat);
                    EventBus.getDefault().post(ServerEventHolder);

                }
            } catch (SQLException e) {
                Log.e(TaxiChat.class.getSimpleName(), e.toString());
            }


        }
    };


    private Emitter.Listener onConnected = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            Log.e(TaxiChat.class.getSimpleName(), "onConnected");

            // The reply must hold a user object with first_name and last_name plus a time string;
            // any missing key throws JSONException, which is only logged.
            JSONObject data = (JSONObject) args[0];
            try {
                JSONObject user = data.getJSONObject("user");
                long id = user.getLong("id");
                String fName = user.getString("first_name");
                String lName = user.getString("last_name");
                String avatar = user.getString("avatar");


                String time = data.getString("time");

                Toast toast = new Toast(mContext);

                toast.setText(String.format("%s %s is connected", fName, lName));
                toast.setDuration(Toast.LENGTH_SHORT);

                EventBus.getDefault().post(toast);


            } catch (JSONException e) {
                Log.e(TaxiChat.class.getSimpleName(), e.toString());
            }
        }
    };


    private Emitter.Listener onUserLeft = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {

            Log.e(TaxiChat.class.getSimpleName(), "onUserLeft");
        }
    };

    private Emitter.Listener onMessageReceived = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Log.e(TaxiChat.class.getSimpleName(), "onMessageReceived");

            JSONObject data = (JSONObject) args[0];

            // isNull is true when "error" is absent or JSON null, so such a reply is parsed as a
            // chat message; otherwise it is an error reply carrying a status.
            if (data.isNull("error")) {

                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(ChatMessage.class, new ChatMessageDeserializer());
                Gson gson = gsonBuilder.create();

                ChatMessage chatMessage = gson.fromJson(data.toString(), ChatMessage.class);

                // This runs on the socket's event thread, not the UI thread.
                onChatBehavior.onNewMessage(chatMessage);


            } else {
                try {
                    int status = data.getInt("status");
                    // A reply with no status key throws JSONException, which is only printed.
                    if (status == NOT_CONNECTED) {
                        connectOrCreateChat(mChatType);
                        // If nothing has been sent yet, mMessage is null and sendMessage returns
                        // without emitting.
                        sendMessage(mMessage);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };


    /**
     * Adds the auth headers to each transport request before the connection is established.
     */
    private static Emitter.Listener onEventTransport = new Emitter.Listener() {
        @Override
        public void call(final Object... args) {
            Transport transport = (Transport) args[0];

            // The listener runs for each handshake request the transport makes, so the token is
            // read fresh every time.
            transport.on(Transport.EVENT_REQUEST_HEADERS, args1 -> {
                Map<String, List<String>> headers = (Map<String, List<String>>) args1[0];
                headers.put("USER-AUTH", Collections.singletonList(AppPreferences.INSTANCE.getToken()));
                headers.put("APP-ID", Collections.singletonList(String.valueOf(TrainesConfig.APP_ID)));

            });
        }
    };

    /**
     * Implemented by the Activity or Fragment that shows the chat.
     */
    public interface OnChatBehaviorListener {
        /**
         * Called from onMessageReceived for each message that parses successfully.
         */
        public void onNewMessage(ChatMessage message);
    }

    /**
     * Set in the constructors by casting the hosting Fragment or Activity.
     */
    private OnChatBehaviorListener onChatBehavior;

    private Gson getGson() {
        if (gson == null)
            gson = new Gson();
        return gson;
    }
}
