/*
 * Draws thin dividers in the gaps between grid cells, working out each visible child's row and
 * column from its adapter position. The divider is the screen density rounded to whole pixels, at
 * least 1, filled with the colour passed to setDividerColor. No item offsets are set in this
 * class, so the strips are painted along cell edges rather than into added space.
 */
package org.brirelia.presentation.ui.activities.event.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws dividers only between the cells of a grid (none on its outer edges): between columns
 * ({@link #HORIZONTAL}), between rows ({@link #VERTICAL}) or both ({@link #ALL}).
 */
public class MiddleDividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int ALL = 2;

    private final int mOrientation;
    private final int mDividerSize;
    private final Paint mPaint = new Paint();

    public MiddleDividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
        // Density rounded to whole pixels, for example 2.625 gives 3 px and 1.5 gives 2 px; the
        // max keeps the divider at least 1 px wide.
        mDividerSize = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setDividerColor(int color) {
        mPaint.setColor(color);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Any layout manager other than a grid counts as a single column, so only row dividers are
        // drawn for it.
        int spanCount = parent.getLayoutManager() instanceof GridLayoutManager
                ? ((GridLayoutManager) parent.getLayoutManager()).getSpanCount() : 1;
        int itemCount = parent.getAdapter() != null ? parent.getAdapter().getItemCount() : 0;
        // Row of the last item: with 7 items and 3 columns, (7 - 1) / 3 = 2, so position 6 in row
        // 2 gets no bottom divider while positions 3 to 5 in row 1 do.
        int lastRow = (itemCount - 1) / spanCount;

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Skips children that currently have no adapter position, such as items being removed.
            if (position == RecyclerView.NO_POSITION) continue;
            // With 3 columns, position 5 gives 5 % 3 = 2, the last column, so it gets no
            // right-hand divider.
            boolean lastColumn = position % spanCount == spanCount - 1;
            boolean inLastRow = position / spanCount == lastRow;

            // Right-hand strip one divider wide, just outside the child's right edge, for
            // HORIZONTAL and ALL.
            if (mOrientation != VERTICAL && !lastColumn) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + mDividerSize, child.getBottom(), mPaint);
            }
            // Strip just below the child, as wide as the cell, for VERTICAL and ALL, skipped for
            // cells in the last row.
            if (mOrientation != HORIZONTAL && !inLastRow) {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + mDividerSize, mPaint);
            }
        }
    }
}
