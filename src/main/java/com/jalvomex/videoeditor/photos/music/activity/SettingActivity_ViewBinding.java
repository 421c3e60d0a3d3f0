/*
 * Generated view binding for SettingActivity. The constructor copies the toolbar and version label
 * from the layout into the activity's fields. unbind clears them again.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;

import com.jalvomex.videoeditor.photos.music.R;

import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tvVersionApp = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersionApp'", TextView.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // The first unbind nulls target, so a second call fails here instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.tvVersionApp = null;
  }
}
