/*
 * Draws a horizontal trim track with two draggable handles and maps their pixel positions to a
 * start and end time within a duration. On layout, onSizeChanged loads the handle bitmap, places
 * both handles at the track ends and fixes the track width. Touch handling moves and clamps the
 * handles, reports positions to an OnTrimListener as they change, and stores the final times when
 * the gesture ends. The setters map times back to handle positions. Both styles share one Paint,
 * whose stroke setup is chosen once at construction by isRoundedStyle.
 */
package com.jalvomex.videoeditor.photos.music.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.jalvomex.videoeditor.photos.music.R;

public class TrimView extends View {

    private Paint paint;

    private int secondaryColor;
    private int primaryColor;

    private boolean startDragging;
    private boolean endDragging;

    private PointF startHandle;
    private PointF endHandle;
    private float handleWidth;
    private float handleHeight;
    private Bitmap handleBitmap;
    private RectF highlightRect;
    /**
     * Replaced in initView with 4dp in pixels; the line style also uses it as the stroke width.
     */
    private float cornerRadius = 4;

    /**
     * Clamp bounds for the handles' left edges. minStartX and maxEndX are set at layout, while
     * maxStartX and minEndX are recomputed on each ACTION_DOWN from the other handle so the two
     * stay at least one handle width apart.
     */
    private float minStartX, maxStartX, minEndX, maxEndX;

    /**
     * Touch x of the last handled event; each move applies only the difference from it.
     */
    private float lastTouchX;

    /**
     * Usable track in pixels: the view width minus both handle widths. Handle positions are
     * divided by it to get a percentage.
     */
    private float trackWidth;

    /**
     * Times are in whatever units the caller passes to setDuration; the defaults give a range of
     * 0..100.
     */
    private float duration = 100;
    private float durationStart = 0;
    private float durationEnd = 100;

    private OnTrimListener trimListener;
    /**
     * x is in window coordinates at the handle's center; y is the view's top in the window.
     */
    public interface OnTrimListener {
        void onTrimStart(View view, int x, int y, float start, boolean leftHandle);
        void onTrimProgress(View view, int x, int y, float end, boolean leftHandle);
        void onTrimEnd(float start, float end, boolean leftHandle);
    }
    public float getDuration() {
        return duration;
    }
    public float getDurationEnd() {
        return durationEnd;
    }
    public float getDurationStart() {
        return durationStart;
    }

