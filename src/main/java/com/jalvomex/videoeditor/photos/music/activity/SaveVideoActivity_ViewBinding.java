/*
 * ButterKnife binding for SaveVideoActivity: the constructor fills its three view fields from
 * source, and unbind clears them.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.jalvomex.videoeditor.photos.music.R;

import butterknife.internal.Utils;

public class SaveVideoActivity_ViewBinding implements Unbinder {
    private SaveVideoActivity target;

    public SaveVideoActivity_ViewBinding(SaveVideoActivity target, View source) {
        this.target = target;
        // findRequiredViewAsType throws when a view is missing, naming the field in its message.
        target.textProgress = Utils.findRequiredViewAsType(source, R.id.text_progress, "field 'textProgress'", TextView.class);
        target.progressCustom = Utils.findRequiredViewAsType(source, R.id.progress_custom, "field 'progressCustom'", NumberProgressBar.class);
        target.imgStop = Utils.findRequiredViewAsType(source, R.id.img_stop, "field 'imgStop'", ImageView.class);
    }

    @Override
    public void unbind() {
        SaveVideoActivity boundTarget = this.target;
        if (boundTarget == null) {
            return;
        }
        // Clearing target first makes any second unbind return early.
        this.target = null;
        boundTarget.textProgress = null;
        boundTarget.progressCustom = null;
        boundTarget.imgStop = null;
    }
}
