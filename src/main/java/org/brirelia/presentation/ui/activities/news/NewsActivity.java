/*
 * Shows the news list and, in the same activity, a details pane for one item; both layouts are in
 * one view and only their visibility is swapped. openNews fills the pane, posts a view and loads
 * comments, and likes and new comments are sent from the pane. Volley callbacks capture the item
 * their request was for, and the pane is redrawn only while that item is still openNews, so late
 * replies do not overwrite another item.
 */
package org.brirelia.presentation.ui.activities.news;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.login.RegisterSnackBar;
import org.brirelia.presentation.ui.activities.news.adapter.NewsAdapter;
import org.brirelia.presentation.ui.activities.news.adapter.NewsCommentsAdapter;
import org.brirelia.presentation.ui.activities.news.api.DeleteNewsLikesRequest;
import org.brirelia.presentation.ui.activities.news.api.GetNewsCommentsRequest;
import org.brirelia.presentation.ui.activities.news.api.LikeNewsRequest;
import org.brirelia.presentation.ui.activities.news.api.NewsListRequest;
import org.brirelia.presentation.ui.activities.news.api.SendNewsCommentRequest;
import org.brirelia.presentation.ui.activities.news.api.ViewNewsRequestPOST;
import org.brirelia.presentation.ui.activities.news.listeners.OpenNewsListener;
import org.brirelia.presentation.ui.activities.news.model.Comment;
import org.brirelia.presentation.ui.activities.news.model.News;
import org.brirelia.presentation.ui.taxi.utility.util.RequestQueueUtil;
import org.brirelia.presentation.ui.utils.GsonUtils;
import org.brirelia.presentation.ui.utils.L;

/** The company's news: the list, and one news item with its likes, views and comments. */
public class NewsActivity extends AppCompatActivity implements OpenNewsListener {

    private NewsAdapter newsAdapter;
    /**
     * Replaced by a new list on each load; positions passed to openNews index into it.
     */
    private List<News> newsList = new ArrayList<>();
    /**
     * The item shown in the details pane, or null while the list is shown; callbacks compare
     * against it to drop stale replies.
     */
    private News openNews;

