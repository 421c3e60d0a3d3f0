/*
 * Shows the editor's horizontal toolbar of tools, each an icon with a title. The constructors only
 * store the context. populate inflates the layout, fills items in a fixed order and attaches
 * ToolAdapter, so nothing shows until it is called. A click reports code 1 with the tool's icon
 * resource id, which is also set as the item view's id, so listeners tell tools apart by drawable
 * rather than by position. Only some tools move the highlight. reset clears the listener and the
 * item list.
 */
package com.jalvomex.videoeditor.photos.music.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.R;

import java.util.ArrayList;

public class NavigationToolView extends FrameLayout {

    /**
     * Tools in display order; filled by populate and emptied by reset.
     */
    private final ArrayList<ToolItem> items = new ArrayList<>();
    private Context context;
    private OnNavigationItemListener itemListener;

    /**
     * Adapter position of the highlighted tool. It starts at 0, so the first tool, photo, is
     * highlighted before any click.
     */
    private int selectedIndex;

    public NavigationToolView(Context context) {
        this(context, null);
    }

    public NavigationToolView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationToolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public NavigationToolView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    public void populate(boolean showEffectItem) {
        // The layout is inflated into this view and items are appended to the existing list, which
        // only reset empties.
        FrameLayout.inflate(context, R.layout.navigation_tool_view, this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);

        items.add(new ToolItem(R.drawable.ic_photo_editor_48dp, context.getString(R.string.navigation_text_photo)));
        items.add(new ToolItem(R.drawable.ic_stop_watch_48dp, context.getString(R.string.navigation_text_duration)));
        // When showEffectItem is false, every later tool moves one position left; music goes from
        // index 3 to 2. Listeners are unaffected because they receive icon ids, but selectedIndex
        // is positional.
        if (showEffectItem)
            items.add(new ToolItem(R.drawable.ic_video_effect_48dp, context.getString(R.string.navigation_text_effect)));
        items.add(new ToolItem(R.drawable.ic_play_music_48dp, context.getString(R.string.navigation_text_music)));
        items.add(new ToolItem(R.drawable.ic_toys_black_24dp, context.getString(R.string.navigation_text_transition)));
        items.add(new ToolItem(R.drawable.ic_photo_filter_48dp, context.getString(R.string.navigation_text_filter)));
        items.add(new ToolItem(R.drawable.ic_photo_theme_48dp, context.getString(R.string.navigation_text_theme)));
        items.add(new ToolItem(R.drawable.ic_text_editor_48dp, context.getString(R.string.navigation_text_subtitles)));

        items.add(new ToolItem(R.drawable.ic_tag_faces_black_48dp, context.getString(R.string.navigation_text_sticker)));

        recyclerView.setAdapter(new ToolAdapter());
    }

    public void reset() {
        itemListener = null;
        items.clear();
    }

    public void setOnNavigationItemListener(OnNavigationItemListener itemListener) {
        this.itemListener = itemListener;
    }

    private class ToolItem {
        private int iconRes;
        private String title;

        ToolItem(int iconRes, String title) {
            this.iconRes = iconRes;
            this.title = title;
        }
    }

    private static class ToolHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private TextView titleView;

        ToolHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.image_thumb);
            titleView = itemView.findViewById(R.id.title);
        }
    }

    private class ToolAdapter extends RecyclerView.Adapter<ToolHolder> {
        private final ColorStateList selectedColor;
        private final ColorStateList normalColor;

        ToolAdapter() {
            // Tint lists are resolved once per adapter and reused for every bind.
            selectedColor = ContextCompat.getColorStateList(getContext(), R.color.colorPrimary);
            normalColor = ContextCompat.getColorStateList(getContext(), R.color.color_text);
        }

        @Override
        public void onBindViewHolder(final ToolHolder holder, int position) {
            // Positions past the end of the list bind nothing.
            if (items != null && position < items.size()) {
                final ToolItem item = items.get(position);
                if (item != null) {
                    holder.titleView.setText(item.title);
                    holder.thumbView.setImageResource(item.iconRes);
                    // The icon tint and the selected state both follow selectedIndex.
                    if (selectedIndex == position) {
                        ImageViewCompat.setImageTintList(holder.thumbView, selectedColor);
                    } else {
                        ImageViewCompat.setImageTintList(holder.thumbView, normalColor);
                    }
                    holder.itemView.setSelected(selectedIndex == position);
                    // The icon drawable id doubles as the view id, which the click handler reports
                    // to the listener.
                    holder.itemView.setId(item.iconRes);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only these tools keep the selection highlight
                            boolean result = item.iconRes != R.drawable.ic_stop_watch_48dp
                                    && item.iconRes != R.drawable.ic_tag_faces_black_48dp
                                    && item.iconRes != R.drawable.ic_text_editor_48dp
                                    && item.iconRes != R.drawable.ic_advertising_48dp;

                            // For a tool outside the set above, such as duration, the highlight
                            // stays on the previously selected tool, but the click is still
                            // reported below.
                            if (result) {
                                notifyItemChanged(getOuter().selectedIndex);
                                selectedIndex = holder.getAdapterPosition();
                                notifyItemChanged(getOuter().selectedIndex);
                            }

                            if (itemListener != null) {
                                // Reports code 1 with v.getId(), the icon resource id set during
                                // binding, not the adapter position.
                                itemListener.onNavigationItemSelected(1, v.getId());
                            }
                        }
                    });
                }
            }
        }

        @Override
        public ToolHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ToolHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.navigation_action_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        final NavigationToolView getOuter() {
            return NavigationToolView.this;
        }
    }
}
