/*
 * Shows one wall post (author, date, text, image, like and comment counts) with its comments, and
 * lets a logged-in user like the post and add, edit or delete comments. onCreateView reads the
 * arguments set by newInstance, fills the header from the post, then fetches the comments from the
 * server into the adapter. The adapter calls back into deleteComment and editComment. Edit mode is
 * marked only by the clear button being visible: while it shows, sendComment edits the stored
 * comment instead of posting a new one. Like and comment changes are applied to the post object at
 * once, sent to the server, and passed to the hosting TwitterWallActivity with the post's
 * position.
 */
package org.brirelia.presentation.ui.activities.event.fragment.tab;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar;
import org.brirelia.presentation.ui.activities.news.model.Comment;
import org.brirelia.presentation.ui.activities.twitterwall.api.TwitterWallDeleteCommentRequest;
import org.brirelia.presentation.ui.activities.twitterwall.api.TwitterWallEditCommentRequest;
import org.brirelia.presentation.ui.activities.twitterwall.api.TwitterWallGetAllComments;
import org.brirelia.presentation.ui.activities.twitterwall.api.TwitterWallPost;
import org.brirelia.presentation.ui.activities.twitterwall.api.TwitterWallSendComment;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.utils.GsonUtils;
import org.brirelia.presentation.ui.utils.L;
import org.brirelia.presentation.ui.utils.RoundedTransformation;

/**
 * Acts as the adapter's callback, so row actions in the comment list reach deleteComment and
 * editComment here.
 */
public class TwitterWallCommentsFragment extends Fragment implements TwitterWallCommentAdapter.CommentCallback {

