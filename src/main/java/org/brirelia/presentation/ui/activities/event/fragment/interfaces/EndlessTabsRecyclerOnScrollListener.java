/*
 * Scroll listener that asks a subclass for the next page once a linear list reaches its end. The
 * loading flag works as an arm switch: a trigger calls showUpdateProgress(0) and then onLoadMore
 * with the stored tab name, and clears the flag. The subclass must call setLoading(true) after the
 * page arrives, and setLastPage(true) stops all further triggers.
 */
package org.brirelia.presentation.ui.activities.event.fragment.interfaces;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessTabsRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private boolean loading = true;
    private boolean isLastPage = false;
    private String tabName;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = recyclerView.getLayoutManager().getItemCount();
        int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

        if (loading && !isLastPage) {
            // Fires when the last item is on screen and at least 20 items exist. For example, 6
            // children shown from position 14 of 20 gives 20 >= 20, so it fires; shorter lists
            // never page.
            if ((visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                    && firstVisibleItemPosition >= 0
                    && totalItemCount >= 20) {
                showUpdateProgress(0);
                onLoadMore(tabName);
                loading = false;
            }
        }
    }

    public abstract void onLoadMore(String tabName);

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public abstract void showUpdateProgress(int mode);
}
