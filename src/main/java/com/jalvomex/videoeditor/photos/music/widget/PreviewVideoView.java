/*
 * Draws one frame from the shared PhotoRenderer into a square view. setFrame picks the frame and
 * requests a redraw, and onDraw hands the canvas and frame index to the renderer. onMeasure sizes
 * the view from the width alone and passes that size on to the renderer.
 */
package com.jalvomex.videoeditor.photos.music.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import unnamed.PhotoRenderer;

public class PreviewVideoView extends View {

    private PhotoRenderer renderer;
    /**
     * -1 suppresses drawing; initView sets it to 0.
     */
    private int frameIndex = -1;

    public PreviewVideoView(Context context) {
        this(context, null);
    }

    public PreviewVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PreviewVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Makes sure onDraw runs for this view.
        setWillNotDraw(false);
        frameIndex = 0;
        renderer = PhotoRenderer.getInstance();
    }

    public void setFrame(int frame) {
        frameIndex = frame;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A negative frame from setFrame skips drawing entirely.
        if (renderer != null && frameIndex > -1) {
            renderer.draw(canvas, frameIndex);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square view: the height follows the width
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // getSize ignores the spec mode, so a width spec of 1080 pixels gives a 1080 by 1080 view.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
        if (renderer != null) {
            // The renderer gets the new square size on every measure pass.
            renderer.setViewSize(size, size);
        }
    }
}
