/*
 * Lists a news item's comments, newest first, and lets a user delete the comments whose user id
 * matches their own. The list is sorted in the constructor and again by addComment, both in place
 * on the caller's list. Each bound row shows a delete button only when the ids match; a tap sends
 * a DeleteCommentsRequest and, on success, tells the DeleteCommentListener and removes the comment
 * from this list.
 */
package org.brirelia.presentation.ui.activities.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.common.collect.ComparisonChain;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.news.api.DeleteCommentsRequest;
import org.brirelia.presentation.ui.activities.news.listeners.DeleteCommentListener;
import org.brirelia.presentation.ui.activities.news.model.Comment;

public class NewsCommentsAdapter extends RecyclerView.Adapter<NewsCommentsAdapter.CommentHolder> {

    private Context context;
    private List<Comment> commentList;
    /**
     * Id of the news item these comments belong to; used only to build delete requests.
     */
    private long newsId;
    private DeleteCommentListener deleteCommentListener;

    /**
     * Sorts the passed list itself and keeps the reference, so later adds and removals here change
     * the caller's list too.
     */
    public NewsCommentsAdapter(Context context, List<Comment> commentList, long newsId) {
        Collections.sort(commentList, getComparator());
        this.commentList = commentList;
        this.context = context;
        this.newsId = newsId;
    }

    /**
     * Optional; when unset, deletions still update the list but no one is notified.
     */
    public void setDeleteCommentListener(DeleteCommentListener deleteCommentListener) {
        this.deleteCommentListener = deleteCommentListener;
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new CommentHolder(LayoutInflater.from(context).inflate(R.layout.news_comment_list_item, viewGroup, false));
    }

    /**
     * Appends and then re-sorts, so the new comment's place follows its createdAt, not the order
     * it arrived in; then every row is redrawn.
     */
    public void addComment(Comment comment) {
        this.commentList.add(comment);
        Collections.sort(commentList, getComparator());
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder commentHolder, int i) {
        // A null entry binds nothing.
        if (commentList.get(i) != null) {
            commentHolder.message.setText(commentList.get(i).getText());

            if (!TextUtils.isEmpty(commentList.get(i).getUserAvatar())) {
                Picasso.get().load(commentList.get(i).getUserAvatar()).into(commentHolder.avatar);
            } else {
                // Cancels any Picasso load still pending for this recycled ImageView, so it cannot
                // later overwrite the default avatar.
                Picasso.get().cancelRequest(commentHolder.avatar);
                commentHolder.avatar.setImageResource(R.drawable.default_avatar);
            }
            if (commentList.get(i).getCreatedAt() != 0) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MMM, HH:mm", AppPreferences.INSTANCE.getLocale());
                commentHolder.time.setText(simpleDateFormat.format(new Date(TimeUnit.SECONDS.toMillis(commentList.get(i).getCreatedAt()))));
            } else {
                // Clears the time so a recycled row does not show another comment's time.
                commentHolder.time.setText("");
            }

            // Only the comment's author may delete it
            if (Integer.parseInt(AppPreferences.INSTANCE.getUserId()) == Integer.parseInt(commentList.get(i).getUserId())) {
                // Both ids are parsed as integers, so each must be a numeric string; "42" and
                // "042" both give 42 and match.
                commentHolder.deleteMessageButton.setVisibility(View.VISIBLE);
                commentHolder.deleteMessageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the comment when the button is tapped and holds that object, so
                        // the response handler can find it even if positions shift meanwhile.
                        final Comment comment = commentList.get(i);
                        DeleteCommentsRequest deleteCommentsRequest = new DeleteCommentsRequest(comment.getCommentId(), newsId, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                // indexOf finds the comment's current position by equals; if it is
                                // no longer in the list, the response does nothing.
                                int pos = commentList.indexOf(comment);
                                if (pos < 0)
                                    return;
                                // The listener hears of the deletion before the comment leaves the
                                // list.
                                if (deleteCommentListener != null)
                                    deleteCommentListener.onDelete(comment);
                                commentList.remove(pos);
                                notifyItemRemoved(pos);
                                notifyDataSetChanged();
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Only a lost connection is reported, as a long toast; any other
                                // error is ignored.
                                if (error instanceof NoConnectionError)
                                    Toast.makeText(context, context.getResources().getString(R.string.err_oops_looks_like_we_are_offline), Toast.LENGTH_LONG).show();
                            }
                        });
                        // A new Volley request queue is created for each tap.
                        Volley.newRequestQueue(context).add(deleteCommentsRequest);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so rows line up whether or
                // not they can be deleted.
                commentHolder.deleteMessageButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }


    /**
     * Caches the row's views; the fields are package-private and read directly by
     * onBindViewHolder.
     */
    class CommentHolder extends RecyclerView.ViewHolder {
        TextView time;
        TextView message;
        ImageView avatar;
        ImageView deleteMessageButton;

        public CommentHolder(@NonNull View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.message);
            time = itemView.findViewById(R.id.time);
            avatar = itemView.findViewById(R.id.user_avatar);
            deleteMessageButton = itemView.findViewById(R.id.deleteMessageButton);
        }
    }

    // Newest comments first
    Comparator byTime = new Comparator<Comment>() {
        @Override
        public int compare(Comment o1, Comment o2) {
            // Same newest-first order as the news list: createdAt 200 sorts before 100, equal
            // times return 0.
            if (o1.getCreatedAt() > o2.getCreatedAt())
                return -1;
            else if (o1.getCreatedAt() < o2.getCreatedAt())
                return 1;
            else
                return 0;
        }
    };

    public Comparator<Comment> getComparator() {
        return new Comparator<Comment>() {
            public int compare(Comment o1, Comment o2) {
                // A single-step ComparisonChain, so the result matches byTime.
                return ComparisonChain.start()
                        .compare(o1, o2, byTime)
                        .result();
            }
        };
    }
}
