/*
 * Selects the non-rounded trim style of its parent view, which is the line track with a stroked
 * paint and the smaller handle drawable. All dragging and time mapping stay in the parent.
 */
package com.jalvomex.videoeditor.photos.music.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.jalvomex.videoeditor.photos.music.R;

@SuppressWarnings("unused")
public class TrimAudioView extends TrimView {

    public TrimAudioView(Context context) {
        this(context, null);
    }

    public TrimAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrimAudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TrimAudioView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Read during the parent's construction and again on every draw and size change, so this
     * constant alone picks the line style.
     */
    @Override
    public boolean isRoundedStyle() {
        return false;
    }

    @Override
    public int getHandleDrawableRes() {
        return R.drawable.ic_rect_drag_mp3_18dp;
    }


}
