/*
 * Shows a horizontal sticker strip whose first tile is always an add icon and whose later tiles
 * load sticker paths through Glide. stickerPaths starts with one placeholder entry so that index 0
 * lines up with the add tile. Taps move a single selectedIndex and are reported to the listener
 * with the tapped position. Each tile after the first shows a clear icon set once per view holder.
 */
package com.jalvomex.videoeditor.photos.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appsupport.mediapicker.glide.MediaGlideProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.R;

import java.util.ArrayList;

import unnamed.ImageOptions;

public class NavigationStickerView extends LinearLayout {
    private RecyclerView recyclerView;
    private StickerAdapter adapter;
    private ArrayList<String> stickerPaths;
    /**
     * -1 means no sticker is highlighted until the first tap.
     */
    private int selectedIndex = -1;

    private OnNavigationItemListener navigationItemListener;

    public NavigationStickerView(Context context) {
        this(context, null);
    }


    private void initView(Context context) {
        this.stickerPaths = new ArrayList<>();
        // This entry fills position 0, the add tile; onBindViewHolder never reads it because that
        // position loads the drawable instead.
        stickerPaths.add("");
        this.recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        adapter = new StickerAdapter();
        recyclerView.setAdapter(adapter);
        // The strip is aligned to the top of this view and added as its only child.
        setGravity(Gravity.TOP);
        addView(this.recyclerView);
    }

    public void setOnNavigationItemListener(OnNavigationItemListener listener) {
        this.navigationItemListener = listener;
    }

    private class StickerAdapter extends RecyclerView.Adapter<StickerViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull final StickerViewHolder holder, final int position) {
            final Object data;
            if (position == 0) {
                data = R.drawable.ic_add_photo;
            } else {
                // Positions from 1 on map directly to list entries, so a sticker at index 3 of the
                // list is tile 3.
                data = stickerPaths.get(position);
            }
            if (data != null) {
                MediaGlideProvider//
                        .getMediaGlide(getContext().getApplicationContext())//
                        .asBitmap()//
                        .load(data)//
                        .transition(ImageOptions.defaultTransition())//
                        .into(holder.thumbImage);
            }

            // The add tile hides the clear icon; every sticker tile shows it.
            final int visibility = position == 0 ? View.GONE : View.VISIBLE;
            holder.editImage.setVisibility(visibility);
            // The add tile never looks selected, e.g. tapping it sets selectedIndex to 0 but it
            // stays unhighlighted.
            holder.itemView.setSelected(position > 0 && selectedIndex == position);
            // Taps go through the press effect rather than a plain click listener.
            ViewPressEffect.attachPressEffect(holder.itemView, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // notifyItemChanged is called with the previous index before selectedIndex changes and with
                    // the new one after. This view passes 7 as the first argument.
                    StickerAdapter.this.notifyItemChanged(getOuterView().selectedIndex);
                    selectedIndex = holder.getAdapterPosition();
                    StickerAdapter.this.notifyItemChanged(getOuterView().selectedIndex);
                    if (navigationItemListener != null) {
                        navigationItemListener.onNavigationItemSelected(7, holder.getAdapterPosition());
                    }
                }
            });

            holder.editImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

        }

        @NonNull
        @Override
        public StickerViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            return new StickerViewHolder(LayoutInflater.from(getContext())//
                    .inflate(R.layout.navigation_layout_item, parent, /* attachToRoot= */ false));
        }

        @Override
        public int getItemCount() {
            // The count includes the placeholder, so with only the initial entry the strip shows
            // just the add tile.
            return stickerPaths.size();
        }

        final NavigationStickerView getOuterView() {
            return NavigationStickerView.this;
        }
    }

    private static class StickerViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbImage;
        private ImageView editImage;

        StickerViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.image_thumb);
            editImage = itemView.findViewById(R.id.image_edit);
            // Every holder shows the clear icon, which is set once here rather than on each bind.
            editImage.setImageResource(R.drawable.ic_menu_clear_photo);
        }

    }

    public NavigationStickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, which runs initView.
     */
    public NavigationStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NavigationStickerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
}
