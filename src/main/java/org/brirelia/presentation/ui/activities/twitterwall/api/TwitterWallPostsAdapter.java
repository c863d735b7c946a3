/*
 * Shows a list of wall posts in a RecyclerView, filling each row with author details, the date
 * split into day and time parts, text, an optional image, and like and comment counts. Row clicks,
 * like toggles and popup menu choices are handed to the PostCallback. The adapter itself flips
 * like state on the shared post objects and pushes only the new likes label through a String
 * payload. The signed-in user's id, read when holders are created, decides who sees the more
 * button and its block or allow entries. The caller keeps the list in step through deletePost and
 * changePostActivitiesCount.
 */
package org.brirelia.presentation.ui.activities.twitterwall.api;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar;
import org.brirelia.presentation.ui.utils.RoundedTransformation;

public class TwitterWallPostsAdapter extends RecyclerView.Adapter<TwitterWallPostsAdapter.PostsViewHolder> {
    private Context mContext;
    private List<TwitterWallPost> postList;
    private View.OnClickListener openImageListener;
    private LayoutInflater inflater;
    private PostCallback postCallback;
    /**
     * When true, every post with likes data gets the more button, and other users' posts gain
     * block or allow entries in its menu.
     */
    private boolean isOwner;
    /**
     * Signed-in user id, re-read in onCreateViewHolder and compared with each post's author id.
     */
    private String profileId;
    /**
     * Last holder passed to the full bind; initActivityCounts writes the counters into it.
     */
    private PostsViewHolder holder;

