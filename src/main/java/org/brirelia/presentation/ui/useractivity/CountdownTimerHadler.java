/*
 * Shows a countdown in minutes and seconds on a TextView, in red while running, by posting a
 * Runnable to a Handler every interval milliseconds. The Handler is created only in start, and
 * both cancel and the repost in update go through it. The tag read from the TextView gates start
 * and update, so a view with no tag is never timed. cancel clears the text, turns it black and
 * marks the timer cancelled. update rebinds the timer to another TextView with a new remaining
 * time, and resumes posting if the timer had been cancelled.
 */
package org.brirelia.presentation.ui.useractivity;

import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

public class CountdownTimerHadler {
    private long remainigTime;
    private long interval;
    private Object tag;
    private TextView textView;

    private Handler handler;
    private boolean isCancelled;


    public CountdownTimerHadler(final long remainigTime, final long interval, final TextView textView) {
        this.remainigTime   = remainigTime;
        this.interval       = interval;
        this.tag            = textView.getTag();
        this.textView       = textView;
        textView.setTextColor(Color.RED);
    }

    public void start() {
        if (tag == null) return;
        updateText();
        handler = new Handler();
        handler.postDelayed(callback, interval);
        Log.e(getClass().getName(), "Timer started for : " + remainigTime + " - " + tag);
    }

    public void cancel() {
        Log.e(getClass().getName(), "cancel timer");
        handler.removeCallbacks(callback);
        textView.setText("");
        textView.setTextColor(Color.BLACK);
        isCancelled = true;
    }

    /**
     * Each tick subtracts interval and redraws, and reposts only while the remaining time is still
     * zero or more. With 2500 and 1000 the ticks show 0:01, then 0:00, then at -500 show 0:00
     * again and stop, because -500 / 1000 truncates to 0.
     */
    private Runnable callback = new Runnable() {
        @Override
        public void run() {
            if (isCancelled) return;
            remainigTime -= interval;
            updateText();
            if (remainigTime >= 0) {
                handler.postDelayed(callback, interval);
            }
            isCancelled = false;
        }
    };

    /**
     * Integer division drops the leftover milliseconds, so 125999 ms becomes 125 s, which is
     * minutes 2 and seconds 5, shown as "2:05".
     */
    private void updateText() {
        int minutes = (int) ((remainigTime / 1000) / 60);
        int seconds = (int) ((remainigTime / 1000) - (minutes * 60));
        textView.setText(String.format("%d:%02d", minutes, seconds));
        textView.setTextColor(Color.RED);
        Log.e(getClass().getName(), "updateText : " + String.format("%d:%02d", minutes, seconds) + " - " + tag);
    }

    /**
     * A view with no tag leaves the timer unchanged. The log runs before the assignments, so it
     * prints the old remaining time.
     */
    public void update(final TextView textView, final long remainigTime) {
        if (textView.getTag() == null) return;
        Log.e(getClass().getName(), "Timer updated for : " + this.remainigTime + " - " + tag);
        this.textView       = textView;
        this.textView.setTextColor(Color.RED);
        this.tag            = textView.getTag();
        this.remainigTime   = remainigTime;
        updateText();
        if (isCancelled) {
            isCancelled = false;
            handler.postDelayed(callback, interval);
        }

    }
}
