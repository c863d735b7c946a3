/*
 * Resizes a ListView so its height covers every row, using the first row's measured height for all
 * of them. The public method inflates that row once and posts a CalculateParams task to the given
 * handler. That task measures the row and posts a ListParams task, which writes the final height
 * into the list's layout params. Both tasks run in order on the handler's thread, and the list,
 * adapter and row view are passed along by reference.
 */
package org.brirelia.presentation.ui.taxi.utility;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class Utility {

    /**
     * Returns without posting anything when there is no adapter or it has no rows; in every other
     * case the handler must be non-null, or the post call throws.
     */
    public static void setListViewHeightBasedOnChildren(final ListView listView, android.os.Handler handler) {
        final ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null || listAdapter.getCount() == 0) {
            return;
        }

        // Only row 0 is built, and passing null as the convert view asks the adapter for a new
        // view rather than a recycled one.
        final View listItem = listAdapter.getView(0, null, listView);

        CalculateParams calculateParams = new CalculateParams(listItem, listView, listAdapter, handler);

        handler.post(calculateParams);
    }

    public static class ListParams implements Runnable{

        private int totalHeight;
        private ListView listView;
        private ListAdapter listAdapter;

        public ListParams(int totalHeight, ListView listView, ListAdapter listAdapter) {
            this.totalHeight = totalHeight;
            this.listView = listView;
            this.listAdapter = listAdapter;
        }

        @Override
        public void run() {
            try {
                // Adds one average row to the total: with 3 rows totalling 300 px this adds 100,
                // giving 400. If the count is 0 at this point the division throws, and the catch
                // only logs it, leaving the layout unchanged.
                totalHeight += (totalHeight / listAdapter.getCount());
                ViewGroup.LayoutParams params = listView.getLayoutParams();
                // Adds one divider per row: with 2 px dividers and 3 rows, 400 + 6 gives 406.
                params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount()));
                listView.setLayoutParams(params);
            } catch (ArithmeticException e){
                Log.e(Utility.class.getSimpleName(), e.toString());
            }
        }
    }

    public static class CalculateParams implements Runnable{

        private ListAdapter listAdapter;
        private ListView listView;
        private View listItem;
        private Handler handler;

        public CalculateParams(View listItem, ListView listView, ListAdapter listAdapter, Handler handler){
            this.listItem = listItem;
            this.listView = listView;
            this.listAdapter = listAdapter;
            this.handler = handler;
        }

        @Override
        public void run() {
            int totalHeight = 0;
            // Rows may be as wide as the list but no wider, and the height spec is unspecified so
            // each measurement reports the row's natural height.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
            // the first item's height is used as an estimate for every row
            for (int i = 0; i < listAdapter.getCount(); i++) {
                // The same view is measured on every pass, so the sum is the row count times the
                // first row's height.
                listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
                totalHeight += listItem.getMeasuredHeight();
            }
            ListParams listParams = new ListParams(totalHeight, listView, listAdapter);
            handler.post(listParams);
        }
    }
}
