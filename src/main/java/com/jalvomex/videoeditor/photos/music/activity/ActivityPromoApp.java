/*
 * Shows a PromoAppTabView under a toolbar whose back arrow acts like the back key.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.jalvomex.videoeditor.photos.music.R;
import com.jalvomex.videoeditor.photos.music.tabview.PromoAppTabView;

/**
 * The promoted apps on a screen of their own, as the main menu's drawer shows them.
 */
public class ActivityPromoApp extends SuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo_app);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is used without a null check; it relies on the toolbar having been
        // set as the action bar just above.
        getSupportActionBar().setTitle(R.string.label_promo_app);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        ((LinearLayout) findViewById(R.id.content_view)).addView(new PromoAppTabView(this, false));
    }
}
