/*
 * Shows a horizontal strip of theme tiles whose count and image URLs come from a ThemeInfo loaded
 * through ActivityMainMenu.fetchConfig. The constructor only adds an empty vertical container.
 * fillContainer needs an Activity, taken from the constructor context or from setActivity, and
 * adds a ThemeTabView. That view's constructor calls getData, and its fetchData and showTabs
 * overrides store themeInfo and build the RecyclerView with ThemeAdapter. Tile 0 is a fixed "none"
 * drawable and tile n loads getThumbUrl(n). A click moves the highlight and reports code 5 with
 * the position, and release drops the listener and view references.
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

public class NavigationThemeView extends LinearLayout {

    /**
     * Set by fetchData; until then the list is empty and the URL getters return "".
     */
    private ThemeInfo themeInfo;
    /**
     * Used to create ThemeTabView and to fetch the config. It is set in initView only when the
     * constructor context is an Activity; otherwise setActivity must supply it before
     * fillContainer.
     */
    private Activity activity;
    /**
     * Vertical holder that receives the single ThemeTabView added by fillContainer.
     */
    private LinearLayout container;

    private OnNavigationItemListener itemListener;

    /**
     * Adapter position of the highlighted tile; -1 means none.
     */
    private int selectedIndex = -1;
    private RecyclerView recyclerView;
    private ThemeAdapter adapter;

    public NavigationThemeView(Context context) {
        this(context, null);
    }

    public NavigationThemeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationThemeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NavigationThemeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        if (context instanceof Activity)
            activity = (Activity) context;
        container = new LinearLayout(context);
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        container.setOrientation(LinearLayout.VERTICAL);
        addView(container);
    }

    /**
     * Position 0 is the "none" tile and has no image.
     */
    public String getImageUrl(int position) {
        if (position == 0)
            return null;

        // The position is passed as a String, so the format's specifier must accept a string (%s);
        // a %d specifier would make String.format throw IllegalFormatConversionException.
        return themeInfo == null ? "" : String.format(themeInfo.getTitleFormat(), String.valueOf(position));
    }

    public String getThumbUrl(int position) {
        if (position == 0)
            return null;

        // Builds the URL the same way as getImageUrl but from the subtitle format. This is the URL
        // the adapter loads for each tile.
        return themeInfo == null ? "" : String.format(themeInfo.getSubtitleFormat(), String.valueOf(position));
    }

    /**
     * Clears the listener and view references but keeps themeInfo and activity.
     */
    public void release() {
        itemListener = null;
        container = null;
        adapter = null;
        recyclerView = null;
    }

    public void fillContainer() {
        // Throws NullPointerException with this message when neither the constructor context nor
        // setActivity supplied an Activity.
        Objects.requireNonNull(activity, "mActivity is null. Call method setActivity() before use this method");
        // The child-count check makes repeated calls add the tab only once.
        if (container.getChildCount() == 0) {
            container.addView(new ThemeTabView(activity));
        }
    }

    public void setActivity(Activity activity) {
        // Only fills a missing Activity, so one taken from the constructor context is never
        // replaced.
        if (this.activity == null)
            this.activity = activity;
    }

    public void setOnNavigationItemListener(OnNavigationItemListener itemListener) {
        this.itemListener = itemListener;
    }

    private static class ThemeHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;

        ThemeHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.image_thumb);
        }
    }

    private class ThemeAdapter extends RecyclerView.Adapter<ThemeHolder> {

        @Override
        public void onBindViewHolder(final ThemeHolder holder, int position) {
            Object data = null;
            // Position 0 loads the none drawable and every other position loads a URL string. The
            // adapter has no items until themeInfo is set, so the "" fallback is not reached here.
            if (position == 0)
                data = R.drawable.ic_none_photo;
            else
                data = getThumbUrl(position);

            if (data != null) {
                MediaGlideProvider.getMediaGlide(getContext().getApplicationContext())
                        .asBitmap()
                        .load(data)
                        .transition(ImageOptions.defaultTransition())
                        .into(holder.thumbView);
            }
            // Unlike the subtitle strip, tile 0 can be highlighted here.
            holder.itemView.setSelected(selectedIndex == position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemChanged(getOuter().selectedIndex);
                    selectedIndex = holder.getAdapterPosition();
                    notifyItemChanged(getOuter().selectedIndex);
                    // Reports code 5 with the tapped position; 0 is the none tile and n matches
                    // getImageUrl(n).
                    if (itemListener != null)
                        itemListener.onNavigationItemSelected(5, holder.getAdapterPosition());
                }
            });
        }

        @Override
        public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThemeHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.navigation_layout_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // With no themeInfo the strip is empty. With a count of 4 it has 5 tiles: the none
            // tile plus positions 1 to 4.
            return themeInfo == null ? 0 : themeInfo.getCount()+1;
        }

        final NavigationThemeView getOuter() {
            return NavigationThemeView.this;
        }
    }

    private class ThemeTabView extends AbstractTabView<Object> {
        ThemeTabView(Activity activity) {
            super(activity);
            // Calls getData, inherited from AbstractTabView, as soon as the tab view is built.
            getData();
        }

        /**
         * Also stores themeInfo for the adapter and the URL getters. It returns one placeholder
         * tab only when the count is positive and both formats are non-empty; otherwise it returns
         * null.
         */
        @Override
        protected ArrayList<Object> fetchData() {
            ThemeData themeData = ActivityMainMenu.fetchConfig(activity, true);
            if (themeData != null && themeData.getThemeInfo() != null) {
                // The result is stored before the checks below, so the URL getters and the adapter
                // use it even when this method goes on to return null.
                themeInfo = themeData.getThemeInfo();
                if (themeInfo != null && themeInfo.getCount() > 0 && !TextUtils.isEmpty(themeInfo.getTitleFormat()) && !TextUtils.isEmpty(themeInfo.getSubtitleFormat())) {
                    ArrayList<Object> tabs = new ArrayList<>();
                    // A single entry; its contents are not read anywhere here.
                    tabs.add(new Object());
                    return tabs;
                }
            }
            return null;
        }

        @Override
        protected void showTabs(ArrayList<Object> tabs) {
            super.showTabs(tabs);
            // Each run builds a new RecyclerView and ThemeAdapter and replaces the outer
            // recyclerView and adapter fields.
            recyclerView = new RecyclerView(activity);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
            recyclerView.setHasFixedSize(true);
            adapter = new ThemeAdapter();
            recyclerView.setAdapter(adapter);
            setGravity(Gravity.TOP);
            addView(recyclerView);
        }
    }
}
