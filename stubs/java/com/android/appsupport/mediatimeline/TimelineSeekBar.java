/*
 * Stand-in for the maker's timeline widgets (com.android.appsupport.mediatimeline): a bar over
 * 0..totalDurationMs with a selected range (start, end, at least minRangeDurationMs long) and a
 * play position. Dragging the nearest of the three reports the range to the listener with the
 * change code 1 (start moved), 4 (end moved) or 2 (position moved); while the position is dragged
 * getState() is 3. The setters report nothing.
 */
package com.android.appsupport.mediatimeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TimelineSeekBar extends View {

    public interface i {
        void g(a range, int change, int extra);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long totalDurationMs;
    private long minRangeDurationMs;
    private long startMs;
    private long endMs;
    private long positionMs;
    private int state;
    private i listener;

    public TimelineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getState() {
        return state;
    }

    public boolean v() {
        return state != 0;
    }

    public long getStartMs() {
        return startMs;
    }

    public long getEndMs() {
        return endMs;
    }

    public long getRangeDurationMs() {
        return endMs - startMs;
    }

    public void setPositionMs(long ms) {
        positionMs = ms;
        invalidate();
    }

    public void setStartMs(long ms) {
        startMs = ms;
        invalidate();
    }

    public void setEndMs(long ms) {
        endMs = ms;
        invalidate();
    }

    public void setTimeMs(long start, long end) {
        startMs = start;
        endMs = end;
        invalidate();
    }

    public void setMinRangeDurationMs(long ms) {
        minRangeDurationMs = ms;
    }

    public void setTotalDurationMs(long ms) {
        totalDurationMs = ms;
    }

    public void setOnTimelineChanged(i listener) {
        this.listener = listener;
    }

    private long toMs(float x) {
        return getWidth() <= 0 ? 0 : (long) (Math.max(0, Math.min(x, getWidth())) * totalDurationMs / getWidth());
    }

    private float toX(long ms) {
        return totalDurationMs <= 0 ? 0 : (float) ms * getWidth() / totalDurationMs;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        long ms = toMs(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                long toStart = Math.abs(ms - startMs), toEnd = Math.abs(ms - endMs);
                state = Math.abs(ms - positionMs) < Math.min(toStart, toEnd) ? 3 : toStart <= toEnd ? 1 : 4;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (state == 0) return false;
                int change = state == 3 ? 2 : state;
                if (state == 1) {
                    startMs = Math.min(ms, endMs - minRangeDurationMs);
                    positionMs = startMs;
                } else if (state == 4) {
                    endMs = Math.max(ms, startMs + minRangeDurationMs);
                    positionMs = endMs;
                } else {
                    positionMs = Math.max(startMs, Math.min(ms, endMs));
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) state = 0;
                if (listener != null) listener.g(new a(startMs, endMs, positionMs), change, 0);
                invalidate();
                return true;
            default:
                state = 0;
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.rgb(233, 30, 99));
        canvas.drawRect(toX(startMs), 0, toX(endMs), getHeight(), paint);
        paint.setColor(Color.BLACK);
        canvas.drawRect(toX(positionMs) - 2, 0, toX(positionMs) + 2, getHeight(), paint);
    }
}
