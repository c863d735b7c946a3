/*
 * Shows the comments of one wall post in a RecyclerView and sends edit and delete taps to a
 * CommentCallback. The adapter owns no copy of the data: addComment, editComment and deleteComment
 * change the list it was given and then notify the view. onBindViewHolder fills a CommentHolder
 * from the comment at its position and sets its avatar, time and buttons. The edit button appears
 * only on the signed-in user's own comments. The delete button appears on those comments and, when
 * isOwner is set, on every comment. A tap passes the post or comment id and the row's current
 * position to the callback.
 */
package org.brirelia.presentation.ui.activities.event.fragment.tab;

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
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.news.model.Comment;

/** The comments of a wall post; the author may edit or delete a comment, the event owner may delete any. */
public class TwitterWallCommentAdapter extends RecyclerView.Adapter<TwitterWallCommentAdapter.CommentHolder> {

    public interface CommentCallback {
        void deleteComment(int commentId, int clickPosition);

        void editComment(int postId, int clickPosition, Comment comment);
    }

    private final Context context;
    private final List<Comment> commentList;
    private final CommentCallback callback;
    private final int postId;
    private final boolean isOwner;

    public TwitterWallCommentAdapter(Context context, List<Comment> commentList, CommentCallback callback,
                                     int postId, boolean isOwner) {
        this.context = context;
        // A null list becomes an empty ArrayList. Any other list is used as given, so changes made
        // here show in the caller's list, and the caller's changes show here.
        this.commentList = commentList != null ? commentList : new ArrayList<>();
        this.callback = callback;
        this.postId = postId;
        this.isOwner = isOwner;
    }

    public void addComment(Comment comment) {
        commentList.add(comment);
        // The comment goes to the end. With 3 comments it lands at index 3, which is size() - 1
        // after the add.
        notifyItemInserted(commentList.size() - 1);
    }

    public void editComment(Comment comment, int position) {
        // The position must lie in 0..size()-1, or List.set throws IndexOutOfBoundsException.
        commentList.set(position, comment);
        notifyItemChanged(position);
    }

    public void deleteComment(int position) {
        commentList.remove(position);
        // After a removal every row is rebound, not only the rows that moved.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.twitter_wall_comment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        Comment comment = commentList.get(position);
        holder.name.setText(comment.getUserName());
        holder.message.setText(comment.getText());
        if (!TextUtils.isEmpty(comment.getUserAvatar())) {
            Picasso.get().load(comment.getUserAvatar()).into(holder.avatar);
        } else {
            // Holders are reused, so a Picasso load started for an earlier comment is cancelled
            // first. Otherwise it could finish later and replace the default avatar.
            Picasso.get().cancelRequest(holder.avatar);
            holder.avatar.setImageResource(R.drawable.default_avatar);
        }
        // createdAt is in seconds, and 0 means it has no time. For example, 3600 becomes 3,600,000
        // ms before formatting in the app's locale.
        if (comment.getCreatedAt() != 0) {
            SimpleDateFormat format = new SimpleDateFormat("dd.MMM, HH:mm", AppPreferences.INSTANCE.getLocale());
            holder.time.setText(format.format(new Date(TimeUnit.SECONDS.toMillis(comment.getCreatedAt()))));
        } else {
            // The text is cleared so a reused row does not keep the previous comment's time.
            holder.time.setText("");
        }

        // TextUtils.equals compares the two user ids without failing on null.
        boolean isMine = TextUtils.equals(AppPreferences.INSTANCE.getUserId(), comment.getUserId());
        holder.edit.setVisibility(isMine ? View.VISIBLE : View.GONE);
        holder.delete.setVisibility(isMine || isOwner ? View.VISIBLE : View.GONE);
        // getAdapterPosition is read at tap time, so the position still matches after rows were
        // inserted or removed since binding.
        holder.edit.setOnClickListener(v -> callback.editComment(postId, holder.getAdapterPosition(), comment));
        holder.delete.setOnClickListener(v -> callback.deleteComment((int) comment.getCommentId(), holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView time;
        final TextView message;
        final View edit;
        final View delete;

        CommentHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.user_avatar);
            name = view.findViewById(R.id.user_name);
            time = view.findViewById(R.id.time);
            message = view.findViewById(R.id.message);
            edit = view.findViewById(R.id.editBtn);
            delete = view.findViewById(R.id.deleteMessageButton);
        }
    }
}
