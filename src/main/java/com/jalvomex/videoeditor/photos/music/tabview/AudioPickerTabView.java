/*
 * An abstract AbstractTabView type that adds nothing; subclasses still supply fetchData.
 */
package com.jalvomex.videoeditor.photos.music.tabview;

import android.app.Activity;

public abstract class AudioPickerTabView<T> extends AbstractTabView<T> {

    protected AudioPickerTabView(Activity activity) {
        super(activity);
    }
}
