/*
 * Shows news items in a RecyclerView, newest first. setNews sorts the given list in place with
 * getComparator, keeps that same list and redraws; each row is then bound from it, with NewsHolder
 * caching the row's views once per inflation. Tapping a row reports only its position to the
 * OpenNewsListener, so the caller must resolve it against the order produced here.
 */
package org.brirelia.presentation.ui.activities.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.collect.ComparisonChain;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.brirelia.R;
import org.brirelia.presentation.ui.AppPreferences;
import org.brirelia.presentation.ui.activities.news.listeners.OpenNewsListener;
import org.brirelia.presentation.ui.activities.news.model.News;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsHolder> {

    private Context context;
    /**
     * Null until setNews runs, and getItemCount reads it directly, so setNews must be called
     * before the RecyclerView asks for a count.
     */
    private List<News> newsList;
    private OpenNewsListener openNewsListener;

    public NewsAdapter(Context context, OpenNewsListener openNewsListener) {
        this.context = context;
        this.openNewsListener = openNewsListener;
    }

    /**
     * Sorts the caller's own list, not a copy, so afterwards the caller's list is in the same
     * newest-first order as the positions passed to OpenNewsListener.
     */
    public void setNews(List<News> news) {
        Collections.sort(news, getComparator());
        this.newsList = news;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public NewsHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new NewsHolder(LayoutInflater.from(context).inflate(R.layout.news_list_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NewsHolder newsHolder, int i) {
        if (newsList.get(i).getTitle() != null) {
            newsHolder.newsTitle.setText(newsList.get(i).getTitle());
        }
        // createdAt is in seconds: 90 becomes 90000 ms before formatting, and 0 means no time, so
        // formatting is skipped.
        if (newsList.get(i).getCreatedAt() != 0) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM, HH:mm", AppPreferences.INSTANCE.getLocale());
            newsHolder.newsTime.setText(simpleDateFormat.format(new Date(TimeUnit.SECONDS.toMillis(newsList.get(i).getCreatedAt()))));
        }

        // A null or empty image hides the view with GONE so the row collapses; otherwise it is
        // made visible again, since a recycled row may have been hidden.
        if (!TextUtils.isEmpty(newsList.get(i).getImage())) {
            newsHolder.newsImage.setVisibility(View.VISIBLE);
            Picasso.get().load(newsList.get(i).getImage()).into(newsHolder.newsImage);
        } else {
            newsHolder.newsImage.setVisibility(View.GONE);
        }

        newsHolder.commentsCountTextView.setText(String.valueOf(newsList.get(i).getCommentCount()));
        newsHolder.viewsCountTextView.setText(String.valueOf(newsList.get(i).getViewCount()));

        if (newsList.get(i).getLikes() != null) {
            newsHolder.likeCountTextView.setText(String.valueOf(newsList.get(i).getLikes().getCountLikes()));
        }

        // Passes the bound position, not the News object; the listener looks the item up by index.
        newsHolder.itemView.setOnClickListener(v -> {
            openNewsListener.openNews(i);
        });
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }


    /**
     * Holds one row's views, looked up once when the row is inflated and reused on each bind.
     */
    class NewsHolder extends RecyclerView.ViewHolder {
        private TextView newsTitle;
        private TextView newsTime;
        private ImageView newsImage;

        private TextView commentsCountTextView;
        private TextView likeCountTextView;
        private TextView viewsCountTextView;

        public NewsHolder(@NonNull View itemView) {
            super(itemView);
            newsImage = itemView.findViewById(R.id.news_image);
            newsTitle = itemView.findViewById(R.id.news_title);
            newsTime = itemView.findViewById(R.id.news_time);

            commentsCountTextView = itemView.findViewById(R.id.commentsCountTextView);
            likeCountTextView = itemView.findViewById(R.id.likeCountTextView);
            viewsCountTextView = itemView.findViewById(R.id.viewsCountTextView);
        }
    }

    // Newest news first
    Comparator byTime = new Comparator<News>() {
        @Override
        public int compare(News o1, News o2) {
            // Larger createdAt sorts first: with 200 and 100 this returns -1, so the item at 200
            // comes before 100; equal times return 0, and Collections.sort is stable, so they keep
            // their order.
            if (o1.getCreatedAt() > o2.getCreatedAt())
                return -1;
            else if (o1.getCreatedAt() < o2.getCreatedAt())
                return 1;
            else
                return 0;
        }
    };

    /**
     * Wraps byTime in a Guava ComparisonChain; with a single comparison the result has byTime's
     * own sign.
     */
    public Comparator<News> getComparator() {
        return new Comparator<News>() {
            public int compare(News o1, News o2) {
                return ComparisonChain.start()
                        .compare(o1, o2, byTime)
                        .result();
            }
        };
    }
}
