/*
 * Shows image paths from the launching intent in a three-column grid whose items can be dragged
 * into a new order, and returns the list when done is pressed. onCreate takes the paths from
 * "KEY_FILE_PATH", or else "output", and finishes with RESULT_OK when both are empty. It then
 * copies the list and hands it to PhotoSortAdapter. Drags start from the adapter's item touch
 * listener, because long-press drag is off, and dragCallback swaps entries in the adapter's list
 * while items move. The done action shows an interstitial first and returns selectedPaths under
 * "KEY_DATA_RESULT".
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.R;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AdCallback;
import unnamed.AdNetwork;
import androidx.core.view.MotionEventCompat;
import unnamed.NetworkUtils;
import unnamed.PhotoSortAdapter;

public class ActivitySortPhoto extends SuperActivity {

    private RecyclerView recyclerView;
    /**
     * The copied path list is given to the adapter, returned on done and cleared in onDestroy.
     */
    private ArrayList<String> selectedPaths;
    private PhotoSortAdapter adapter;
    /**
     * Created in onCreate; touchListener uses it to begin a drag at once.
     */
    private ItemTouchHelper itemTouchHelper;

    // toolbar navigation
    private final View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * On ACTION_DOWN inside an item holder, a drag starts without a long press and false is
     * returned so the view still gets the event; other events, and a down outside any holder,
     * return true.
     */
    @SuppressLint("ClickableViewAccessibility")
    private final View.OnTouchListener touchListener = new View.OnTouchListener() {

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(v);
                if (holder != null) {
                    itemTouchHelper.startDrag(holder);
                    return false;
                }
            }
            return true;
        }
    };

    // drag directions: up, down, start and end
    private final ItemTouchHelper.SimpleCallback dragCallback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END, 0) {
        // isLongPressDragEnabled returns false and onSwiped is empty. Swiping is off because the swipe flags are 0.
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            try {
                // Moves between holders whose view types differ are refused.
                if (source.getItemViewType() != target.getItemViewType()) {
                    return false;
                }
                // Adjacent swaps shift the item one slot at a time: moving from 1 to 3 swaps (1,2)
                // then (2,3), so the item lands at 3 and the old items 2 and 3 move up one.
                int fromPosition = source.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(adapter.getItems(), i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(adapter.getItems(), i, i - 1);
                    }
                }
                // A single move notification matches the net effect of the swaps, so the grid
                // animates one item.
                adapter.notifyItemMoved(fromPosition, toPosition);
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }
    };

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // Without an intent the screen closes with RESULT_OK and no data.
        if (intent == null) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        selectedPaths = intent.getStringArrayListExtra("KEY_FILE_PATH");
        // "output" is read only when "KEY_FILE_PATH" is absent or empty.
        if (selectedPaths == null || selectedPaths.isEmpty()) {
            selectedPaths = intent.getStringArrayListExtra("output");
        }

        if (selectedPaths == null || selectedPaths.isEmpty()) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        // A copy, because onDestroy clears it and a recreated screen reads the same extras again.
        selectedPaths = new ArrayList<>(selectedPaths);

        setContentView(R.layout.activity_sort_photo);
        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            try {
                // The title shows the count, for example 5 paths give label_photo_selected
                // formatted with "5", and a plain English fallback is used if formatting throws.
                actionBar.setTitle(getString(R.string.label_photo_selected, String.valueOf(selectedPaths.size())));
            } catch (Throwable ex) {
                actionBar.setTitle(selectedPaths.size() + " photo Selected");
            }
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_arrow_back);
        }
        mToolbar.setNavigationOnClickListener(backClickListener);

        recyclerView = findViewById(R.id.recycler_view_selected);

        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // The item size from getScreenWidthDivided(3) is passed to the adapter and paired with the
        // three-span grid below.
        int itemSize = getScreenWidthDivided(3);
        adapter = new PhotoSortAdapter(this, itemSize, selectedPaths);
        adapter.setOnItemTouchListener(touchListener);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // A null check is needed because onCreate can finish before the list is set.
        if (selectedPaths != null) {
            selectedPaths.clear();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Done is the only item handled here; every item still goes on to super.
        if (id == R.id.menu_action_done) {
            // The result is set only after the ad callback completes, and only if the screen is
            // not gone by then.
            showInterstitialAd(new AdCallback() {

                @Override
                public void onComplete(AdNetwork adNetwork) {
                    if (!NetworkUtils.isActivityInvalid(ActivitySortPhoto.this)) {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("KEY_DATA_RESULT", selectedPaths);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            });
        }
        return super.onOptionsItemSelected(item);
    }
}
