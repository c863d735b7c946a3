/*
 * Draws a horizontal track with two round thumbs and lets the user drag them to pick a sub-range
 * between the absolute bounds. The selection is held as two fractions in 0..1, with normalizedMin
 * never above normalizedMax. normalize and toValue convert between fractions and T, while toScreen
 * and toNormalized convert between fractions and pixel x positions. A touch-down picks the nearer
 * thumb and later moves drag it. The listener hears the values on release, or on every step when
 * notifyWhileDragging is set; the setters only redraw.
 */
package org.brirelia.presentation.ui.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar with two thumbs that selects a range between an absolute minimum and maximum.
 *
 * @param <T> the number type of the values (Integer, Long, Float or Double)
 */
public class RangeSeekBar<T extends Number> extends View {

    /** Told when the selected range changes. */
    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    private static final int THUMB_RADIUS_DP = 12;
    private static final int LINE_HEIGHT_DP = 4;

    /**
     * Kept only for its runtime class, which toValue uses to choose the boxed type it returns.
     */
    private final T absoluteMin;
    private final double absoluteMinValue;
    private final double absoluteMaxValue;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private double normalizedMin = 0d;
    private double normalizedMax = 1d;
    /**
     * Which thumb is being dragged: true for the min thumb, false for the max thumb, null when no
     * drag is under way.
     */
    private Boolean pressedMinThumb;
    private boolean notifyWhileDragging;
    private OnRangeSeekBarChangeListener<T> listener;

    public RangeSeekBar(T absoluteMin, T absoluteMax, Context context) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMinValue = absoluteMin.doubleValue();
        this.absoluteMaxValue = absoluteMax.doubleValue();
        this.density = context.getResources().getDisplayMetrics().density;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    /** Whether the listener hears of every move of a thumb, not only when it is let go. */
    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setSelectedMinValue(T value) {
        // Clamped to the current max, so order matters: with a selection of 0..0.3, setting min to
        // 0.5 gives 0.3, so to move the whole range up, set the max first.
        normalizedMin = Math.min(normalize(value), normalizedMax);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        normalizedMax = Math.max(normalize(value), normalizedMin);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the offered width, or 200 dp when the parent leaves it open; the height is one
        // thumb diameter plus vertical padding, e.g. 24 dp at density 2 gives 48 px.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? (int) (200 * density) : MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (2 * THUMB_RADIUS_DP * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float lineHalf = LINE_HEIGHT_DP * density / 2f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        canvas.drawRect(toScreen(0d), centerY - lineHalf, toScreen(1d), centerY + lineHalf, paint);

        paint.setColor(Color.rgb(0x33, 0xB5, 0xE5));
        canvas.drawRect(toScreen(normalizedMin), centerY - lineHalf, toScreen(normalizedMax), centerY + lineHalf, paint);

        float radius = THUMB_RADIUS_DP * density;
        canvas.drawCircle(toScreen(normalizedMin), centerY, radius, paint);
        canvas.drawCircle(toScreen(normalizedMax), centerY, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        double touched = toNormalized(event.getX());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The nearest thumb wins and a tie goes to the min thumb, except when both
                // coincide and the touch lies to their right: with both at 0.5, a touch at 0.7
                // takes the max thumb and one at 0.3 the min thumb. Without this, thumbs stacked
                // at 0 could never be pulled apart.
                pressedMinThumb = Math.abs(touched - normalizedMin) <= Math.abs(touched - normalizedMax)
                        && !(normalizedMin == normalizedMax && touched > normalizedMax);
                setPressed(true);
                // Keeps scrolling parents from taking over the gesture mid-drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                move(touched);
                if (notifyWhileDragging) notifyListener();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedMinThumb == null) return false;
                move(touched);
                if (notifyWhileDragging) notifyListener();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedMinThumb == null) return false;
                move(touched);
                // Clearing the thumb ends the drag; release always notifies, whatever
                // notifyWhileDragging says.
                pressedMinThumb = null;
                setPressed(false);
                notifyListener();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void move(double touched) {
        if (pressedMinThumb) {
            // Each thumb is clamped by the other, so they can meet but never cross.
            normalizedMin = Math.max(0d, Math.min(touched, normalizedMax));
        } else {
            normalizedMax = Math.min(1d, Math.max(touched, normalizedMin));
        }
        invalidate();
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, toValue(normalizedMin), toValue(normalizedMax));
        }
    }

    private float padding() {
        return THUMB_RADIUS_DP * density;
    }

    private float toScreen(double normalized) {
        // Example: width 400 px at density 2 gives padding 24 and a 352 px track, so 0.5 maps to
        // 24 + 176 = 200.
        return (float) (padding() + normalized * (getWidth() - 2 * padding()));
    }

    private double toNormalized(float screenX) {
        float width = getWidth() - 2 * padding();
        // Before layout the width is zero, and this avoids dividing by zero or by a negative
        // track.
        if (width <= 0) return 0d;
        return Math.max(0d, Math.min(1d, (screenX - padding()) / width));
    }

    private double normalize(T value) {
        // Equal bounds would divide by zero, so every value maps to 0; with bounds 0..100, 25
        // gives 0.25 and 150 is clamped to 1.
        if (absoluteMaxValue == absoluteMinValue) return 0d;
        double normalized = (value.doubleValue() - absoluteMinValue) / (absoluteMaxValue - absoluteMinValue);
        return Math.max(0d, Math.min(1d, normalized));
    }

    @SuppressWarnings("unchecked")
    private T toValue(double normalized) {
        double value = absoluteMinValue + normalized * (absoluteMaxValue - absoluteMinValue);
        // Integer and Long are rounded: bounds 0..10 and fraction 0.26 give 2.6, returned as 3.
        // Float is not rounded, and any other type yields a Double.
        if (absoluteMin instanceof Integer) return (T) Integer.valueOf((int) Math.round(value));
        if (absoluteMin instanceof Long) return (T) Long.valueOf(Math.round(value));
        if (absoluteMin instanceof Float) return (T) Float.valueOf((float) value);
        return (T) Double.valueOf(value);
    }
}
