/*
 * Fills ActivityMainMenu's bound view fields from a root view and later clears them. The
 * constructor looks up each id through ButterKnife's required-view helpers, which throw when a
 * view is absent or, for typed lookups, of another class. unbind nulls the same fields and drops
 * the target.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.jalvomex.videoeditor.photos.music.R;

import butterknife.internal.Utils;

public class ActivityMainMenu_ViewBinding implements Unbinder {
    private ActivityMainMenu target;
    /**
     * Keeps the target so unbind can clear it; a non-null target means the binding is still live.
     */
    public ActivityMainMenu_ViewBinding(ActivityMainMenu target, View source) {
        this.target = target;
        target.imgImageTitle=Utils.findRequiredViewAsType(source,R.id.img_text_title,"field 'imgImageTitle'",ImageView.class);
        // Looked up without a type check because the field is declared as a plain View.
        target.viewUpdateApp=Utils.findRequiredView(source,R.id.ll_update_app,"field 'viewUpdateApp'");
        target.imageAd=Utils.findRequiredViewAsType(source,R.id.ll_image_ads,"field 'imageAd'",ImageView.class);
        target.headerImageView=Utils.findRequiredViewAsType(source,R.id.header_image,"field 'headerImageView'",ImageView.class);
        target.cardJalvoMex=Utils.findRequiredViewAsType(source,R.id.card_video_maker,"field 'cardJalvoMex'",CardView.class);
        target.imgJalvoMex=Utils.findRequiredViewAsType(source,R.id.img_video_maker,"field 'imgJalvoMex'",ImageView.class);
        target.cardMyStudio=Utils.findRequiredViewAsType(source,R.id.card_my_studio,"field 'cardMyStudio'",CardView.class);
        target.imgMyStudio=Utils.findRequiredViewAsType(source,R.id.img_my_studio,"field 'imgMyStudio'",ImageView.class);
        target.llCutVideo=Utils.findRequiredViewAsType(source,R.id.ll_cut_video,"field 'llCutVideo'",LinearLayout.class);
        target.imgCutVideo=Utils.findRequiredViewAsType(source,R.id.img_cut_video,"field 'imgCutVideo'",ImageView.class);
        target.imgAddMusic=Utils.findRequiredViewAsType(source,R.id.img_add_music,"field 'imgAddMusic'",ImageView.class);
        target.llAddMusic=Utils.findRequiredViewAsType(source,R.id.ll_add_music,"field 'llAddMusic'",LinearLayout.class);
        target.llSlowMotion=Utils.findRequiredViewAsType(source,R.id.ll_slow_motion,"field 'llSlowMotion'",LinearLayout.class);
        target.imgSlowMotion=Utils.findRequiredViewAsType(source,R.id.img_slow_motion,"field 'imgSlowMotion'",ImageView.class);
        target.imgSetting=Utils.findRequiredViewAsType(source,R.id.img_setting,"field 'imgSetting'",ImageView.class);
    }

    @Override
    public void unbind() {
        ActivityMainMenu target=this.target;
        // Guards against a second unbind: target is nulled right after this check, so a repeated
        // call sees null and throws.
        if(target==null){
            throw new IllegalStateException("Bindings already cleared.");
        }this.target=null;
        // Every field the constructor assigned is nulled here, so the activity no longer holds its
        // views, and code that reads them after unbind gets null.
        target.imgImageTitle=null;
        target.viewUpdateApp=null;

       target.imageAd=null;
        target.headerImageView=null;
        target.cardJalvoMex=null;
        target.imgJalvoMex=null;
        target.cardMyStudio=null;
        target.imgMyStudio=null;
        target.llCutVideo=null;
        target.imgCutVideo=null;
        target.imgAddMusic=null;
        target.llAddMusic=null;
        target.llSlowMotion=null;
        target.imgSlowMotion=null;
        target.imgSetting=null;
    }
}
