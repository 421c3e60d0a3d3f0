/*
 * Base class for a tab page that loads a list off the UI thread and then shows either the
 * subclass's content or a retry button. getData shows a spinner and starts a DataLoader thread
 * that calls fetchData. If the activity is still valid, the result goes back on the UI thread to
 * showTabs, or to showRetry when the list is null or empty or fetchData threw. The retry button
 * calls getData again, so the cycle can repeat. Subclasses call getData, implement fetchData and
 * extend showTabs, which clears the view first.
 */
package com.jalvomex.videoeditor.photos.music.tabview;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jalvomex.videoeditor.photos.music.R;

import java.util.ArrayList;

import unnamed.NetworkUtils;
import unnamed.ViewHelper;

public abstract class AbstractTabView<T> extends LinearLayout {

    protected Activity activity;

    private class DataLoader implements Runnable {
        /**
         * Stays null when fetchData throws, which leads to the retry button.
         */
        ArrayList<T> data = null;

        @Override
        public void run() {
            try {
                data = fetchData();
            } catch (Throwable e) {
            }
            // When the screen is gone nothing is posted.
            if (NetworkUtils.isActivityInvalid(activity)) {
                return;
            }
            // Views are only changed on the UI thread, so the result is handed over there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (data == null || data.isEmpty()) {
                            showRetry();
                        } else {
                            showTabs(data);
                        }
                    } catch (Throwable e) {
                    }
                }
            });
        }
    }

    public AbstractTabView(Activity activity) {
        super(activity);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        this.activity = activity;
    }

    private void showLoading() {
        removeAllViews();
        ProgressBar progressBar = new ProgressBar(activity);
        setGravity(Gravity.CENTER);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Each call starts a new thread.
        new Thread(new DataLoader()).start();
    }

    /**
     * Returns 0 unless a subclass overrides it; BitmapStickerTabView puts this value in its
     * result.
     */
    protected int getCurrentTabIndex() {
        return 0;
    }

    /**
     * Loads at once when ViewHelper reports the view ready; otherwise the load is posted to run
     * later from the view's queue.
     */
    protected void getData() {
        if (ViewHelper.isReady(this)) {
            showLoading();
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    showLoading();
                }
            });
        }
    }

    /**
     * Runs on the background thread, so it must not touch views. A null or empty result shows the
     * retry button.
     */
    protected abstract ArrayList<T> fetchData();

    protected void showRetry() {
        removeAllViews();
        Button button = new Button(activity);
        button.setGravity(Gravity.CENTER);
        button.setText(R.string.label_touch_retry);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
        setGravity(Gravity.CENTER);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    protected void showTabs(ArrayList<T> arrayList) {
        removeAllViews();
    }
}