    private View listLayout;
    private View detailsLayout;
    private RecyclerView commentsRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);
        initToolbar();

        listLayout = findViewById(R.id.newsListLayout);
        detailsLayout = findViewById(R.id.newsDetailsLayout);

        RecyclerView newsRecyclerView = findViewById(R.id.newsRecyclerView);
        newsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        newsAdapter = new NewsAdapter(this, this);
        newsAdapter.setNews(newsList);
        newsRecyclerView.setAdapter(newsAdapter);

        commentsRecyclerView = findViewById(R.id.commentsRecyclerView);
        commentsRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.likeNewsButton).setOnClickListener(this::onLikeClick);
        findViewById(R.id.send_message).setOnClickListener(this::onSendCommentClick);

        loadNews();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_white);
            getSupportActionBar().setTitle(R.string.news);
        }
    }

    private void loadNews() {
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        // The progress bar is hidden both by the success path here and by the shared error
        // listener.
        RequestQueueUtil.addRequest(this, new NewsListRequest(response -> {
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            try {
                newsList = GsonUtils.getGson().fromJson(response.getJSONArray("news").toString(),
                        new TypeToken<List<News>>() {
                        }.getType());
            } catch (JSONException e) {
                L.INSTANCE.e(e.toString());
                // A response without a usable "news" array is logged and shown as an empty list.
                newsList = new ArrayList<>();
            }
            newsAdapter.setNews(newsList);
            findViewById(R.id.textViewEmpty).setVisibility(newsList.isEmpty() ? View.VISIBLE : View.GONE);
        }, getErrorListener()));
    }

    @Override
    public void openNews(int position) {
        openNews = newsList.get(position);
        listLayout.setVisibility(View.GONE);
        detailsLayout.setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.news_title)).setText(openNews.getTitle());
        ((TextView) findViewById(R.id.content)).setText(openNews.getText());
        // Formats in the app's chosen locale. createdAt counts seconds, so a value of 60 becomes
        // 60000 ms before Date receives it.
        SimpleDateFormat format = new SimpleDateFormat("dd MMM, HH:mm", AppPreferences.INSTANCE.getLocale());
        ((TextView) findViewById(R.id.news_time)).setText(
                format.format(new Date(TimeUnit.SECONDS.toMillis(openNews.getCreatedAt()))));
        ImageView image = findViewById(R.id.news_image);
        // The image view is hidden when the item has no image address, so no empty frame is left.
        if (!TextUtils.isEmpty(openNews.getImage())) {
            image.setVisibility(View.VISIBLE);
            Picasso.get().load(openNews.getImage()).into(image);
        } else {
            image.setVisibility(View.GONE);
        }
        showLikes();
        // The previous item's comments are cleared until this item's comments arrive.
        commentsRecyclerView.setAdapter(null);

        // viewed pins the item, so the view count is raised on it even if the user has moved on by
        // the time the reply comes.
        final News viewed = openNews;
        RequestQueueUtil.addRequest(this, new ViewNewsRequestPOST(viewed.getId(), response -> {
            // On success the count is raised locally by one instead of reloading the list.
            viewed.setViewCount(viewed.getViewCount() + 1);
            newsAdapter.notifyDataSetChanged();
        }, getErrorListener()));
        loadComments(viewed);
    }

    private void showLikes() {
        // A missing likes object shows as zero likes and not liked; any like type other than 0
        // counts as liked.
        int count = openNews.getLikes() != null ? openNews.getLikes().getCountLikes() : 0;
        boolean liked = openNews.getLikes() != null && openNews.getLikes().getMyLikeType() != 0;
        ((TextView) findViewById(R.id.likeCountTextView)).setText(String.valueOf(count));
        ((ImageView) findViewById(R.id.likeNewsButton)).setImageResource(liked ? R.drawable.ic_heart_red : R.drawable.ic_heart_border_gray);
    }

    /**
     * news is the item the request was sent for; it may differ from openNews when the reply
     * arrives.
     */
    private void loadComments(final News news) {
        RequestQueueUtil.addRequest(this, new GetNewsCommentsRequest(news.getId(), response -> {
            // Replies for an item that is no longer open are dropped, including after going back,
            // which sets openNews to null.
            if (news != openNews) return;
            List<Comment> comments = parseComments(response);
            // The list's comment count is set to the number of comments fetched, so 3 comments
            // received give a count of 3.
            news.setCommentCount(comments.size());
            NewsCommentsAdapter adapter = new NewsCommentsAdapter(this, comments, news.getId());
            // Each deletion in the comments adapter lowers the count by one and redraws the list.
            adapter.setDeleteCommentListener(comment -> {
                news.setCommentCount(news.getCommentCount() - 1);
                newsAdapter.notifyDataSetChanged();
            });
            commentsRecyclerView.setAdapter(adapter);
            newsAdapter.notifyDataSetChanged();
        }, getErrorListener()));
    }

    private List<Comment> parseComments(JSONArray response) {
        List<Comment> comments = GsonUtils.getGson().fromJson(response.toString(), new TypeToken<List<Comment>>() {
        }.getType());
        // Gson can yield null, which is turned into an empty list so callers can take size()
        // directly.
        return comments != null ? comments : new ArrayList<>();
    }

    private void onLikeClick(View view) {
        // Without an open item or a likes object there is nothing to toggle.
        if (openNews == null || openNews.getLikes() == null) return;
        // Guests get the register snackbar and no request is sent.
        if (!AppPreferences.INSTANCE.isUserLoggedIn()) {
            RegisterSnackBar.showSnackbar(view, this, null);
            return;
        }
        final News news = openNews;
        // Like type 0 means not liked yet, so a like of type 1 is sent; otherwise the like is
        // deleted. The count changes only after the server answers: 4 likes, not liked, become 5,
        // liked.
        if (news.getLikes().getMyLikeType() == 0) {
            RequestQueueUtil.addRequest(this, new LikeNewsRequest(news.getId(), 1, response -> {
                news.getLikes().setMyLikeType(1);
                news.getLikes().setCountLikes(news.getLikes().getCountLikes() + 1);
                onLikesChanged(news);
            }, getErrorListener()));
        } else {
            RequestQueueUtil.addRequest(this, new DeleteNewsLikesRequest(news.getId(), response -> {
                news.getLikes().setMyLikeType(0);
                news.getLikes().setCountLikes(news.getLikes().getCountLikes() - 1);
                onLikesChanged(news);
            }, getErrorListener()));
        }
    }

    private void onLikesChanged(News news) {
        // The pane is redrawn only if the liked item is still open, while the list is redrawn
        // every time.
        if (news == openNews) showLikes();
        newsAdapter.notifyDataSetChanged();
    }

    private void onSendCommentClick(View view) {
        if (openNews == null) return;
        if (!AppPreferences.INSTANCE.isUserLoggedIn()) {
            RegisterSnackBar.showSnackbar(view, this, null);
            return;
        }
        EditText field = findViewById(R.id.enter_message_field);
        // The text is trimmed, so a comment of only spaces is rejected with a hint.
        String text = field.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(this, R.string.type_your_comment, Toast.LENGTH_SHORT).show();
            return;
        }
        field.setText("");
        final News news = openNews;
        // On success that item's comments are fetched again, and loadComments ignores them if the
        // item was closed in the meantime.
        RequestQueueUtil.addRequest(this, new SendNewsCommentRequest(news.getId(), text,
                response -> loadComments(news), getErrorListener()));
    }

    /**
     * Shared by every request here: hides the progress bar, logs the error and shows the offline
     * toast.
     */
    private Response.ErrorListener getErrorListener() {
        return error -> {
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            L.INSTANCE.e(String.valueOf(error));
            Toast.makeText(this, R.string.err_oops_looks_like_we_are_offline, Toast.LENGTH_SHORT).show();
        };
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar arrow behaves like back, so it also closes the details pane first.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the details pane and clears openNews, and leaves the activity only
        // from the list.
        if (detailsLayout.getVisibility() == View.VISIBLE) {
            openNews = null;
            detailsLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }
}
