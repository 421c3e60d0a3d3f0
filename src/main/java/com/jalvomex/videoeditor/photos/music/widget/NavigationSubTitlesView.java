/*
 * Shows a horizontal strip of image tiles whose first tile is a fixed add-photo drawable and whose
 * other tiles load their images from the strings in items. initView builds the RecyclerView and
 * its adapter once, from the constructor. The adapter reads items and selectedIndex from the outer
 * view. Each tile click moves the highlight, redraws the old and new tiles, and reports code 8
 * with the tapped adapter position to the listener.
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

import androidx.appsupport.mediapicker.glide.MediaGlideProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.R;

import java.util.ArrayList;

import unnamed.ImageOptions;

public class NavigationSubTitlesView extends LinearLayout {

    private OnNavigationItemListener itemListener;
    /**
     * Image sources for the tiles after the first. Entry i is shown at adapter position i + 1,
     * because position 0 is the add tile.
     */
    private final ArrayList<String> items = new ArrayList<>();

    /**
     * Adapter position of the highlighted tile; -1 means no tile is highlighted, which is the
     * starting state.
     */
    private int selectedIndex = -1;
    private RecyclerView recyclerView;
    private SubTitleAdapter adapter;

    public NavigationSubTitlesView(Context context) {
        this(context, null);
    }

    public NavigationSubTitlesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationSubTitlesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NavigationSubTitlesView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        adapter = new SubTitleAdapter();
        recyclerView.setAdapter(adapter);
        setGravity(Gravity.TOP);
        addView(recyclerView);
    }

    public void setOnNavigationItemListener(OnNavigationItemListener itemListener) {
        this.itemListener = itemListener;
    }

    private static class SubTitleHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private ImageView editView;

        SubTitleHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.image_thumb);
            editView = itemView.findViewById(R.id.image_edit);
            // The clear icon is set once when the holder is created, because holders are reused
            // across positions and onBindViewHolder never changes it.
            editView.setImageResource(R.drawable.ic_menu_clear_photo);
        }
    }

    private class SubTitleAdapter extends RecyclerView.Adapter<SubTitleHolder> {

        @Override
        public void onBindViewHolder(final SubTitleHolder holder, int position) {
            Object data = null;
            // The first tile is the add button
            if (position == 0) {
                data = R.drawable.ic_add_photo;
            }else {
                // The position is shifted past the add tile, so position 3 loads items.get(2).
                data=items.get(position - 1);
            }

            if (data != null) {
                MediaGlideProvider.getMediaGlide(getContext().getApplicationContext())

                        .asBitmap()
                        .load(data)
                        .transition(ImageOptions.defaultTransition())
                        .into(holder.thumbView);
            }

            // The add tile is never drawn as selected, even when selectedIndex is 0 after it is
            // tapped.
            holder.itemView.setSelected(position > 0 && selectedIndex == position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tile that was highlighted is redrawn, then the tapped one, so only one
                    // tile shows the selected state.
                    notifyItemChanged(getOuter().selectedIndex);
                    selectedIndex = holder.getAdapterPosition();
                    notifyItemChanged(getOuter().selectedIndex);
                    if (itemListener != null) {
                        // The listener receives the raw adapter position, so 0 means the add tile
                        // and item indexes must subtract 1.
                        itemListener.onNavigationItemSelected(8, holder.getAdapterPosition());
                    }
                }
            });
            holder.editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        @Override
        public SubTitleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SubTitleHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.navigation_layout_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // One extra slot for the add tile, so an empty list still shows one tile.
            return items.size() + 1;
        }

        final NavigationSubTitlesView getOuter() {
            return NavigationSubTitlesView.this;
        }


    }
}
