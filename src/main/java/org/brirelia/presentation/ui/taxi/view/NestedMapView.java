/*
 * Keeps a scrolling ancestor from taking over a map gesture. Touch dispatch claims the gesture
 * when the first finger goes down and releases it on lift or cancel, before the map handles each
 * event.
 */
package org.brirelia.presentation.ui.taxi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

import com.google.android.gms.maps.MapView;

/**
 * Map view placed inside a scrolling parent: while the user drags the map, the parent does not scroll.
 */
public class NestedMapView extends MapView {

    private ViewParent viewParent;

    public NestedMapView(Context context) {
        super(context);
    }

    public NestedMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The scrolling parent that must leave the map's gestures alone. */
    public void setViewParent(ViewParent viewParent) {
        this.viewParent = viewParent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // An injected parent takes priority over getParent, so a caller can name the ancestor to
        // notify; ViewGroup passes the request up the chain anyway.
        ViewParent parent = viewParent != null ? viewParent : getParent();
        if (parent != null) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // From the first touch the ancestor stops intercepting, so vertical drags on
                    // the map pan the map instead of scrolling the page.
                    parent.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Releasing on up or cancel hands later gestures outside the map back to the
                    // scrolling parent.
                    parent.requestDisallowInterceptTouchEvent(false);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