    public TwitterWallPostsAdapter(Context mContext, List<TwitterWallPost> postList, boolean isOwner,
                                   PostCallback postCallback) {
        this.mContext = mContext;
        this.postList = postList;
        this.postCallback = postCallback;
        this.isOwner = isOwner;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public PostsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.twitterwall_post_list_item, parent, false);
        // Read on every holder creation, so rows created later pick up the id stored at that
        // moment; it is set before any bind runs.
        profileId = AppPreferences.INSTANCE.getUserId();
        return new TwitterWallPostsAdapter.PostsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PostsViewHolder holder, final int position) {
        final TwitterWallPost post = postList.get(position);
        // Stored so that initActivityCounts, which receives only the post, writes into this same
        // row.
        this.holder = holder;
        loadAvatar(post.getAvatar(), holder.avatar);
        // An empty name, company, role, date or time leaves its view INVISIBLE so the row keeps
        // its layout; empty post text uses GONE so that space collapses.
        setContent(holder.userName, getFullName(post), View.INVISIBLE);
        setContent(holder.userCompany, post.getCompany(), View.INVISIBLE);
        setContent(holder.userRole, post.getRole(), View.INVISIBLE);
        setContent(holder.postData, getPostData(post.getDate()), View.INVISIBLE);
        setContent(holder.postTime, getPostTime(post.getDate()), View.INVISIBLE);
        setContent(holder.postText, post.getComment(), View.GONE);
        // The url is also stored as the view's tag, alongside whatever listener is set through
        // setOnImageClickListener.
        if (!TextUtils.isEmpty(post.getImage())) {
            holder.postImg.setVisibility(View.VISIBLE);
            loadImage(post.getImage(), holder.postImg);
            holder.postImg.setTag(post.getImage());
        } else {
            holder.postImg.setVisibility(View.GONE);
        }

        // One listener instance is shared by the image views of all rows.
        if (openImageListener != null) {
            holder.postImg.setOnClickListener(openImageListener);
        }

        holder.mainLayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured when this row was bound.
                postCallback.openComment(post, position);
            }
        });
        initLikes(holder, post, position);
        initActivityCounts(post);
    }


    // A String payload carries only the updated likes label.
    @Override
    public void onBindViewHolder(PostsViewHolder holder, int position, List<Object> payloads) {
        // A non-empty list skips the full bind, and a first payload of any type other than String
        // leaves the row untouched. An empty list falls through to the superclass, which runs the
        // two-argument full bind.
        if (!payloads.isEmpty()) {
            if (payloads.get(0) instanceof String) {
                holder.likeTxt.setText((String) payloads.get(0));
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    private void initLikes(PostsViewHolder holder, TwitterWallPost post, final int position) {
        // Posts without likes data hide the like, counter and more controls. Clearing the more
        // listener stops a recycled row from opening a menu for an earlier post.
        if (post.getLikes() != null) {
            setLikeState(holder.likeImage, post);

            holder.activityLayout.setVisibility(View.VISIBLE);
            holder.activityCountLayout.setVisibility(View.VISIBLE);
            holder.likeLinearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppPreferences.INSTANCE.isUserLoggedIn()) {
                        // myLikeType 0 means not liked. A tap from 0 sets 1 and raises the count;
                        // any other value resets to 0 and lowers it. For example, an unliked post
                        // with count 4 becomes 5 and sends a like.
                        if (post.getLikes().getMyLikeType() == 0) {
                            post.getLikes().setMyLikeType(1);
                            post.getLikes().setCountLikes(post.getLikes().getCountLikes() + 1);
                            postCallback.sendLike(post.getId());
                        } else {
                            post.getLikes().setMyLikeType(0);
                            post.getLikes().setCountLikes(post.getLikes().getCountLikes() - 1);
                            postCallback.deleteLike(post.getId());
                        }
                        // The String payload routes to the three-argument bind, which only
                        // rewrites likeTxt, for example to "5 Likes"; the heart icon is updated
                        // directly on the next line.
                        notifyItemChanged(position, post.getLikes().getCountLikes() + " Likes");
                        setLikeState(holder.likeImage, post);
                    } else {
                        // Not logged in: a snackbar is shown and the post's like state stays
                        // unchanged.
                        RegisterSnackBar.showSnackbar(view, mContext, null);
                    }
                }
            });
            initMoreBtn(holder.moreBtn, post, position);
        } else {
            holder.activityLayout.setVisibility(View.GONE);
            holder.activityCountLayout.setVisibility(View.GONE);
            holder.moreBtn.setVisibility(View.GONE);
            holder.moreBtn.setOnClickListener(null);
        }
    }

    private void initMoreBtn(ImageView view, TwitterWallPost post, int position) {
        // A non-owner sees the more button only on posts whose author id equals profileId; an
        // owner sees it on every post that has likes data.
        if (!isOwner) {
            if (post.getUserId().equals(profileId)) {
                addOnClick(view, post, position);
            } else {
                view.setVisibility(View.GONE);
            }
        } else {
            addOnClick(view, post, position);
        }
    }

    private void addOnClick(ImageView view, TwitterWallPost post, int position) {
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopupMenu(view, post, position);
            }
        });
    }

    private void showPopupMenu(View view, final TwitterWallPost post, final int position) {
        PopupMenu popup = new PopupMenu(mContext, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.twitterwall_post_popup, popup.getMenu());
        // Block and allow appear only when the owner views another user's post, and isAllowed
        // picks exactly one of them.
        boolean othersPost = isOwner && !post.getUserId().equals(profileId);
        popup.getMenu().findItem(R.id.block).setVisible(othersPost && post.isAllowed());
        popup.getMenu().findItem(R.id.allow).setVisible(othersPost && !post.isAllowed());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.delete:
                        // Uses the post's current index rather than the bound position, since
                        // earlier removals may have shifted it. A post no longer in the list
                        // consumes the click without any callback.
                        int currentPosition = postList.indexOf(post);
                        if (currentPosition < 0) {
                            return true;
                        }
                        postCallback.deletePost(post.getId(), currentPosition);
                        return true;
                    case R.id.block:
                    case R.id.allow:
                        // true is passed for block, false for allow.
                        postCallback.moderateUser(post, menuItem.getItemId() == R.id.block);
                        return true;
                    default:
                        // Returning false leaves unhandled items to the menu's default handling.
                        return false;
                }
            }
        });
        popup.show();
    }

    /**
     * With a url, Picasso loads a 100x100 rounded image and falls back to the default avatar on
     * error. NO_CACHE and NO_STORE skip reading and writing the memory cache, so each bind fetches
     * again. Without a url, any pending request for the view is cancelled first so an earlier load
     * cannot overwrite the default afterwards.
     */
    void loadAvatar(String avatar, CircleImageView avatarView) {
        if (!TextUtils.isEmpty(avatar)) {
            Picasso.get().load(avatar)
                    .error(R.drawable.default_avatar)
                    .transform(new RoundedTransformation(8, 1))
                    .resize(100, 100)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .centerInside()
                    .into(avatarView);
        } else {
            Picasso.get().cancelRequest(avatarView);
            avatarView.setImageResource(R.drawable.default_avatar);
        }
    }

    void loadImage(String avatar, ImageView imageView) {
        // Does nothing for an empty url; onBindViewHolder hides the view in that case.
        if (!TextUtils.isEmpty(avatar)) {
            Picasso.get().load(avatar)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .into(imageView);
        }
    }

    private void setContent(TextView view, String content, int emptyVisibilityState) {
        if (!TextUtils.isEmpty(content)) {
            view.setVisibility(View.VISIBLE);
            view.setText(content);
        } else {
            view.setVisibility(emptyVisibilityState);
        }
    }

    /**
     * The first name gets a trailing space only when present. 'A' and 'B' give 'A B', only 'A'
     * gives 'A ', and neither gives an empty string, which setContent then hides.
     */
    private String getFullName(TwitterWallPost post) {
        String fullName = "";
        if (!TextUtils.isEmpty(post.getFirstName())) {
            fullName = post.getFirstName() + " ";
        }
        if (!TextUtils.isEmpty(post.getLastName())) {
            fullName = fullName + post.getLastName();
        }
        return fullName;
    }

    private String getPostData(String date) {
        // Keeps everything before the first space, so 'X Y Z' gives 'X'; a value without spaces
        // comes back whole. date must not be null.
        return date.replaceAll(" .*$", "");
    }

    private String getPostTime(String date) {
        // The greedy match removes everything up to the last space, so 'X Y Z' gives 'Z'; a value
        // without spaces comes back whole.
        return date.replaceAll(".* ", "");
    }

    private void initActivityCounts(TwitterWallPost post) {
        // Runs at the end of the full bind, after holder was set to this post's row.
        if (holder != null) {
            if (post.getLikes() != null) {
                holder.likeTxt.setText(post.getLikes().getCountLikes() + " Likes");
            }
            // The comments counter is set whether or not likes data exists.
            holder.commentTxt.setText(post.getCountComments() + " Comments");
        }
    }

    /**
     * Requires non-null likes; initLikes calls this only after checking getLikes(). Type 0 shows
     * the gray outline, any other value the red heart.
     */
    public void setLikeState(ImageView likeImg, TwitterWallPost post) {
        if (post.getLikes().getMyLikeType() == 0) {
            likeImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_heart_border_gray));
        } else {
            likeImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_heart_red));
        }
    }

    /**
     * Removes the item and notifies RecyclerView so only that row is dropped and later rows shift
     * up; an out-of-range position throws from the list.
     */
    public void deletePost(int position) {
        postList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Replaces the post and triggers a full rebind of that row with no payload, so every field,
     * including the counts, is refreshed.
     */
    public void changePostActivitiesCount(int position, TwitterWallPost post) {
        postList.set(position, post);
        notifyItemChanged(position);
    }

    public void setOnImageClickListener(View.OnClickListener openImage) {
        this.openImageListener = openImage;
    }

    @Override
    public int getItemCount() {
        return postList.size();
    }

    class PostsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.activity_layout)
        RelativeLayout activityLayout;
        @BindView(R.id.like_btn)
        LinearLayout likeLinearBtn;
        @BindView(R.id.activity_count_layout)
        RelativeLayout activityCountLayout;
        @BindView(R.id.mainLayer)
        CardView mainLayer;
        @BindView(R.id.post_image)
        ImageView postImg;
        @BindView(R.id.more_btn)
        ImageView moreBtn;
        @BindView(R.id.likeImage)
        ImageView likeImage;
        @BindView(R.id.likes_txt)
        TextView likeTxt;
        @BindView(R.id.comment_txt)
        TextView commentTxt;
        @BindView(R.id.avatar)
        CircleImageView avatar;
        @BindView(R.id.user_name)
        TextView userName;
        @BindView(R.id.user_role)
        TextView userRole;
        @BindView(R.id.post_data)
        TextView postData;
        @BindView(R.id.post_time)
        TextView postTime;
        @BindView(R.id.post_text)
        TextView postText;
        @BindView(R.id.user_company)
        TextView userCompany;

        public PostsViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the generated binding class; they stay non-null
            // until that binding is unbound.
            ButterKnife.bind(this, itemView);
        }
    }
}
