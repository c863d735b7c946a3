/*
 * Sets a ListView's height to the summed height of all its rows plus dividers, so every row has
 * room. setListViewHeightBasedOnChildren posts CalculateParams to the given handler. That runnable
 * measures every adapter row and then posts ListParams, which writes the total into the list's
 * layout params. Because the work is posted, the list width is read when the measuring message
 * runs, not when the call is made.
 */
package org.brirelia.presentation.ui.taxi.utility.util;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public class ListHeightUtil {
    public static void setListViewHeight(RecyclerView mRecyclerView) {
    }

    public static void setListViewHeightBasedOnChildren(ListView listView, Handler handler, CardView cardView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        // The first row view is created here, or is null for an empty adapter, and is then reused
        // as the convert view while measuring.
        View listItem = listAdapter.getCount() > 0 ? listAdapter.getView(0, null, listView) : null;
        CalculateParams params = new CalculateParams(listItem, listView, listAdapter, handler, cardView);
        handler.post(params);
    }

    public static class CalculateParams implements Runnable{
        private View listItem;
        private ListView listView;
        private ListAdapter listAdapter;
        private Handler handler;
        private CardView cardView;

        public CalculateParams(View listItem, ListView listView, ListAdapter listAdapter, Handler handler, CardView cardView) {
            this.listItem = listItem;
            this.listView = listView;
            this.listAdapter = listAdapter;
            this.handler = handler;
            this.cardView = cardView;
        }

        @Override
        public void run() {
            // Rows are measured no wider than the list's current width and with unrestricted
            // height, so each reports its natural height.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
            int totalHeight = 0;
            // With an empty adapter the loop does not run and the total stays 0.
            for (int i = 0; i < listAdapter.getCount(); i++) {
                listItem = listAdapter.getView(i, listItem, listView);

                // Only ViewGroup rows are measured here; any other row view adds whatever measured
                // height it already has.
                if (listItem instanceof ViewGroup) {
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                }

                totalHeight += listItem.getMeasuredHeight();
            }

            ListParams params = new ListParams(totalHeight, listView, listAdapter,cardView);

            handler.post(params);

        }
    }

    public static class ListParams implements Runnable {

        private int totalHeight;
        private ListView listView;
        private ListAdapter listAdapter;
        private CardView cardView;

        public ListParams(int totalHeight, ListView listView, ListAdapter listAdapter, CardView cardView) {
            this.totalHeight = totalHeight;
            this.listView = listView;
            this.listAdapter = listAdapter;
            this.cardView = cardView;
        }

        @Override
        public void run() {
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Example: three rows of 100 px with a 2 px divider give 300 + 2 * 3 = 306 px; an
            // empty adapter gives a height of 0.
            params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
            listView.setLayoutParams(params);
        }
    }
}
