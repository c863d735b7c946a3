/*
 * Shows a company chat's messages in a RecyclerView. setChatMessage replaces the list with a
 * sorted copy, and addMessage appends one message. RecyclerView then asks for a view type for each
 * position, inflates the matching layout and binds the text, time and avatar. The view type
 * compares each message's sender with the user id stored in AppPreferences, so both layouts must
 * contain the user_avatar, message and time views that MessageHolder looks up.
 */
package org.brirelia.presentation.ui.activities.chat.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.chat.entity.ChatCompanyMessage;

/** Messages of a company chat, oldest first; the user's own messages use their own layout. */
public class ChatCompanyAdapter extends RecyclerView.Adapter<ChatCompanyAdapter.MessageHolder> {

    /**
     * View type for messages from anyone but the current user, and also the result when no user id
     * is stored.
     */
    private static final int TYPE_OTHER = 0;
    private static final int TYPE_MY = 1;

    private final Context context;
    /**
     * Formats times such as "05 Mar, 14:30", with month names in the device's default locale.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("dd MMM, HH:mm");
    /**
     * The adapter's own list, replaced as a whole by setChatMessage and appended to by addMessage.
     */
    private List<ChatCompanyMessage> messages = new ArrayList<>();

    public ChatCompanyAdapter(Context context) {
        this.context = context;
    }

    public void setChatMessage(List<ChatCompanyMessage> chatMessages) {
        // A null list leaves the shown messages unchanged.
        if (chatMessages == null) return;
        // The list is copied so that sorting never reorders the caller's list.
        messages = new ArrayList<>(chatMessages);
        // Sorts ascending by crdate, so times 200, 100, 300 show as 100, 200, 300; equal times
        // keep their incoming order because Collections.sort is stable.
        Collections.sort(messages, (o1, o2) -> Long.compare(o1.getCrDate(), o2.getCrDate()));
        notifyDataSetChanged();
    }

    public void addMessage(ChatCompanyMessage message) {
        // Appends without sorting, so callers must pass a message no older than the last one;
        // notifyItemInserted redraws only the new last row.
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // The stored id is a string and message ids are longs, so the message id is turned into
        // text first; for example, a stored "42" matches userId 42.
        String myId = AppPreferences.INSTANCE.getUserId();
        return myId != null && myId.equals(String.valueOf(messages.get(position).getUserId())) ? TYPE_MY : TYPE_OTHER;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_MY ? R.layout.chat_my_message_item : R.layout.chat_message_item;
        return new MessageHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        ChatCompanyMessage message = messages.get(position);
        holder.message.setText(message.getText());
        // crdate holds seconds and Date expects milliseconds, so 1 becomes 1000.
        holder.time.setText(timeFormat.format(new Date(TimeUnit.SECONDS.toMillis(message.getCrDate()))));
        // Holders are reused, so the avatar is set in both branches to avoid showing an earlier
        // row's image; if a load fails, Picasso shows the default avatar.
        if (!TextUtils.isEmpty(message.getAvatar())) {
            Picasso.get().load(message.getAvatar()).error(R.drawable.default_avatar).into(holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.default_avatar);
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Keeps the row's views after one lookup so that binding does not search the layout again.
     */
    static class MessageHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView message;
        final TextView time;

        MessageHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.user_avatar);
            message = itemView.findViewById(R.id.message);
            time = itemView.findViewById(R.id.time);
        }
    }
}
