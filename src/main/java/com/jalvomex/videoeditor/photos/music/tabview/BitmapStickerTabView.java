/*
 * A sticker tab page that, once built, loads its list and shows it as a three-column grid. The
 * list is either the recently used stickers or a numbered set described by a StickerItem. Tapping
 * a sticker that has both a thumbnail and a file shows an interstitial ad through the host
 * AdActivity; when the ad completes, the sticker is recorded as recent and the activity finishes
 * with the file path, tab index and template flag as result extras. Any other tap cancels and
 * finishes the activity. The host activity must be an AdActivity, or the cast in onItemClick
 * fails.
 */
package com.jalvomex.videoeditor.photos.music.tabview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;

import androidx.appsupport.internal.ads.app.AdActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import unnamed.AdCallback;
import unnamed.AdNetwork;
import unnamed.ItemAdapter;
import unnamed.RecentStore;
import unnamed.StickerAdapter;
import unnamed.StickerContent;
import unnamed.StickerItem;

public class BitmapStickerTabView extends AbstractTabView<StickerContent> implements ItemAdapter.ItemClickListener {

    private StickerAdapter adapter;
    private StickerItem config;

    public BitmapStickerTabView(Activity activity, StickerItem stickerItem) {
        super(activity);
        this.config = stickerItem;
        // Must come after config is assigned, because fetchData reads config.
        getData();
    }

    /**
     * Divides the display width evenly: 1080 px over 3 columns gives 360 px.
     */
    private int computeColumnWidth(int columnCount) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels / columnCount;
    }

    @Override
    public void onItemClick(View view, int position) {
        // A tap that arrives before showTabs has built the adapter cancels the screen.
        if (this.adapter == null) {
            this.activity.setResult(Activity.RESULT_CANCELED);
            this.activity.finish();
            return;
        }
        final StickerContent item = this.adapter.getItem(position);
        // A sticker without both a thumbnail and a file falls through and cancels the screen.
        if (item != null && !TextUtils.isEmpty(item.getThumb()) && !TextUtils.isEmpty(item.getFile())) {
            ((AdActivity) this.activity).showInterstitialAd(new AdCallback() {
                @Override
                public void onComplete(AdNetwork adNetwork) {
                    RecentStore.getInstance(activity).add(item);
                    Intent intent = new Intent();
                    intent.putExtra("KEY_DATA_RESULT", item.getFile());
                    intent.putExtra("KEY_INDEX", getCurrentTabIndex());
                    // Copies the launching intent's template flag, which is false when the intent
                    // or the extra is missing.
                    intent.putExtra("KEY_TEMPLATE", activity.getIntent() != null ? activity.getIntent().getBooleanExtra("KEY_TEMPLATE", false) : false);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });
            return;
        }
        this.activity.setResult(Activity.RESULT_CANCELED);
        this.activity.finish();
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    protected ArrayList<StickerContent> fetchData() {
        ArrayList<StickerContent> arrayList = new ArrayList<>();
        if (this.config.isRecent()) {
            // Recent mode returns the stored list as it is and ignores the count.
            return RecentStore.getInstance(this.activity).getAll();
        }
        for (int i = 0; i < this.config.getCount(); i++) {
            try {
                // Each pattern is filled with the sticker name and a number counted from 1: a
                // count of 3 gives "1", "2" and "3". A sticker whose formatting throws is left
                // out, so the list can come out short or empty, and an empty list leads to retry.
                StickerContent stickerContent = new StickerContent(String.format(this.config.getThumbFormat(), this.config.getName(), String.valueOf(i + 1)), String.format(this.config.getFileFormat(), this.config.getName(), String.valueOf(i + 1)));
                arrayList.add(stickerContent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    @Override
    protected void showTabs(ArrayList<StickerContent> arrayList) {
        // The super call removes the spinner.
        super.showTabs(arrayList);
        RecyclerView recyclerView = new RecyclerView(this.activity);
        recyclerView.setBackgroundColor(Color.parseColor("#FFE3E3E3"));
        recyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.setHasFixedSize(true);
        // Three columns, matching computeColumnWidth(3), so each cell is a third of the display
        // width.
        recyclerView.setLayoutManager(new GridLayoutManager(this.activity, 3));
        this.adapter = new StickerAdapter(this.activity, arrayList, computeColumnWidth(3));
        this.adapter.setItemClickListener(this);
        recyclerView.setAdapter(this.adapter);
        // Replaces the centre gravity set for the spinner and the retry button, so the grid starts
        // at the top.
        setGravity(Gravity.TOP);
        addView(recyclerView);
    }
}
