/*
 * Decides, gesture by gesture, whether the refresh layout may intercept. The start point is
 * recorded on finger down. The first move that goes beyond the touch slop and travels further
 * sideways than vertically marks the gesture as horizontal, and every move after that, until the
 * next down, is left to the child.
 */
package org.brirelia.presentation.ui.taxi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh layout that leaves sideways drags (maps, pagers inside it) to its children.
 */
public class NestedSwipeToRefreshLayout extends SwipeRefreshLayout {

    private final int touchSlop;
    private float startX;
    private float startY;
    private boolean horizontalDrag;

    public NestedSwipeToRefreshLayout(Context context) {
        this(context, null);
    }

    public NestedSwipeToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Touch slop is the platform's scaled distance a finger may drift before the movement
        // counts as a drag.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                startY = event.getY();
                horizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (horizontalDrag) return false;
                float dx = Math.abs(event.getX() - startX);
                float dy = Math.abs(event.getY() - startY);
                // With a slop of 8 px, a move of dx 20, dy 5 goes to the child, while dx 20, dy 30
                // reaches SwipeRefreshLayout, which may start a pull.
                if (dx > touchSlop && dx > dy) {
                    horizontalDrag = true;
                    return false;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
