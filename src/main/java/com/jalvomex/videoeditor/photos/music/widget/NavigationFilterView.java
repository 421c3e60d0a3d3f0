/*
 * Shows a horizontal strip of filter tiles built from a ThemeInfo. Tile 0 is a "none" tile, and
 * tiles 1..count show thumbnails whose URLs come from formatting the theme's secondary pattern
 * with the tile position. The host must supply an Activity, either as the constructing Context or
 * through setActivity, and then call attachTabView. That adds a FilterTabView, which loads the
 * theme config through the AbstractTabView getData/fetchData/showTabs cycle and whose showTabs
 * builds the RecyclerView and FilterAdapter. The adapter reads themeInfo and selectedIndex from
 * this outer view and reports taps to the listener with 3 as the first argument.
 */
package com.jalvomex.videoeditor.photos.music.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appsupport.mediapicker.glide.MediaGlideProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.R;
import com.jalvomex.videoeditor.photos.music.activity.ActivityMainMenu;
import com.jalvomex.videoeditor.photos.music.tabview.AbstractTabView;

import java.util.ArrayList;
import java.util.Objects;

import unnamed.ImageOptions;
import unnamed.ThemeData;
import unnamed.ThemeInfo;

public class NavigationFilterView extends LinearLayout {
    private RecyclerView recyclerView;
    private FilterAdapter filterAdapter;
    /**
     * Written by FilterTabView.fetchData and read by both URL getters and getItemCount. It is null
     * until the config loads and again after release.
     */
    private ThemeInfo themeInfo;
    /**
     * Taken from the constructing Context when that is an Activity, otherwise from the first
     * setActivity call.
     */
    private Activity activity;
    private LinearLayout contentView;
    private OnNavigationItemListener navigationItemListener;
    /**
     * -1 means no tile is highlighted until the first tap.
     */
    private int selectedIndex = -1;

    public NavigationFilterView(Context context) {
        this(context, null);
    }


    /**
     * The inflated layout supplies contentView, the container that attachTabView later fills with
     * the tab view.
     */
    private void initView(Context context) {
        if (context instanceof Activity) {
            this.activity = (Activity) context;
        }
        LinearLayout.inflate(context, R.layout.navigation_filter_view, this);
        contentView = findViewById(R.id.content_view);
    }

    /**
     * Position 0 has no image and returns null. Before a ThemeInfo is loaded this returns "".
     * Example: primary format "p%s" and position 3 give "p3".
     */
    public String getImageUrl(int position) {
        if (position == 0) {
            return null;
        }
        return themeInfo == null ? "" : String.format(themeInfo.getPrimaryFormat(), String.valueOf(position));
    }

    /**
     * Works like getImageUrl but uses the secondary format; the adapter calls it for every tile
     * after the first, e.g. format "t%s" and position 2 give "t2".
     */
    public String getThumbUrl(int position) {
        if (position == 0) {
            return null;
        }
        return themeInfo == null ? "" : String.format(themeInfo.getSecondaryFormat(), String.valueOf(position));
    }

    /**
     * Drops the listener, theme and view references but keeps activity and selectedIndex. With
     * themeInfo null, getItemCount returns 0 and the URL getters return an empty string.
     */
    public void release() {
        this.navigationItemListener = null;
        this.themeInfo = null;
        this.contentView = null;
        this.filterAdapter = null;
        this.recyclerView = null;
    }

    public void attachTabView() {
        // The tab view needs an Activity, so this fails fast with a message when neither the
        // constructor nor setActivity supplied one.
        Objects.requireNonNull(activity, "mActivity is null. Call method setActivity() before use this method");
        // The child-count check lets repeated calls add at most one FilterTabView.
        if (contentView.getChildCount() == 0) {
            contentView.addView(new FilterTabView(activity));
        }
    }

    public void setActivity(Activity activity) {
        // Only the first Activity is kept, and one given as the constructor context wins over any
        // later call.
        if (this.activity == null) {
            this.activity = activity;
        }
    }

    private class FilterTabView extends AbstractTabView<Object> {

