/*
 * Connects a post row's view holder to the views inside its inflated layout. The constructor looks
 * up each required child of the row by id, casts it to the declared widget type and assigns it to
 * the matching holder field. unbind later clears those fields again. The two must run in that
 * order, and unbind can run only once per binding.
 */
package org.brirelia.presentation.ui.activities.twitterwall.api;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.brirelia.R;

public class TwitterWallPostsAdapter$PostsViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled in; unbind sets this to null, which is how a repeated unbind
     * is detected.
     */
    private TwitterWallPostsAdapter.PostsViewHolder target;

    /**
     * Called from the holder's ButterKnife.bind with the row view as source, so every lookup below
     * searches only that row.
     */
    public TwitterWallPostsAdapter$PostsViewHolder_ViewBinding(TwitterWallPostsAdapter.PostsViewHolder target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field when the id is absent from source or
        // the view has another type. The layout must therefore contain all sixteen ids with
        // matching widget classes.
        target.mainLayer = Utils.findRequiredViewAsType(source, R.id.mainLayer, "field 'mainLayer'", CardView.class);
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
        target.userRole = Utils.findRequiredViewAsType(source, R.id.user_role, "field 'userRole'", TextView.class);
        target.userCompany = Utils.findRequiredViewAsType(source, R.id.user_company, "field 'userCompany'", TextView.class);
        target.postData = Utils.findRequiredViewAsType(source, R.id.post_data, "field 'postData'", TextView.class);
        target.postTime = Utils.findRequiredViewAsType(source, R.id.post_time, "field 'postTime'", TextView.class);
        target.postText = Utils.findRequiredViewAsType(source, R.id.post_text, "field 'postText'", TextView.class);
        target.postImg = Utils.findRequiredViewAsType(source, R.id.post_image, "field 'postImg'", ImageView.class);
        target.activityLayout = Utils.findRequiredViewAsType(source, R.id.activity_layout, "field 'activityLayout'", RelativeLayout.class);
        target.activityCountLayout = Utils.findRequiredViewAsType(source, R.id.activity_count_layout, "field 'activityCountLayout'", RelativeLayout.class);
        target.likeTxt = Utils.findRequiredViewAsType(source, R.id.likes_txt, "field 'likeTxt'", TextView.class);
        target.commentTxt = Utils.findRequiredViewAsType(source, R.id.comment_txt, "field 'commentTxt'", TextView.class);
        target.likeLinearBtn = Utils.findRequiredViewAsType(source, R.id.like_btn, "field 'likeLinearBtn'", LinearLayout.class);
        target.likeImage = Utils.findRequiredViewAsType(source, R.id.likeImage, "field 'likeImage'", ImageView.class);
        target.moreBtn = Utils.findRequiredViewAsType(source, R.id.more_btn, "field 'moreBtn'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Copied to a local so the field can be cleared before the holder's own fields are nulled.
        TwitterWallPostsAdapter.PostsViewHolder target = this.target;
        // A second unbind finds target already null and throws rather than quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping the references means the holder no longer keeps the row's widgets reachable;
        // after this, any access to these fields from the holder sees null.
        target.mainLayer = null;
        target.avatar = null;
        target.userName = null;
        target.userRole = null;
        target.userCompany = null;
        target.postData = null;
        target.postTime = null;
        target.postText = null;
        target.postImg = null;
        target.activityLayout = null;
        target.activityCountLayout = null;
        target.likeTxt = null;
        target.commentTxt = null;
        target.likeLinearBtn = null;
        target.likeImage = null;
        target.moreBtn = null;
    }
}
