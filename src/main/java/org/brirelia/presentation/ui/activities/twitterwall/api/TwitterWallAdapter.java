/*
 * Feeds a list with wall messages ordered by descending id, recycling row views through a
 * ViewHolder kept as each row's tag. Each row shows the author's name, date and text, an avatar
 * with a default fallback and an optional photo whose tag holds the url the image click listener
 * reads. The ban button is shown only while a ban listener is set, and its tag holds the row's
 * message so one listener can serve every row. The listeners are read while a row is bound, so
 * rows bound earlier keep the old listener until they are drawn again.
 */
package org.brirelia.presentation.ui.activities.twitterwall.api;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.brirelia.R;

/**
 * Messages of the twitter wall, newest first. The photo carries its url as tag; the ban button
 * carries the message and is shown only when a ban listener is set (the event owner).
 */
public class TwitterWallAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private List<TwitterWallMessageVO> messages = new ArrayList<>();
    private View.OnClickListener onImageClickListener;
    private View.OnClickListener onBanClickListener;

    public TwitterWallAdapter(Context context, List<TwitterWallMessageVO> messages) {
        inflater = LayoutInflater.from(context);
        addMessages(messages);
    }

    /**
     * Replaces the whole list rather than appending: the input is copied, so the caller's list is
     * left unsorted, and then it is sorted. No notifyDataSetChanged is called here, so the list
     * redraws only when it is notified.
     */
    public void addMessages(List<TwitterWallMessageVO> newMessages) {
        messages = new ArrayList<>(newMessages);
        // Comparing o2 with o1 reverses the order, so ids 3, 7, 5 become 7, 5, 3, and Long.compare
        // cannot overflow the way a subtraction of longs cast to int could.
        Collections.sort(messages, (o1, o2) -> Long.compare(o2.getId(), o1.getId()));
    }

    public void setOnImageClickListener(View.OnClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    public void setOnBanClickListener(View.OnClickListener onBanClickListener) {
        this.onBanClickListener = onBanClickListener;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public TwitterWallMessageVO getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the message id, which is stable across re-sorting.
        return messages.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A new row is inflated and its holder created only when there is no recycled row, so
        // findViewById runs once per row view.
        if (view == null) {
            view = inflater.inflate(R.layout.twitter_wall_list_item, parent, false);
            view.setTag(new ViewHolder(view));
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        TwitterWallMessageVO message = getItem(position);

        // A null name part becomes empty, and trim drops the joining space: first "Ann" with last
        // null gives "Ann", and both null gives "".
        String name = ((message.getFirstName() != null ? message.getFirstName() : "") + " "
                + (message.getLastName() != null ? message.getLastName() : "")).trim();
        holder.userName.setText(name);
        holder.date.setText(message.getDate());
        holder.message.setText(message.getComment());

        // A null or empty avatar url shows the default right away, and a url that fails to load
        // falls back to the same picture through error.
        if (!TextUtils.isEmpty(message.getUserAvatar())) {
            Picasso.get().load(message.getUserAvatar()).error(R.drawable.default_avatar).into(holder.avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.default_avatar);
        }

        // The thumbnail is preferred for display, with the full image url used when no thumbnail
        // exists.
        String thumbnail = !TextUtils.isEmpty(message.getThumbnailUrl()) ? message.getThumbnailUrl() : message.getImageUrl();
        if (!TextUtils.isEmpty(thumbnail)) {
            holder.photo.setVisibility(View.VISIBLE);
            Picasso.get().load(thumbnail).into(holder.photo);
            // The tag prefers the full image url, so a click opens the largest picture available
            // even when the row shows the thumbnail.
            holder.photo.setTag(!TextUtils.isEmpty(message.getImageUrl()) ? message.getImageUrl() : thumbnail);
            holder.photo.setOnClickListener(onImageClickListener);
        } else {
            holder.photo.setVisibility(View.GONE);
            // The tag is cleared so a recycled row does not keep the url of the message it showed
            // before.
            holder.photo.setTag(null);
        }

        if (onBanClickListener != null) {
            holder.ban.setVisibility(View.VISIBLE);
            // The label follows the author's state: an allowed message offers to block, a blocked
            // one offers to allow.
            holder.ban.setText(message.is_allowed() ? R.string.twitter_wall_block_user : R.string.twitter_wall_allow_user);
            holder.ban.setTag(message);
            holder.ban.setOnClickListener(onBanClickListener);
        } else {
            holder.ban.setVisibility(View.GONE);
        }
        return view;
    }

    static final class ViewHolder {
        final ImageView avatar;
        final TextView userName;
        final TextView date;
        final TextView message;
        final ImageView photo;
        final TextView ban;

        ViewHolder(View view) {
            avatar = view.findViewById(R.id.imageViewUserAvatar);
            userName = view.findViewById(R.id.textViewUserName);
            date = view.findViewById(R.id.textViewDate);
            message = view.findViewById(R.id.textViewMessage);
            photo = view.findViewById(R.id.imageViewMessagePhoto);
            ban = view.findViewById(R.id.buttonBan);
        }
    }
}
