/*
 * An image view that always measures its height as three quarters of its measured width, giving a
 * 4:3 box whatever height the layout asks for.
 */
package com.jalvomex.videoeditor.photos.music.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CustomImageView extends AppCompatImageView {
    public CustomImageView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // A measured width of 400 gives a height of 300; the int cast drops any fraction, so a
        // width of 401 also gives 300.
        int height = (int) (width * 0.75f);
        setMeasuredDimension(width, height);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
