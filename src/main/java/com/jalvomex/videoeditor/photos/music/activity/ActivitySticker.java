/*
 * Shows an IndicatorStickerView, built with the "KEY_INDEX" extra (default 0), under a toolbar
 * with an ad container. Back, from the system or from the toolbar arrow, always finishes with
 * RESULT_OK.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.appsupport.madnetwork.widget.FrameAdLayout;

import com.jalvomex.videoeditor.photos.music.R;
import com.jalvomex.videoeditor.photos.music.tabview.IndicatorStickerView;

import unnamed.AdTemplateStyler;

public class ActivitySticker extends SuperActivity {

    private final View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Back does not call super; it sets RESULT_OK before finish so the caller always receives that
     * code.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bitmap_sticker);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.navigation_text_sticker);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_arrow_back);
        }
        mToolbar.setNavigationOnClickListener(backClickListener);

        int index = 0;
        if (getIntent() != null) {
            // The index is passed to the sticker view's constructor, and 0 is used when no extra
            // is present.
            index = getIntent().getIntExtra("KEY_INDEX", 0);
        }
        LinearLayout contentView = findViewById(R.id.content_view);
        IndicatorStickerView stickerView = new IndicatorStickerView(this, index);
        contentView.addView(stickerView);

        FrameAdLayout frameAdLayout = findViewById(R.id.container_view);
        // When ads are allowed the container gets no shimmer timeout; otherwise it gets the
        // default one, before the template is styled and the monetize view attached.
        if (isAdsAllowed()) {
            frameAdLayout.setNoShimmerTimeout();
        } else {
            frameAdLayout.setDefaultShimmerTimeout();
        }
        AdTemplateStyler.styleTemplate(this, frameAdLayout.getTemplateView(), true);
        attachMonetizeView(frameAdLayout.getMonetizeView());
    }
}
