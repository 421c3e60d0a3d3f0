package com.jalvomex.videoeditor.photos.music.widget;

/**
 * Called with the code of the navigation panel whose item was tapped and the item's value.
 */
public interface OnNavigationItemListener {
    void onNavigationItemSelected(int type, int value);
}
