package com.jalvomex.videoeditor.photos.music.widget;

/**
 * Called with the left and right item indices of the changed range.
 */
public interface OnRangeChangedListener {
    void onRangeChanged(int leftItem, int rightItem);
}
