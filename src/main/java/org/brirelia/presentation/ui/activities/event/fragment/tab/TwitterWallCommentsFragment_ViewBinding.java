/*
 * Connects the fragment's view fields and its two click handlers to the views of the inflated
 * layout, and later disconnects them. The constructor looks up each id in source, casts it to the
 * field's type and assigns it, failing with the quoted field name when a view is missing or has
 * the wrong type. The clear and send views also get click listeners that call clearEditComment and
 * sendComment on the fragment. unbind nulls every field and detaches both listeners, and can run
 * only once.
 */
package org.brirelia.presentation.ui.activities.event.fragment.tab;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.brirelia.R;

public class TwitterWallCommentsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private TwitterWallCommentsFragment target;

  /**
   * Kept so unbind can remove the click listener from the send view.
   */
  private View view2131363288;

  /**
   * Kept so unbind can remove the click listener from the clear view.
   */
  private View view2131362155;

  public TwitterWallCommentsFragment_ViewBinding(final TwitterWallCommentsFragment target,
      View source) {
    this.target = target;

    View view;
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", CircleImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.userRole = Utils.findRequiredViewAsType(source, R.id.user_role, "field 'userRole'", TextView.class);
    target.userCompany = Utils.findRequiredViewAsType(source, R.id.user_company, "field 'userCompany'", TextView.class);
    target.postData = Utils.findRequiredViewAsType(source, R.id.post_data, "field 'postData'", TextView.class);
    target.postTime = Utils.findRequiredViewAsType(source, R.id.post_time, "field 'postTime'", TextView.class);
    target.postText = Utils.findRequiredViewAsType(source, R.id.post_text, "field 'postText'", TextView.class);
    target.postImg = Utils.findRequiredViewAsType(source, R.id.post_image, "field 'postImg'", ImageView.class);
    target.activityCountLayout = Utils.findRequiredViewAsType(source, R.id.activity_count_layout, "field 'activityCountLayout'", RelativeLayout.class);
    target.likeTxt = Utils.findRequiredViewAsType(source, R.id.likes_txt, "field 'likeTxt'", TextView.class);
    target.commentTxt = Utils.findRequiredViewAsType(source, R.id.comment_txt, "field 'commentTxt'", TextView.class);
    target.likeLinearBtn = Utils.findRequiredViewAsType(source, R.id.like_btn, "field 'likeLinearBtn'", LinearLayout.class);
    target.commentRecList = Utils.findRequiredViewAsType(source, R.id.comments_list, "field 'commentRecList'", RecyclerView.class);
    target.editCommentText = Utils.findRequiredViewAsType(source, R.id.enter_message_field, "field 'editCommentText'", EditText.class);
    target.likeImage = Utils.findRequiredViewAsType(source, R.id.likeImage, "field 'likeImage'", ImageView.class);
    target.activityLayout = Utils.findRequiredViewAsType(source, R.id.activity_layout, "field 'activityLayout'", LinearLayout.class);
    // The clear view is found once as a plain View, then cast for the field and also given the
    // click handler.
    view = Utils.findRequiredView(source, R.id.clear_edit_comment, "field 'clearCommentEt' and method 'clearEditComment'");
    target.clearCommentEt = Utils.castView(view, R.id.clear_edit_comment, "field 'clearCommentEt'", ImageView.class);
    view2131362155 = view;
    // The debouncing listener filters rapid repeated clicks before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clearEditComment();
      }
    });
    target.commentTitle = Utils.findRequiredViewAsType(source, R.id.commentTitle, "field 'commentTitle'", TextView.class);
    // The send view has no field, only a click handler, which passes the clicked view on so
    // sendComment can anchor its snackbar.
    view = Utils.findRequiredView(source, R.id.send_message, "method 'sendComment'");
    view2131363288 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendComment(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TwitterWallCommentsFragment target = this.target;
    // A second unbind throws here instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollView = null;
    target.avatar = null;
    target.userName = null;
    target.userRole = null;
    target.userCompany = null;
    target.postData = null;
    target.postTime = null;
    target.postText = null;
    target.postImg = null;
    target.activityCountLayout = null;
    target.likeTxt = null;
    target.commentTxt = null;
    target.likeLinearBtn = null;
    target.commentRecList = null;
    target.editCommentText = null;
    target.likeImage = null;
    target.activityLayout = null;
    target.clearCommentEt = null;
    target.commentTitle = null;

    // Removing the listeners stops them from calling into a fragment whose view fields are now
    // null.
    view2131362155.setOnClickListener(null);
    view2131362155 = null;
    view2131363288.setOnClickListener(null);
    view2131363288 = null;
  }
}
