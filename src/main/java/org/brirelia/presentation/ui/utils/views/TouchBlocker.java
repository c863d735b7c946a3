/*
 * FrameLayout whose touches can be switched off: while the flag is set, onInterceptTouchEvent
 * claims each event before any child sees it, and onTouchEvent consumes it, so it isn't passed on
 * to the parent either.
 */
package org.brirelia.presentation.ui.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * Container that can stop all touches from reaching its children (e.g. while they must not be used).
 */
public class TouchBlocker extends FrameLayout {

    /**
     * Read on each event, so a change applies from the next touch.
     */
    private boolean blockTouches;

    public TouchBlocker(Context context) {
        super(context);
    }

    public TouchBlocker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchBlocker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBlockTouches(boolean blockTouches) {
        this.blockTouches = blockTouches;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return blockTouches || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return blockTouches || super.onTouchEvent(event);
    }
}
