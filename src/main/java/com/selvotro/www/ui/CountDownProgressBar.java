/*
 * Draws a countdown ring that drains clockwise from the top and shows the whole seconds left. A
 * main-thread Handler reposts the tick every 100 ms. Each tick subtracts the real uptime elapsed
 * rather than assuming 100 ms, so late ticks keep the count accurate. onPause banks the elapsed
 * time and stops the ticks, and onResume restarts them. finish clears the listener, so it fires at
 * most once per setDuration and a later resume cannot restart the count.
 */
package com.selvotro.www.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that empties over the given duration, showing the seconds left, then calls its finish
 * listener once.
 */
public class CountDownProgressBar extends View {
    private static final int TICK_MS = 100;
    /**
     * Using the main looper means invalidate and the finish listener run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int duration;
    private long remaining;
    private long lastTick;
    private boolean running;
    private OnFinishListener listener;
    /**
     * Once remaining reaches zero or below, the tick calls finish and stops reposting. Until then
     * each run redraws the view and queues itself again.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            count();
            if (remaining <= 0) {
                finish();
            } else {
                invalidate();
                handler.postDelayed(this, TICK_MS);
            }
        }
    };

    public interface OnFinishListener {
        void onFinish();
    }

    public CountDownProgressBar(Context context) {
        super(context);
    }

    public CountDownProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts counting down duration ms. */
    public void setDuration(int duration, OnFinishListener listener) {
        this.duration = duration;
        this.remaining = duration;
        this.listener = listener;
        // Cancelling any pending tick and clearing running lets onResume start one fresh chain.
        // Calling setDuration twice therefore never leaves two ticks running.
        handler.removeCallbacks(tick);
        running = false;
        onResume();
    }

    /** Ends the count now and calls the finish listener, if it has not been called yet. */
    public void finish() {
        handler.removeCallbacks(tick);
        running = false;
        remaining = 0;
        invalidate();
        OnFinishListener l = listener;
        listener = null;
        if (l != null) {
            l.onFinish();
        }
    }

    public void onPause() {
        // The time since the last tick is counted before stopping, so time spent paused is not
        // deducted. For example, a pause 40 ms after a tick with 3000 ms left leaves 2960.
        if (running) {
            count();
            running = false;
            handler.removeCallbacks(tick);
        }
    }

    public void onResume() {
        // A null listener means finish has already run or no duration was set, so resume does
        // nothing.
        if (!running && listener != null) {
            running = true;
            // lastTick is reset to now, so the paused gap is never subtracted by the next count.
            lastTick = SystemClock.uptimeMillis();
            handler.postDelayed(tick, TICK_MS);
        }
    }

    private void count() {
        long now = SystemClock.uptimeMillis();
        remaining -= now - lastTick;
        lastTick = now;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The ring fits the smaller side of the view. It is inset by a tenth of that side, which
        // is also the stroke width, so the stroke stays inside the view.
        float size = Math.min(getWidth(), getHeight());
        float stroke = size / 10;
        oval.set(stroke, stroke, size - stroke, size - stroke);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawOval(oval, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.WHITE);
        if (duration > 0) {
            // The sweep is the share of time left, starting at the top (-90 degrees). For example,
            // a duration of 5000 with 2500 remaining draws 180 degrees.
            canvas.drawArc(oval, -90, 360f * Math.max(remaining, 0) / duration, false, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / 2.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        // The seconds round up: 2001 ms shows 3, 2000 shows 2, and 0 shows 0. The y offset centres
        // the text vertically using its ascent and descent.
        canvas.drawText(String.valueOf((Math.max(remaining, 0) + 999) / 1000), size / 2,
                size / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
