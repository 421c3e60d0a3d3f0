/*
 * A FrameLayout kept square: measuring passes the width spec as both dimensions, so children are
 * measured against a square of that width.
 */
package com.jalvomex.videoeditor.photos.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SquareLayoutView extends FrameLayout {

    public SquareLayoutView(Context context) {
        this(context, null);
    }

    public SquareLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square layout: the height follows the width
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        // getSize ignores the spec mode, so a width spec of 720 pixels gives a 720 by 720 layout
        // whatever height the parent offered.
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }
}
