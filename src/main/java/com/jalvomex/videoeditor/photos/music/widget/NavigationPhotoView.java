/*
 * Shows a horizontal strip of photo thumbnails from caller-supplied paths, followed by a trailing
 * add tile at index photoPaths.size(). The selection is one index held in selectedIndex and
 * changed only through selectItem. Tile taps call selectItem with raiseEvent true, and it reports
 * to the listener with 2 as the first argument. When the view is editable, each photo tile also
 * shows an edit icon that passes the photo path and position to OnImageEditorListener. The
 * RecyclerView is built in code, not inflated.
 */
package com.jalvomex.videoeditor.photos.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appsupport.mediapicker.glide.MediaGlideProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.R;

import java.util.ArrayList;

import unnamed.ImageOptions;
import unnamed.RoundedCornersTransform;

public class NavigationPhotoView extends LinearLayout {

    private RecyclerView recyclerView;
    private PhotoAdapter adapter;
    private ArrayList<String> photoPaths;
    private OnImageEditorListener imageEditorListener;
    private OnNavigationItemListener navigationItemListener;
    /**
     * Starts at 0, so the first photo is highlighted before any tap.
     */
    private int selectedIndex = 0;
    private boolean editable;

    public NavigationPhotoView(Context context) {
        this(context, null);
    }


    /**
     * Only real photo positions 0..size-1 pass, so the add tile at index size fails, and a null
     * list makes every index fail.
     */
    private boolean isValidIndex(int index) {
        return photoPaths != null && index > -1 && index < photoPaths.size();
    }


    /**
     * No layout is inflated; the strip is the only child of this view.
     */
    private void initView(Context context) {
        this.recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);
        addView(this.recyclerView);
        adapter = new PhotoAdapter();
        this.recyclerView.setAdapter(adapter);
    }

    public void refresh() {
        if (this.adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * An invalid index, including the add tile, leaves the selection unchanged. With raiseEvent it
     * still reports -1. notifyItemChanged is called with the old index before the change and with the new one
     * after.
     */
    public void selectItem(int selectedIndex, boolean raiseEvent) {
        final boolean validIndex = isValidIndex(selectedIndex);
        if (adapter != null && validIndex) {
            adapter.notifyItemChanged(this.selectedIndex);
            this.selectedIndex = selectedIndex;
            adapter.notifyItemChanged(this.selectedIndex);
            recyclerView.smoothScrollToPosition(this.selectedIndex);
        }
        if (navigationItemListener != null && raiseEvent) {
            // Example: with 4 photos, tapping the add tile at position 4 leaves the selection
            // alone and sends (2, -1).
            navigationItemListener.onNavigationItemSelected(2, validIndex ? this.selectedIndex : -1);
        }
    }

    /**
     * Empties the stored list in place without notifying the adapter; because setPhotos keeps the
     * caller's reference, the caller's list is emptied too. selectedIndex is kept.
     */
    public void clear() {
        this.navigationItemListener = null;
        this.imageEditorListener = null;
        if (this.photoPaths != null) {
            this.photoPaths.clear();
        }
    }

    /**
     * A null or empty list is ignored, leaving the previous photos and the previous editable flag
     * in place. The list is kept by reference.
     */
    public void setPhotosEditable(ArrayList<String> photoPaths, boolean editable) {
        if (photoPaths != null && !photoPaths.isEmpty()) {
            this.photoPaths = photoPaths;
            this.editable = editable;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same as setPhotosEditable except that the editable flag stays as it was.
     */
    public void setPhotos(ArrayList<String> photoPaths) {
        if (photoPaths != null && !photoPaths.isEmpty()) {
            this.photoPaths = photoPaths;
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnImageEditorListener(OnImageEditorListener listener) {
        this.imageEditorListener = listener;
    }

    public void setOnNavigationItemListener(OnNavigationItemListener listener) {
        this.navigationItemListener = listener;
    }

    public interface OnImageEditorListener {
        void onImageEdit(String path, int index);
    }

    private class PhotoAdapter extends RecyclerView.Adapter<PhotoViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull final PhotoViewHolder holder, int position) {
            final Object source;
            // Any position past the list, meaning the last row, becomes the add tile, which never
            // shows the edit icon.
            if (photoPaths != null && position < photoPaths.size()) {
                source = photoPaths.get(position);
                holder.editImage.setVisibility(editable ? View.VISIBLE : View.GONE);
            } else {
                source = R.drawable.ic_add_photo;
                holder.editImage.setVisibility(View.GONE);
            }
            // Photos and the add icon both load through Glide with the same placeholder and a
            // 20-pixel corner rounding.
            MediaGlideProvider//
                    .getMediaGlide(getContext().getApplicationContext())//
                    .asDrawable()//
                    .load(source)//
                    .apply(ImageOptions.placeholder(R.drawable.default_image_round_courner_20))//
                    .transform(new RoundedCornersTransform(20, 0))//
                    .into(holder.thumbImage);

            holder.itemView.setSelected(selectedIndex == position);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem(holder.getAdapterPosition(), true);
                }
            });

            ViewPressEffect.attachPressEffect(holder.editImage, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only photo tiles carry a String source, so an edit tap on the add tile is
                    // ignored. The path is the one captured at bind time, while the position is
                    // read at click time.
                    if (imageEditorListener != null && source instanceof String) {
                        imageEditorListener.onImageEdit((String) source, holder.getAdapterPosition());
                    }
                }
            });

        }

        @NonNull
        @Override
        public PhotoViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
            return new PhotoViewHolder(LayoutInflater.from(getContext())//
                    .inflate(R.layout.navigation_photo_item, parent, /* attachToRoot= */ false));
        }

        @Override
        public int getItemCount() {
            // One extra row holds the add tile, so a null list still shows a single tile.
            return photoPaths != null ? photoPaths.size() + 1 : 1;
        }

    }


    private static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView thumbImage;
        private ImageView editImage;

        PhotoViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.image_thumb);
            editImage = itemView.findViewById(R.id.image_edit);
        }
    }

    public NavigationPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, which runs initView.
     */
    public NavigationPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NavigationPhotoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

}
