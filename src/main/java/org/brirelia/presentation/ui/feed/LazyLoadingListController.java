/*
 * Adds a progress bar as a header or footer of a ListView and watches scrolling to ask a listener
 * for more data as the user nears the top or bottom. The bar's visibility doubles as the loading
 * flag: fireLoading calls the listener only while the bar is hidden and canLoadMore is true, then
 * shows it. The owner must call showLoading(false) when a load ends, or no further load fires, and
 * setCanLoadMore(false) to stop paging.
 */
package org.brirelia.presentation.ui.feed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import org.brirelia.R;

public class LazyLoadingListController {

    public enum LoadingType {
        TOP,
        BOTTOM,
        NONE
    }

    public interface LoadMoreListener {
        void loadMore();
    }

    private ListView listView;
    private LoadingType loadingType;

    private ProgressBar loadingProgress;
    private LoadMoreListener loadMoreListener;
    /**
     * Starts true so the first scroll to the edge can fire before any page has reported its size.
     */
    private boolean canLoadMore = true;

    public LazyLoadingListController(ListView listView, LoadingType loadingType) {
        this.listView = listView;
        this.loadingType = loadingType;

        initViews();
    }

    private void initViews() {
        View v = LayoutInflater.from(listView.getContext()).inflate(R.layout.list_footer_loading, null);
        loadingProgress = (ProgressBar) v.findViewById(R.id.progressiveLoading);
        loadingProgress.setVisibility(View.GONE);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        // NONE adds no row and no scroll listener, so loadMore is never fired.
        switch (loadingType) {
            case TOP:
                // The false flag makes the row not selectable, so taps on the spinner are not
                // treated as item clicks.
                listView.addHeaderView(v, null, false);
                listView.setOnScrollListener(scrollListenerTop);
                break;
            case BOTTOM:
                listView.addFooterView(v, null, false);
                listView.setOnScrollListener(scrollListenerBottom);
                break;
        }
    }

    private AbsListView.OnScrollListener scrollListenerBottom = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires when fewer than three rows remain past the visible ones, counting the footer:
            // total 35, first 28, visible 5 gives 33 > 32, so it loads. totalItemCount > 1 skips a
            // list holding only the footer.
            if (firstVisibleItem + visibleItemCount > totalItemCount - 3
                    && totalItemCount > 1) {
                fireLoading();
            }
        }
    };

    private AbsListView.OnScrollListener scrollListenerTop = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem == 0
                    && totalItemCount > 1) {
                fireLoading();
            }
        }
    };

    private void fireLoading() {
        // onScroll runs many times per gesture; the visibility check keeps a second request from
        // starting while one is in flight.
        if (!isLoading() && canLoadMore()) {
            loadMore();
            showLoading(true);
        }
    }

    protected boolean canLoadMore() {
        return canLoadMore;
    }

    protected void loadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.loadMore();
        }
    }

    protected boolean isLoading() {
        return loadingProgress.getVisibility() == View.VISIBLE;
    }

    public void showLoading(boolean show) {
        if (show) {
            // With one row or fewer, i.e. only the header or footer, the bar stays hidden, so
            // isLoading stays false and the next scroll may fire again.
            if (listView.getCount() > 1) {
                loadingProgress.setVisibility(View.VISIBLE);
            }
        } else {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    public boolean isCanLoadMore() {
        return canLoadMore;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