    // the fragment initialization parameters, e.g. KEY_EVENT_ID
    public static final String KEY_EVENT_ID = "key_event_id";
    /**
     * The post travels as a Parcelable, and onCreateView uses it right away, so instances must be
     * built through newInstance with a post.
     */
    public static final String KEY_POST = "key_post";
    /**
     * The post's index in the activity's list, passed back with every changeActivitiesCount call
     * so the right row is updated.
     */
    public static final String KEY_POST_POSITION = "post_position";
    /**
     * Handed to each new adapter in initComments.
     */
    public static final String KEY_IS_OWNER = "is_owner";

    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.avatar)
    CircleImageView avatar;
    @BindView(R.id.user_name)
    TextView userName;
    @BindView(R.id.user_role)
    TextView userRole;
    @BindView(R.id.user_company)
    TextView userCompany;
    @BindView(R.id.post_data)
    TextView postData;
    @BindView(R.id.post_time)
    TextView postTime;
    @BindView(R.id.post_text)
    TextView postText;
    @BindView(R.id.post_image)
    ImageView postImg;
    @BindView(R.id.activity_count_layout)
    RelativeLayout activityCountLayout;
    @BindView(R.id.likes_txt)
    TextView likeTxt;
    @BindView(R.id.comment_txt)
    TextView commentTxt;
    @BindView(R.id.like_btn)
    LinearLayout likeLinearBtn;
    @BindView(R.id.comments_list)
    RecyclerView commentRecList;
    @BindView(R.id.enter_message_field)
    EditText editCommentText;
    @BindView(R.id.likeImage)
    ImageView likeImage;
    @BindView(R.id.activity_layout)
    LinearLayout activityLayout;
    @BindView(R.id.clear_edit_comment)
    ImageView clearCommentEt;
    @BindView(R.id.commentTitle)
    TextView commentTitle;

    private int eventId;
    private TwitterWallPost post;
    private int postPosition;
    private boolean isOwner;
    /**
     * Replaced as a whole on every server fetch and kept newest-last after reversal; null until
     * the first fetch returns.
     */
    private List<org.brirelia.presentation.ui.activities.news.model.Comment> commentList;
    private TwitterWallCommentAdapter commentAdapter;
    private Unbinder unbinder;
    /**
     * Edit state set by the editComment callback and read by editCommentRequest; editPostId 0
     * means the edit is not sent to the server.
     */
    private Comment editComment;
    private int editPosition;
    private int editPostId;

    /**
     * Puts the arguments in a Bundle rather than in fields so they are there again when the system
     * recreates the fragment.
     */
    public static TwitterWallCommentsFragment newInstance(int eventId, int postPosition, boolean isOwner, TwitterWallPost post) {
        TwitterWallCommentsFragment fragment = new TwitterWallCommentsFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_EVENT_ID, eventId);
        args.putParcelable(KEY_POST, post);
        args.putInt(KEY_POST_POSITION, postPosition);
        args.putBoolean(KEY_IS_OWNER, isOwner);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.twitter_wall_comments_fragment, container, false);
        unbinder = ButterKnife.bind(this, view);
        Bundle arguments = getArguments();
        if (arguments != null) {
            eventId = arguments.getInt(KEY_EVENT_ID);
            post = arguments.getParcelable(KEY_POST);
            postPosition = arguments.getInt(KEY_POST_POSITION);
            isOwner = arguments.getBoolean(KEY_IS_OWNER);
        }
        // The post must already be read from the arguments here, since every header call below
        // reads it.
        loadAvatar(post.getAvatar(), avatar);
        // Header fields with no text become INVISIBLE and keep their space, while the post text
        // below becomes GONE and collapses.
        setContent(userName, getFullName(post), View.INVISIBLE);
        setContent(userCompany, post.getCompany(), View.INVISIBLE);
        setContent(userRole, post.getRole(), View.INVISIBLE);
        setContent(postData, getPostData(post.getDate()), View.INVISIBLE);
        setContent(postTime, getPostTime(post.getDate()), View.INVISIBLE);
        setContent(postText, post.getComment(), View.GONE);
        loadPostImage();
        initActivityCounts();
        initLikes();
        // Uses the count stored on the post, so an empty section is hidden before the server has
        // replied.
        showCommentList();
        getAllCommentsRequest();
        return view;
    }

    private void showCommentList() {
        // Goes by the post's comment count, not by the list size; changeCommentsCount keeps that
        // count in step with local adds and deletes.
        if (post.getCountComments() == 0) {
            commentTitle.setVisibility(View.GONE);
            commentRecList.setVisibility(View.GONE);
        } else {
            commentTitle.setVisibility(View.VISIBLE);
            commentRecList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Non-empty text is shown and set; empty or null text leaves the old text and applies the
     * given fallback visibility.
     */
    private void setContent(TextView view, String content, int visibility) {
        if (!TextUtils.isEmpty(content)) {
            view.setVisibility(View.VISIBLE);
            view.setText(content);
        } else {
            view.setVisibility(visibility);
        }
    }

    /**
     * First "Ann" and an empty last name give "Ann " with a trailing space; both empty give "".
     */
    private String getFullName(TwitterWallPost item) {
        String name = "";
        if (!TextUtils.isEmpty(item.getFirstName()))
            name += item.getFirstName() + " ";
        if (!TextUtils.isEmpty(item.getLastName())) {
            name += item.getLastName();
        }
        return name;
    }

    // keeps everything before the first space
    private String getPostData(String date) {
        // A value "A B C" gives "A"; a value with no space comes back whole.
        return date.replaceAll(" .*$", "");
    }

    // keeps everything after the last space
    private String getPostTime(String date) {
        // Because ".*" is greedy, "A B C" gives "C"; a value with no space comes back whole.
        return date.replaceAll(".* ", "");
    }

    /**
     * An empty URL leaves the view's current image; a failed load shows the default avatar. The
     * memory policies skip both reading and writing Picasso's memory cache, so each load goes past
     * it.
     */
    void loadAvatar(String url, CircleImageView avatarIv) {
        if (!TextUtils.isEmpty(url)) {
            RoundedTransformation roundedTransformation =
                    new RoundedTransformation(8, 1);
            Picasso.get().load(url)
                    .error(R.drawable.default_avatar)
                    .transform(roundedTransformation)
                    .resize(100, 100)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .centerInside().into(avatarIv);
        }
    }

    /**
     * The URL is kept as the view's tag. The click listener is set in both cases, but with no
     * image the view is GONE and gets no taps.
     */
    private void loadPostImage() {
        if (!TextUtils.isEmpty(post.getImage())) {
            postImg.setVisibility(View.VISIBLE);
            loadImage(post.getImage(), postImg);
            postImg.setTag(post.getImage());
        } else {
            postImg.setVisibility(View.GONE);
        }
        postImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((TwitterWallActivity) getActivity()).showImage(null, post.getImage());
            }
        });
    }

    void loadImage(String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(imageView);
        }
    }

    /**
     * The likes line is updated only when the post has like data; the comments line is always set.
     */
    private void initActivityCounts() {
        if (post.getLikes() != null)
            likeTxt.setText(post.getLikes().getCountLikes() + " Likes");
        commentTxt.setText(post.getCountComments() + " Comments");
    }

    /**
     * A post without like data hides the whole like and count area, and no like listener is set.
     */
    private void initLikes() {
        if (post.getLikes() != null) {
            setLikeState(likeImage, post);
            activityLayout.setVisibility(View.VISIBLE);
            activityCountLayout.setVisibility(View.VISIBLE);
            likeLinearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppPreferences.INSTANCE.isUserLoggedIn()) {
                        // Type 0 means not liked, and any other value counts as liked. With 5
                        // likes and type 0, a tap sets type 1 and the count to 6, then sends the
                        // like. Tapping again goes back to type 0 and 5 and deletes the like. The
                        // screen updates before the server answers.
                        if (post.getLikes().getMyLikeType() == 0) {
                            post.getLikes().setMyLikeType(1);
                            post.getLikes().setCountLikes(post.getLikes().getCountLikes() + 1);
                            initActivityCounts();
                            ((TwitterWallActivity) getActivity()).sendLike(post.getId());
                        } else {
                            post.getLikes().setMyLikeType(0);
                            post.getLikes().setCountLikes(post.getLikes().getCountLikes() - 1);
                            initActivityCounts();
                            ((TwitterWallActivity) getActivity()).deleteLike(post.getId());
                        }
                        ((TwitterWallActivity) getActivity()).changeActivitiesCount(post, postPosition);
                        setLikeState(likeImage, post);
                    } else
                        RegisterSnackBar.showSnackbar(v, getContext(), null);
                }
            });
        } else {
            activityLayout.setVisibility(View.GONE);
            activityCountLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Type 0 shows the gray outline heart; any other type shows the red heart.
     */
    private void setLikeState(ImageView likeImage, TwitterWallPost post) {
        if (post.getLikes().getMyLikeType() == 0) {
            likeImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_heart_border_gray));
        } else
            likeImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_heart_red));
    }

    /**
     * Hiding the clear button also ends edit mode, so the next send posts a new comment.
     */
    @OnClick(R.id.clear_edit_comment)
    public void clearEditComment() {
        editCommentText.setText("");
        editCommentText.clearFocus();
        hideKeyboard();
        clearCommentEt.setVisibility(View.GONE);
    }

    @OnClick(R.id.send_message)
    public void sendComment(View v) {
        // The text is trimmed only for this check. A post id of 0 counts as not postable and gets
        // the same toast as empty text.
        if (AppPreferences.INSTANCE.isUserLoggedIn()) {
            String text = editCommentText.getText().toString().trim();
            if (post.getId() != 0 && !TextUtils.isEmpty(text)) {
                // A visible clear button means editComment put the fragment in edit mode.
                if (clearCommentEt.getVisibility() == View.GONE) {
                    sendCommentRequest(text);
                    addCommentToList();
                    showCommentList();
                } else editCommentRequest();
                // Must come after both branches, since addCommentToList and editCommentRequest
                // read the field's text, which is untrimmed.
                editCommentText.setText("");
                hideKeyboard();
            } else
                Toast.makeText(getContext(), R.string.type_your_comment, Toast.LENGTH_SHORT).show();
        } else
            RegisterSnackBar.showSnackbar(v, getContext(), null);
    }

    /**
     * Adds the request to the shared queue from RequestQueueUtil.
     */
    public void sendCommentRequest(String commentText) {
        TwitterWallSendComment sendCommentRequest = new TwitterWallSendComment(post.getId(), commentText) {
            @Override
            protected void deliverResponse(JSONObject response) {
                // the list read back from the server gives the new comment its id, to edit or delete it
                if (isAdded()) getAllCommentsRequest();
            }
        };
        RequestQueueUtil.addRequest(getContext(), sendCommentRequest);
    }

    /**
     * Does nothing if no view in the activity has focus.
     */
    private void hideKeyboard() {
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    private void editCommentRequest() {
        // This is reached only after editComment has set editComment. With a zero post or comment
        // id nothing is sent, but the adapter still redraws the row and edit mode ends.
        if (editPostId != 0 && editComment.getCommentId() != 0) {
            TwitterWallEditCommentRequest sendCommentRequest = new TwitterWallEditCommentRequest(editPostId, (int) editComment.getCommentId(),
                    editCommentText.getText().toString(), null, getErrorListener());
            RequestQueueUtil.addRequest(getContext(), sendCommentRequest);
            editComment.setText(editCommentText.getText().toString());
        }
        commentAdapter.editComment(editComment, editPosition);
        clearCommentEt.setVisibility(View.GONE);
    }

    private void addCommentToList() {
        // The local comment has no server id until the refresh in sendCommentRequest replaces the
        // list. createdAt is in seconds.
        Comment comment = new Comment();
        comment.setText(editCommentText.getText().toString());
        comment.setUserAvatar(AppPreferences.INSTANCE.getUserAvatarUrl());
        comment.setUserId(AppPreferences.INSTANCE.getUserId());
        comment.setUserName(AppPreferences.INSTANCE.getUserFirstName() + " " + AppPreferences.INSTANCE.getUserLastName());
        comment.setCreatedAt(System.currentTimeMillis() / 1000);
        // Before any fetch has built an adapter, one is made first from the current commentList.
        if (isAdded() && commentRecList != null && commentAdapter != null)
            commentAdapter.addComment(comment);
        else {
            initComments();
            commentAdapter.addComment(comment);
        }
        // Counts the comment before the server confirms it.
        changeCommentsCount(true);
        scrollDown();
    }

    void scrollDown() {
        // The delay lets the new row be laid out before the page scrolls to its bottom.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 500);
    }

    private void changeCommentsCount(boolean add) {
        // With 3 comments an add stores 4 and a delete stores 2. The post object is changed in
        // place and then passed to the activity.
        int count = post.getCountComments();
        if (add) count++;
        else count--;
        commentTxt.setText(count + " Comments");
        post.setCountComments(count);
        ((TwitterWallActivity) getActivity()).changeActivitiesCount(post, postPosition);
    }

    private void getAllCommentsRequest() {
        // Uses a new Volley queue for each fetch, not the shared RequestQueueUtil queue.
        TwitterWallGetAllComments getAllComments = new TwitterWallGetAllComments(post.getId(), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Type listType = new TypeToken<List<org.brirelia.presentation.ui.activities.news.model.Comment>>() {
                }.getType();
                commentList = GsonUtils.getGson().fromJson(response.toString(), listType);
                // The server order is reversed for display. An empty or null result leaves any
                // existing adapter and rows unchanged.
                if (commentList != null && commentList.size() > 0) {
                    Collections.reverse(commentList);
                    initComments();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged; the header and any earlier rows stay as they were.
                Log.e(TwitterWallCommentsFragment.class.getName(), error.toString());
            }
        });
        RequestQueue queue = Volley.newRequestQueue(getActivity());
        queue.add(getAllComments);
    }

    /**
     * Builds a new adapter each time, which drops rows added only locally. Nested scrolling is off
     * so the outer NestedScrollView scrolls the post and comments as one page.
     */
    private void initComments() {
        commentAdapter = new TwitterWallCommentAdapter(getContext(), commentList, this,
                post.getId(), isOwner);
        commentRecList.setNestedScrollingEnabled(false);
        commentRecList.setAdapter(commentAdapter);
        commentRecList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void deleteCommentRequest(int commentId) {
        // Has no success listener; the row is removed locally in deleteComment whatever the server
        // replies.
        TwitterWallDeleteCommentRequest sendCommentRequest = new TwitterWallDeleteCommentRequest(commentId, null, getErrorListener());
        RequestQueueUtil.addRequest(getContext(), sendCommentRequest);
    }

    /**
     * Shows a toast only when the error message reports a failed hostname lookup; other errors are
     * only logged.
     */
    protected Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                L.INSTANCE.d(error.getMessage());
                if (!TextUtils.isEmpty(error.getMessage()) && error.getMessage().contains("No address associated with hostname"))
                    Toast.makeText(getContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                error.getStackTrace();
                error.printStackTrace();
            }
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // ButterKnife clears the bound view fields here, so view code running after this would
        // find them null.
        unbinder.unbind();
    }

    @Override
    public void deleteComment(int commentId, int clickPosition) {
        // Sends the delete, removes the row, lowers the count and rechecks visibility without
        // waiting for the server.
        deleteCommentRequest(commentId);
        commentAdapter.deleteComment(clickPosition);
        changeCommentsCount(false);
        showCommentList();
    }

    @Override
    public void editComment(int postId, int clickPosition, Comment comment) {
        // Shows the clear button, which sendComment reads as edit mode, and loads the comment's
        // text into the input for editing.
        clearCommentEt.setVisibility(View.VISIBLE);
        editCommentText.setText(comment.getText());
        editPostId = postId;
        editComment = comment;
        editPosition = clickPosition;
    }
}
