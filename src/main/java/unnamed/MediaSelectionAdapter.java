/*
 * Keeps the file paths picked from a list of MediaItem rows, capped by maxSelection.
 * toggleSelection reads a row's checkbox and adds or removes the item's path. When the cap is hit,
 * it unchecks the box again and raises limitReached. Multi-select must be enabled for it to act.
 * The adapter also owns an AudioPlayer, which notifyPendingChanged pauses before refreshing the
 * row at pendingPosition and which resetSelection releases.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CompoundButton;

import androidx.appsupport.mediapicker.activity.AudioPlayer;
import androidx.appsupport.mediapicker.glide.MediaGlideRequestManager;

import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public abstract class MediaSelectionAdapter
        extends SelectableAdapter<MediaItem> {

    /**
     * Paths are unique and kept in the order added; getSelectedPaths returns this list itself, so
     * edits there change the selection.
     */
    final ArrayList<String> selectedPaths = new ArrayList<>();
    final AudioPlayer player = new AudioPlayer();
    RequestOptions requestOptions;
    MediaGlideRequestManager imageLoader;
    private int maxSelection = 10;
    private boolean limitReached;
    private boolean multiSelectEnabled;
    /**
     * -1 means no pending row; notifyPendingChanged does nothing until a position of 0 or more is
     * stored.
     */
    int pendingPosition = -1;

    MediaSelectionAdapter(Context context,
                          MediaGlideRequestManager imageLoader,
                          RequestOptions requestOptions) {
        super(context);
        this.imageLoader = imageLoader;
        this.requestOptions = requestOptions;
    }

    /**
     * With the default cap of 10, a tenth selected path makes this true and blocks an eleventh.
     */
    private boolean isSelectionFull() {
        return (selectedPaths.size() >= maxSelection);
    }

    @Override
    public long getItemId(int position) {
        // Falls back to the position when getItem returns null.
        if (hasStableIds()) {
            MediaItem item = getItem(position);
            /* careful here NullPointer is tricky*/
            return item != null ? item.getId() : position;
        }

        return super.getItemId(position);
    }

    void toggleSelection(CompoundButton compound, MediaItem media) {
        if (!multiSelectEnabled || compound == null || media == null) {
            return;
        }

        try {
            // isChecked is read as the requested state; when the selection is full, toggle sets
            // the box back to unchecked so the view matches selectedPaths.
            if (compound.isChecked()) {
                if (isSelectionFull()) {
                    limitReached = true;
                    compound.toggle();
                } else {
                    // add to selection
                    limitReached = false;
                    if (!selectedPaths.contains(media.getPath()))
                        selectedPaths.add(media.getPath());
                }
            } else {
                // remove from selection
                limitReached = false;
                selectedPaths.remove(media.getPath());
            }
        } catch (Throwable ignored) {
        }
    }

    public void clearSelection() {
        selectedPaths.clear();
    }

    public int getSelectedCount() {
        return selectedPaths.size();
    }

    public int getMaxSelection() {
        return maxSelection;
    }

    public ArrayList<String> getSelectedPaths() {
        return selectedPaths;
    }

    public boolean isLimitReached() {
        return limitReached;
    }

    public boolean isMultiSelectEnabled() {
        return multiSelectEnabled;
    }

    public void notifyPendingChanged() {
        if (pendingPosition > -1) {
            player.pause();
            notifyItemChanged(pendingPosition, 2);
        }
    }

    public void addSelectedPath(String path) {
        // Skips duplicates but does not consult maxSelection, so preloaded paths can go past the
        // cap.
        if (!selectedPaths.contains(path)) {
            selectedPaths.add(path);
        }
    }

    public void resetSelection() {
        clearItems();
        clearSelection();
        player.release();
    }

    public void setMaxSelection(int maxSelection) {
        // Accepts 1 to 100; values such as 0 or 101 leave the cap unchanged.
        if (maxSelection > 0 && maxSelection < 101) {
            this.maxSelection = maxSelection;
        }
    }

    public void addSelectedPaths(ArrayList<String> paths) {
        if (paths != null && !paths.isEmpty()) {
            for (String path : paths) {
                // TextUtils.isEmpty skips both null and empty strings.
                if (TextUtils.isEmpty(path))
                    continue;
                addSelectedPath(path);
            }
        }
    }

    public void setMultiSelectEnabled(boolean enabled) {
        // Multi-select needs a cap above 1, so setMaxSelection must come first; with a cap of 1
        // this turns multi-select off and clears the selection.
        multiSelectEnabled =
                enabled && maxSelection > 1;

        if (!multiSelectEnabled)
            clearSelection();

        // A full refresh lets every row redraw its checkbox for the new mode.
        notifyDataSetChanged();
    }
}