        FilterTabView(@NonNull Activity activity) {
            super(activity);
            // Loading starts as soon as the tab view is constructed, so attachTabView alone
            // triggers fetchData.
            getData();
        }

        @Nullable
        @Override
        protected ArrayList<Object> fetchData() {
            // A null config or a config without ThemeInfo yields null, so no tile list is built.
            ThemeData themeData = ActivityMainMenu.fetchConfig(activity, true);
            if (themeData == null || themeData.getThemeInfo() == null) {
                return null;
            }
            // The theme is stored on the outer view before the checks below, so a theme rejected
            // there still stays in themeInfo.
            themeInfo = themeData.getThemeInfo();
            if (themeInfo == null || themeInfo.getCount() <= 0 || //
                    TextUtils.isEmpty(themeInfo.getPrimaryFormat()) || //
                    TextUtils.isEmpty(themeInfo.getSecondaryFormat())) {
                return null;
            }
            // The single placeholder element carries no data; the tiles are driven by
            // themeInfo.getCount(), not by this list.
            ArrayList<Object> objectArrayList = new ArrayList<>();
            objectArrayList.add(new Object());
            return objectArrayList;
        }

        @Override
        protected void showTabs(ArrayList<Object> objectArrayList) {
            super.showTabs(objectArrayList);
            // The RecyclerView and adapter are created here, after data is available, rather than
            // in initView.
            recyclerView = new RecyclerView(activity);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, /* reverseLayout */ false));
            recyclerView.setHasFixedSize(true);
            filterAdapter = new FilterAdapter();
            recyclerView.setAdapter(filterAdapter);
            setGravity(Gravity.TOP);
            addView(recyclerView);
        }
    }

    private class FilterAdapter extends RecyclerView.Adapter<FilterThumbViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull final FilterThumbViewHolder holder, int position) {
            // Tile 0 shows the bundled none icon, and tile n loads the thumbnail URL for n.
            final Object data = position == 0 ? R.drawable.ic_none_photo : getThumbUrl(position);
            if (data != null) {
                MediaGlideProvider.getMediaGlide(getContext().getApplicationContext())//
                        .asBitmap()//
                        .load(data)//
                        .transition(ImageOptions.defaultTransition())//
                        .into(holder.thumbImage);
            }
            // A rebind after notifyItemChanged refreshes this highlight, so only the tile matching
            // selectedIndex appears selected.
            holder.itemView.setSelected(selectedIndex == position);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyItemChanged is called with the previous index before selectedIndex changes and with
                    // the new one after. Swapping these steps would pass the same index twice.
                    FilterAdapter.this.notifyItemChanged(getOuterView().selectedIndex);
                    selectedIndex = holder.getAdapterPosition();
                    FilterAdapter.this.notifyItemChanged(getOuterView().selectedIndex);
                    if (navigationItemListener != null) {
                        // The none tile is reported too, as position 0.
                        navigationItemListener.onNavigationItemSelected(3, holder.getAdapterPosition());
                    }
                }
            });
        }

        @NonNull
        @Override
        public FilterThumbViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            return new FilterThumbViewHolder(LayoutInflater.from(getContext())//
                    .inflate(R.layout.navigation_layout_item, parent, /* attachToRoot= */ false));
        }

        @Override
        public int getItemCount() {
            // One extra row holds the none tile, e.g. a count of 12 gives 13 rows; before a theme
            // loads the strip is empty.
            return themeInfo == null ? 0 : themeInfo.getCount() + 1;
        }

        /**
         * Lets the click handler reach the outer view's selectedIndex.
         */
        final NavigationFilterView getOuterView() {
            return NavigationFilterView.this;
        }

    }

    private static class FilterThumbViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbImage;

        FilterThumbViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.image_thumb);
        }

    }

    public void setOnNavigationItemListener(OnNavigationItemListener listener) {
        this.navigationItemListener = listener;
    }

    /**
     * Both shorter constructors end in the three-argument one, which runs initView.
     */
    public NavigationFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NavigationFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
}
