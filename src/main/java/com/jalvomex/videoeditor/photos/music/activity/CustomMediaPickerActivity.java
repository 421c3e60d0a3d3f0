/*
 * Adapts the library media picker to this app's ad setup: ads are prepared with 0, the
 * interstitial check always uses 50 and 5 whatever the arguments, and the ad template is styled
 * and attached.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import androidx.appsupport.madnetwork.widget.FrameAdLayout;
import androidx.appsupport.mediapicker.activity.MediaPickerActivity;

import com.jalvomex.videoeditor.photos.music.R;

import unnamed.AdTemplateStyler;

public class CustomMediaPickerActivity extends MediaPickerActivity {

    @Override
    protected void initAds() {
        prepareAds(0);
    }


    @Override
    public boolean canShowInterstitial(int alwaysShowDelay, int probability) {
        return super.canShowInterstitial(50, 5);
    }

    @Override
    protected void setupAdLayout(FrameAdLayout frameAdLayout) {
        // A null layout falls back to the picker's own ad container; if neither exists, ad setup
        // is skipped.
        if (frameAdLayout == null) {
            frameAdLayout = findViewById(R.id.mp_ad_container);
        }
        if (frameAdLayout != null) {
            AdTemplateStyler.styleTemplate(this, frameAdLayout.getTemplateView(), true);
            attachMonetizeView(frameAdLayout.getMonetizeView());
        }
    }
}
