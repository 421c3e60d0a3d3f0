package com.jalvomex.videoeditor.photos.music.tabview;

public abstract class AudioPickerTabView<T> extends AbstractTabView<T> {

    /**
     * No activity is passed up, so the activity field is null here.
     */
    protected AudioPickerTabView() {
        super( null);
    }
}
