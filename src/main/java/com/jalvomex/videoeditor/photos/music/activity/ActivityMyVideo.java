/*
 * Shows the saved-video list under a toolbar and adjusts back navigation to how the screen was
 * opened. onCreate reads from_notify, sets up the toolbar with a back arrow and adds a
 * MyVideoTabView to the content layout. The toolbar arrow and the share screen's home result both
 * go through onBackPressed.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.jalvomex.videoeditor.photos.music.R;
import com.jalvomex.videoeditor.photos.music.tabview.MyVideoTabView;

/**
 * My Studio: the saved videos (MyVideoTabView). Opened from the main menu, or from the "saved"
 * notification (from_notify), in which case leaving lands on the main menu.
 */
public class ActivityMyVideo extends SuperActivity {

    /**
     * True when from_notify was set; going back then starts the main menu first.
     */
    private boolean fromNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_video);
        fromNotification = getIntent().getBooleanExtra("from_notify", false);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.navigation_text_my_studio);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_arrow_back);
        }
        // The arrow takes the same path as the system back key, so the notification rule applies
        // to both.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        LinearLayout contentView = findViewById(R.id.content_view);
        contentView.addView(new MyVideoTabView(this));
    }

    @Override
    public void onBackPressed() {
        if (fromNotification) {
            // The main menu is started before super.onBackPressed finishes this screen, so leaving
            // a notification-opened screen ends on the main menu.
            startActivity(new Intent(this, ActivityMainMenu.class));
        }
        super.onBackPressed();
    }

    /**
     * The share screen's home action (1005, RESULT_OK) closes My Studio too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result leaves the screen as it is.
        if (requestCode == 1005 && resultCode == RESULT_OK) {
            onBackPressed();
        }
    }
}
