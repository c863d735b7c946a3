/*
 * Lists chat groups in a RecyclerView. setGroupList replaces the list with a copy sorted by
 * last-message time. Binding fills the name, last text, time, unread badge and avatar. A tap
 * passes the bound Group to the listener set through setGroupClick. The listener is read when the
 * tap happens, so it can be set before or after the list.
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
import org.brirelia.presentation.ui.activities.chat.entity.Group;

/** The user's chat groups, newest message first. */
public class ChatGroupAdapter extends RecyclerView.Adapter<ChatGroupAdapter.GroupHolder> {

    /**
     * Receives the Group of the row the user tapped.
     */
    public interface OnGroupClick {
        void onGroupClick(Group item);
    }

    private final Context context;
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM, HH:mm");
    private List<Group> groupList = new ArrayList<>();
    /**
     * Can stay null, in which case taps do nothing.
     */
    private OnGroupClick groupClick;

    public ChatGroupAdapter(Context context) {
        this.context = context;
    }

    public void setGroupClick(OnGroupClick groupClick) {
        this.groupClick = groupClick;
    }

    public void setGroupList(List<Group> groups) {
        // Copies the list so that sorting leaves the caller's list untouched; a null argument
        // throws NullPointerException from the copy.
        groupList = new ArrayList<>(groups);
        // Sorts descending by crdate, so times 100, 300, 200 show as 300, 200, 100.
        Collections.sort(groupList, (o1, o2) -> Long.compare(o2.getCrDate(), o1.getCrDate()));
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GroupHolder(LayoutInflater.from(context).inflate(R.layout.chat_group_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        Group group = groupList.get(position);
        holder.name.setText(group.getName());
        holder.lastMessage.setText(group.getText());
        // A crdate of 0 leaves the time empty; any other value is in seconds and is converted to
        // milliseconds for Date.
        holder.time.setText(group.getCrDate() != 0
                ? dateFormat.format(new Date(TimeUnit.SECONDS.toMillis(group.getCrDate()))) : "");
        // The badge shows only for a positive count, and GONE hides it again when a holder that
        // earlier showed a count is reused.
        if (group.getNewMessage() > 0) {
            holder.newCount.setVisibility(View.VISIBLE);
            holder.newCount.setText(String.valueOf(group.getNewMessage()));
        } else {
            holder.newCount.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(group.getAvatar())) {
            Picasso.get().load(group.getAvatar()).error(R.drawable.default_avatar).into(holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.default_avatar);
        }
        // The lambda captures this row's group; rebinding a reused holder replaces the listener,
        // so a tap reports the group currently shown.
        holder.itemView.setOnClickListener(v -> {
            if (groupClick != null) groupClick.onGroupClick(group);
        });
    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }

    /**
     * Keeps the row's five views after one lookup so that binding does not search the layout
     * again.
     */
    static class GroupHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView lastMessage;
        final TextView time;
        final TextView newCount;

        GroupHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.group_avatar);
            name = itemView.findViewById(R.id.group_name);
            lastMessage = itemView.findViewById(R.id.group_last_message);
            time = itemView.findViewById(R.id.group_time);
            newCount = itemView.findViewById(R.id.group_new_count);
        }
    }
}
