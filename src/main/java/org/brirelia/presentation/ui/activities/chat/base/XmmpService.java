/*
 * Registers a Smack connection-creation listener in onCreate and removes it in onDestroy, so only
 * connections created while the service exists get the chat listener. Each packet with a body that
 * passes the chat-type filter is shown as a notification and broadcast within this app's package,
 * with the body in the "message" extra.
 */
package org.brirelia.presentation.ui.activities.chat.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.jivesoftware.smack.ConnectionCreationListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.brirelia.presentation.ui.activities.chat.NotificationUtils;
import org.brirelia.presentation.ui.activities.chat.PersonalChatActivity;

/**
 * Started after login: every XMPP connection the app opens while it runs gets a listener that shows
 * incoming chat messages as a notification and passes them to an open chat screen.
 */
public class XmmpService extends Service {

    /**
     * A single listener instance, so the same object is attached to every connection.
     */
    private final PacketListener messageListener = this::onPacket;

    /**
     * The filter lets through only messages of type chat; no other packet reaches onPacket.
     */
    private final ConnectionCreationListener connectionListener = connection ->
            connection.addPacketListener(messageListener, new MessageTypeFilter(Message.Type.chat));

    @Override
    public void onCreate() {
        super.onCreate();
        // The registry is static and fires for connections created after this call; registering in
        // onCreate adds the listener once for each service instance.
        XMPPConnection.addConnectionCreationListener(connectionListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed, and that runs
        // onCreate again, which registers the listener again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        XMPPConnection.removeConnectionCreationListener(connectionListener);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    private void onPacket(Packet packet) {
        // The cast holds because the filter passes only Message packets.
        Message message = (Message) packet;
        // Packets without a body get no notification and no broadcast.
        if (message.getBody() == null) return;
        NotificationUtils.sendPersistentNotification(this, message);
        Intent intent = new Intent(PersonalChatActivity.ACTION_CHAT_MESSAGE);
        // setPackage limits the broadcast to receivers inside this app.
        intent.setPackage(getPackageName());
        intent.putExtra("message", message.getBody());
        sendBroadcast(intent);
    }
}
