/*
 * Supplies per-position data that TabIconIndicator loads into each tab's icon.
 */
package com.jalvomex.videoeditor.photos.music.tabindicator;

public interface TabDataProvider {
    Object getTabData(int position);
}
