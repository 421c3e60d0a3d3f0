/*
 * Stand-in for the maker's timeline widgets (com.android.appsupport.mediatimeline): a bar with a
 * start and an end handle over 0..maxDurationMs, kept at least minDurationMs apart. Dragging a
 * handle reports it to the listener; the setters report nothing.
 */
package com.android.appsupport.mediatimeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class TimelineButtonSeekBar extends View {

    public interface c {
        void p(TimelineButtonSeekBar bar, TimelineButton button, int buttonIndex);
    }

    private final TimelineButton[] buttons = {new TimelineButton(), new TimelineButton()};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long minDurationMs;
    private long maxDurationMs;
    private int dragged = -1;
    private c listener;

    public TimelineButtonSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartPositionMs(long ms) {
        buttons[0].positionMs = ms;
        invalidate();
    }

    public void setEndPositionMs(long ms) {
        buttons[1].positionMs = ms;
        invalidate();
    }

    public void setMinDurationMs(long ms) {
        minDurationMs = ms;
    }

    public void setMaxDurationMs(long ms) {
        maxDurationMs = ms;
        buttons[1].positionMs = ms;
        invalidate();
    }

    public void setOnTimelineChanged(c listener) {
        this.listener = listener;
    }

    private long toMs(float x) {
        return getWidth() <= 0 ? 0 : (long) (Math.max(0, Math.min(x, getWidth())) * maxDurationMs / getWidth());
    }

    private float toX(long ms) {
        return maxDurationMs <= 0 ? 0 : (float) ms * getWidth() / maxDurationMs;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        long ms = toMs(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = Math.abs(ms - buttons[0].positionMs) <= Math.abs(ms - buttons[1].positionMs) ? 0 : 1;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (dragged < 0) return false;
                if (dragged == 0) {
                    buttons[0].positionMs = Math.min(ms, buttons[1].positionMs - minDurationMs);
                } else {
                    buttons[1].positionMs = Math.max(ms, buttons[0].positionMs + minDurationMs);
                }
                if (listener != null) listener.p(this, buttons[dragged], dragged);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) dragged = -1;
                invalidate();
                return true;
            default:
                dragged = -1;
                return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.rgb(255, 87, 34));
        canvas.drawRect(toX(buttons[0].positionMs), 0, toX(buttons[1].positionMs), getHeight(), paint);
    }
}
