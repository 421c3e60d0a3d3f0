/*
 * Binds MediaItem rows for the picker grid and the storage browser. The layout is chosen by
 * isSelectionEnabled; only the grid layout has a check box and a play button. setItems replaces
 * the list, wrapping plain files as MediaItem with id 0. For mediaType 3, a play button previews a
 * file through the superclass's player. pendingPosition marks the previewed row, and a rebind with
 * payload 2 refreshes only that button.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appsupport.mediapicker.glide.MediaCacheKey;
import androidx.appsupport.mediapicker.glide.MediaGlideRequestManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Rows of media files and folders. With selection on (the picker grid) each cell has a check box,
 * and audio cells a play button that previews the file; with selection off (the storage browser)
 * each row is an icon and a name, and below the root the first row leads up.
 */
public class MediaPickerAdapter extends MediaSelectionAdapter {

    /**
     * Chooses how thumbnails are loaded and whether the play button shows; only the value 3 is
     * treated differently here.
     */
    private final int mediaType;

    public MediaPickerAdapter(Context context, MediaGlideRequestManager imageLoader, RequestOptions options, int mediaType) {
        super(context, imageLoader, options);
        this.mediaType = mediaType;
    }

    public boolean isRootLevel() {
        // Always true here, so onBindItem never shows the ".." name.
        return true;
    }

    public File getItemAt(int position) {
        return getItem(position);
    }

    public void setItems(ArrayList<File> files, boolean notify) {
        final ArrayList<MediaItem> items = new ArrayList<>();
        for (File file : files) {
            // Files that are already MediaItem keep their id; the rest get id 0.
            items.add(file instanceof MediaItem ? (MediaItem) file : new MediaItem(file.getPath(), 0));
        }
        // Clears without notifying, so that when notify is true exactly one notifyDataSetChanged
        // is sent after the refill.
        clearItems(false);
        addItems(items);
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Toggles the check box of a cell and the selection with it. Returns false when the limit
     * kept the item out.
     */
    public boolean toggleItem(View itemView, int position) {
        final CheckBox check = itemView.findViewById(ResourceIdsMp.mp_check);
        // The box is toggled before toggleSelection sees it. The result is the negation of
        // isLimitReached after the toggle.
        check.toggle();
        toggleSelection(check, getItem(position));
        return !isLimitReached();
    }

    @Override
    public ItemAdapter.ItemHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        final int layout = isSelectionEnabled() ? ResourceLayoutsMp.mp_item_media : ResourceLayoutsMp.mp_item_file;
        return new ItemAdapter.ItemHolder(LayoutInflater.from(getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemAdapter.ItemHolder holder, int position, List<Object> payloads) {
        // Payload 2 comes from the play button's click and redraws only the play label, skipping
        // the thumbnail reload of a full bind.
        if (payloads.contains(2)) {
            bindPlayButton(holder, position);
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    public void onBindItem(final RecyclerView.ViewHolder holder, int position) {
        final MediaItem item = getItem(position);
        final View view = holder.itemView;
        final ImageView thumb = view.findViewById(ResourceIdsMp.mp_thumb);
        final TextView name = view.findViewById(ResourceIdsMp.mp_name);
        if (item.isDirectory()) {
            // Clears any pending Glide load on the reused view, so a late thumbnail cannot replace
            // the folder icon.
            imageLoader.clear(thumb);
            thumb.setImageResource(ResourceDrawablesMp.mp_ic_folder_black_24dp);
            name.setText(position == 0 && !isRootLevel() ? ".." : item.getName());
        } else {
            // For mediaType 3, the path wrapped in a MediaCacheKey is the load model; otherwise
            // the MediaItem itself is.
            imageLoader.load(mediaType == 3 ? new MediaCacheKey(item.getPath()) : item).apply(requestOptions).into(thumb);
            name.setText(item.getName());
        }
        final CheckBox check = view.findViewById(ResourceIdsMp.mp_check);
        // Browser rows have no check box, so they skip the check state and the play button.
        if (check != null) {
            check.setVisibility(isMultiSelectEnabled() ? View.VISIBLE : View.GONE);
            // The checked state comes from the selected paths, so it stays right when views are
            // reused.
            check.setChecked(getSelectedPaths().contains(item.getPath()));
            bindPlayButton(holder, position);
        }
    }

    private void bindPlayButton(final RecyclerView.ViewHolder holder, int position) {
        final TextView play = holder.itemView.findViewById(ResourceIdsMp.mp_play);
        play.setVisibility(mediaType == 3 ? View.VISIBLE : View.GONE);
        // Pause shows only on the pending row while the player is in state 1 or 3.
        final boolean playing = position == pendingPosition && (player.getState() == 1 || player.getState() == 3);
        play.setText(playing ? StringResources.mp_label_pause : StringResources.mp_label_play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time. A stale or -1 position makes getItem return
                // null, and the click is ignored.
                final int current = holder.getAdapterPosition();
                final MediaItem item = getItem(current);
                if (item == null) return;
                if (current == pendingPosition && player.isPlaying()) {
                    notifyPendingChanged();
                } else {
                    notifyPendingChanged();
                    // pendingPosition is set before the rebind, so bindPlayButton shows pause on
                    // the new row.
                    pendingPosition = current;
                    player.play(item.getPath());
                    notifyItemChanged(current, 2);
                }
            }
        });
    }
}