    public TrimView(Context context) {
        this(context, null);
    }
    public TrimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public TrimView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }
    public TrimView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context);
    }

    /**
     * Called from both base constructors, so isRoundedStyle here already runs a subclass override.
     */
    private void initView(Context context) {
        highlightRect = new RectF();
        cornerRadius = 4;
        duration = 100;
        durationStart = 0;
        durationEnd = 100;
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        this.cornerRadius = 4 * metrics.density;
        this.secondaryColor = ContextCompat.getColor(context, R.color.colorSecond);
        this.primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
        // The line style draws strokes, so the paint gets a stroke as wide as the corner radius;
        // the rounded style keeps the default fill.
        if (!isRoundedStyle()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(cornerRadius);
        }
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Once a handle is grabbed, the parent is asked not to intercept the gesture, so a scrolling
     * container does not take over the drag.
     */
    private void disallowParentIntercept() {
        if (startDragging || endDragging) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * Hit test on the handle's bitmap box: strict bounds horizontally, with 20 pixels of slack
     * above and below the handle.
     */
    private boolean isTouchingHandle(float x, float y, PointF handle) {
        return  (x < (handle.x + handleWidth) &&
                x > (handle.x)) && (y < (handle.y + handleHeight + 20) &&
                y > handle.y - 20);
    }
    public boolean isRoundedStyle() {
        return true;
    }
    public int getHandleDrawableRes() {
        return R.drawable.ic_rect_drag_mp3_24dp;
    }
    /**
     * Returns the fallback resource when the drawable is missing or has no intrinsic size, the
     * wrapped bitmap of a BitmapDrawable, or else the drawable rasterized at its intrinsic size.
     * Any failure yields null, which leaves the handle size at zero and skips drawing the handles.
     */
    private Bitmap loadHandleBitmap(Context context, int resId) {
        try {
            Drawable drawable = ContextCompat.getDrawable(context, resId);
            if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                return BitmapFactory.decodeResource(getResources(), R.drawable.ic_rect_drag_mp3_24dp);
            }
            if (drawable instanceof BitmapDrawable) {
                final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null) {
                    return bitmap;
                }
            }
            final Bitmap bitmap = Bitmap.createBitmap(
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Draws the highlight background if it still exists, then the selected band between the two
     * handle centers over the handles' vertical span, then the handle bitmaps on top.
     */
    private void drawRectStyle(Canvas canvas, float width, float height) {
        float paddingLeft = startHandle.x + handleWidth / 2;
        float paddingTop = (height - handleHeight) / 2;

        float paddingRight = endHandle.x + handleWidth / 2;
        float paddingBottom = height - paddingTop;

        // draw a background rect
        paint.setColor(secondaryColor);
        if (highlightRect != null) {
            canvas.drawRoundRect(highlightRect, cornerRadius, cornerRadius, paint);
        }

        paint.setColor(primaryColor);
        canvas.drawRect(paddingLeft, paddingTop, paddingRight, paddingBottom, paint);

        if (handleBitmap != null && !handleBitmap.isRecycled()) {
            canvas.drawBitmap(handleBitmap, startHandle.x, startHandle.y, null);
            canvas.drawBitmap(handleBitmap, endHandle.x, endHandle.y, null);
        }

    }
    /**
     * Draws a full-width line at mid height, then the selected segment between the handle centers
     * over it, then the handles.
     */
    private void drawLineStyle(Canvas canvas, float width, float height) {
        float paddingLeft = startHandle.x + handleWidth / 2;
        float paddingRight = endHandle.x + handleWidth / 2;
        paint.setColor(secondaryColor);
        canvas.drawLine(0, height / 2, width, height / 2, paint);

        paint.setColor(primaryColor);
        canvas.drawLine(paddingLeft, height / 2, paddingRight, height / 2, paint);

        if (handleBitmap != null && !handleBitmap.isRecycled()) {
            canvas.drawBitmap(handleBitmap, startHandle.x, startHandle.y, null);
            canvas.drawBitmap(handleBitmap, endHandle.x, endHandle.y, null);
        }
    }

    /**
     * The background goes away for good, since onSizeChanged only updates an existing rect and
     * never creates one.
     */
    public void clearHighlight() {
        highlightRect = null;
        invalidate();
    }
    public void notifyHandleMoved(int x, float time, boolean leftHandle) {
        dispatchTrimEvent(false, x, time, leftHandle);
    }
    /**
     * Converts the handle's view x to window coordinates at the handle center. For example, a view
     * at window x 40 with a handle at 100 that is 25 pixels wide gives 40 + 100 + 12 = 152,
     * because the cast comes before the integer halving.
     */
    public void dispatchTrimEvent(boolean trimStart, int x, float time, boolean leftHandle) {
        int[] location = new int[2];
        getLocationInWindow(location);
        if (trimListener != null) {
            if (trimStart) {
                trimListener.onTrimStart(this, x + location[0] + (int)handleWidth / 2, location[1], time, leftHandle);
            } else {
                trimListener.onTrimProgress(this, x + location[0] + (int)handleWidth / 2, location[1], time, leftHandle);
            }
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isRoundedStyle()) {
            drawRectStyle(canvas, getWidth(), getHeight());
        } else {
            drawLineStyle(canvas, getWidth(), getHeight());
        }
    }

    /**
     * The bitmap is loaded only once, so the handle size is known before the handles are placed.
     * Each size change puts both handles back at the track ends, vertically centred. For example,
     * w 300 with 20-pixel handles gives handles at 0 and 280 and a track width of 260.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            if (handleBitmap == null) {
                handleBitmap = loadHandleBitmap(getContext(), getHandleDrawableRes());
                if (handleBitmap != null) {
                    handleWidth = handleBitmap.getWidth();
                    handleHeight = handleBitmap.getHeight();
                }
            }
        } catch (Throwable ignored) {}

        float rectTop = (h - handleHeight) / 2;
        float rectBottom = h - rectTop;

        startHandle = new PointF(0, rectTop);
        endHandle = new PointF(w - handleWidth, rectTop);
        minStartX = startHandle.x;
        maxEndX = endHandle.x;

        trackWidth = w - 2 * handleWidth;

        // The background spans the handles' height and the full width from x 1.
        if (isRoundedStyle() && highlightRect != null) {
            highlightRect.set(1, rectTop, w, rectBottom);
        }
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getActionMasked()) {
            // Both handles may be hit when they overlap, and the move branch then picks one. The
            // down event is consumed only when a handle is grabbed, so touches elsewhere go to
            // other views.
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                if (isTouchingHandle(event.getX(), event.getY(), startHandle)) {
                    startDragging = true;
                    // The start handle may go no further right than one handle width before the
                    // end handle's current position.
                    maxStartX = endHandle.x - handleWidth;
                    // The start time is the left edge divided by the track width. For example, x
                    // 65 on a 260 track with duration 200 is 25 percent, which gives 50.
                    dispatchTrimEvent(true,
                            (int) (startHandle.x), interpolate(startHandle.x / trackWidth * 100, 0, duration), true);
                }
                if (isTouchingHandle(event.getX(), event.getY(), endHandle)) {
                    endDragging = true;
                    minEndX = startHandle.x + handleWidth;
                    // The end time subtracts one handle width, because the end handle's left edge
                    // ranges from handleWidth to handleWidth plus trackWidth. At 280 with 20-pixel
                    // handles and a 260 track, that is 100 percent, the full duration.
                    dispatchTrimEvent(true, (int) endHandle.x,
                            interpolate((endHandle.x - handleWidth) / trackWidth * 100, 0, duration), false);
                }
                disallowParentIntercept();
                if (startDragging || endDragging) {
                    invalidate();
                    return true;
                } else {
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                float deltaX = event.getX() - lastTouchX;
                // both handles overlap: pick the one matching the drag direction
                if (startDragging && endDragging) {
                   // With no horizontal change, both flags stay set and both handles move by zero.
                   if (deltaX > 0) {
                       endDragging = true;
                       startDragging = false;
                   } else if (deltaX < 0) {
                       startDragging = true;
                       endDragging = false;
                   }
                }
                if (startDragging) {
                    startHandle.x += deltaX;
                    // Clamped between the layout's left edge and the bound set on ACTION_DOWN.
                    if (startHandle.x <= minStartX) {
                        startHandle.x = minStartX;
                    }
                    if (startHandle.x >= maxStartX) {
                        startHandle.x = maxStartX;
                    }
                    // lastTouchX is updated only while a handle moves, so the next delta is
                    // measured from this event.
                    lastTouchX = event.getX();
                    notifyHandleMoved((int) startHandle.x,
                            interpolate(startHandle.x / trackWidth * 100, 0, duration), true);
                }

                if (endDragging) {
                    endHandle.x += deltaX;
                    // Keeps the end handle at least one handle width right of where the start
                    // handle was on ACTION_DOWN, and no further right than its layout position.
                    if (endHandle.x <= minEndX) {
                        endHandle.x = minEndX;
                    } else if (endHandle.x >= maxEndX) {
                        endHandle.x = maxEndX;
                    }
                    lastTouchX = event.getX();
                    notifyHandleMoved((int) endHandle.x,
                            interpolate((endHandle.x - handleWidth) / trackWidth * 100, 0, duration), false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // Times are stored only here, and only when a handle was grabbed. leftHandle is false
            // after an end-handle drag.
            case MotionEvent.ACTION_UP:
                if (startDragging || endDragging) {
                    final float newStart = interpolate(startHandle.x / trackWidth * 100, 0, duration);
                    final float newEnd = interpolate((endHandle.x - handleWidth) / trackWidth * 100, 0, duration);
                    durationStart = newStart;
                    durationEnd = newEnd;
                    if (trimListener != null) {
                        // startDragging is still true here only if the start handle was the one
                        // dragged, and that value becomes leftHandle.
                        trimListener.onTrimEnd(newStart, newEnd, startDragging);
                    }
                }
                // Both flags are reset on every up or cancel, so a new gesture must hit a handle
                // again.
                startDragging = false;
                endDragging = false;
                break;
        }

        // Every event except a missed ACTION_DOWN is consumed and triggers a redraw.
        invalidate();
        return true;
    }

    /**
     * Linear map from a 0..100 percentage onto start..end.
     */
    private float interpolate(float percent, float start, float end) {
        return start + percent * (end - start) / 100;
    }
    /**
     * A new duration resets the selection to the whole range and moves both handles back to the
     * ends. Passing the same duration changes nothing, and before layout only the stored values
     * change because the handles do not exist yet.
     */
    public void setDuration(float duration) {
        if (duration != this.duration) {
            this.duration = duration;
            this.durationStart = 0;
            this.durationEnd = duration;

            if (startHandle != null) {
                startHandle.x = 0;
                startHandle.y = (getHeight() - handleHeight) / 2;
            }
            if (endHandle != null) {
                endHandle.x = getWidth() - handleWidth;
                endHandle.y = (getHeight() - handleHeight) / 2;
            }
            final boolean shouldInvalidate = startHandle != null || endHandle != null;
            if (shouldInvalidate) {
                invalidate();
            }
        }
    }
    /**
     * Inverse of the end-time mapping: end 100 of 200 on a 260 track with 20-pixel handles puts
     * the left edge at 150. Only the handle moves; getDurationEnd keeps the value stored by the
     * last gesture or by setDuration.
     */
    public void setDurationEnd(float durationEnd) {
        if (endHandle != null) {
            endHandle.x = (durationEnd / duration) * trackWidth + handleWidth;
            invalidate();
        }
    }
    /**
     * Inverse of the start-time mapping: start 50 of 200 on a 260 track gives x 65. Nothing
     * happens before layout.
     */
    public void setDurationStart(float durationStart) {
        if (startHandle != null) {
            startHandle.x = durationStart / duration * trackWidth;
            invalidate();
        }
    }
    public void setOnTrimListener(OnTrimListener trimTimeListener) {
        this.trimListener = trimTimeListener;
    }

    /**
     * Places both handles from the given times, using the same mappings as the two setters without
     * clamping, and redraws once.
     */
    public void setTime(float newStart, float newEnd) {
        if (startHandle != null) {
            startHandle.x = newStart / duration * trackWidth;
        }
        if (endHandle != null) {
            endHandle.x = newEnd / duration * trackWidth + handleWidth;
        }
        final boolean shouldInvalidate = startHandle != null || endHandle != null;
        if (shouldInvalidate) {
            invalidate();
        }
    }
}
