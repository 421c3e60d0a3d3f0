package com.jalvomex.videoeditor.photos.music.activity;

import androidx.appsupport.madnetwork.widget.FrameAdLayout;
import androidx.appsupport.mediapicker.activity.OptionPickerActivity;

import unnamed.AdLoader;

/**
 * Storage browser using this app's banner loader.
 */
public class CustomOptionPickerActivity extends OptionPickerActivity {

    @Override
    protected void showAd(FrameAdLayout adContainer) {
        if (adContainer != null) {
            AdLoader.loadBanner(this, adContainer.getTemplateView(), true);
            attachMonetizeView(adContainer.getMonetizeView());
        }
    }
}
