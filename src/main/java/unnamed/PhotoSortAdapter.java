/*
 * Shows each path of a caller-owned list as a square thumbnail and routes every cell's touches to
 * a single listener. Count and binding read the list live. The caller must therefore notify the
 * adapter after reordering through getItems(), or the grid and the list disagree.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appsupport.mediapicker.glide.MediaGlideProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.R;

import java.util.List;

/**
 * Square grid cells of the photos to sort. It works on the caller's list itself, so moves made
 * through getItems() are the caller's order.
 */
public class PhotoSortAdapter extends RecyclerView.Adapter<PhotoSortAdapter.PhotoHolder> {
    private final Context context;
    private final int cellSize;
    private final List<String> items;
    /**
     * Null until setOnItemTouchListener runs. Cells bound before then keep no listener until they
     * are bound again.
     */
    private View.OnTouchListener touchListener;

    public PhotoSortAdapter(Context context, int cellSize, List<String> items) {
        this.context = context;
        this.cellSize = cellSize;
        this.items = items;
    }

    public List<String> getItems() {
        return items;
    }

    public void setOnItemTouchListener(View.OnTouchListener listener) {
        this.touchListener = listener;
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_photo, parent, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
        // The selection overlay is hidden once at creation, since sorting has no selection and
        // binding never shows it.
        view.findViewById(R.id.view_selected).setVisibility(View.GONE);
        return new PhotoHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        MediaGlideProvider.getMediaGlide(context).asBitmap().load(items.get(position))
                .apply(ImageOptions.placeholder(R.drawable.default_image_round_courner_20)).into(holder.thumbImage);
        // The listener is set on every bind, so recycled cells carry the current listener. The
        // listener receives the cell's view, not its position.
        holder.itemView.setOnTouchListener(touchListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Caches the thumbnail ImageView so binding skips the lookup.
     */
    static class PhotoHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbImage;

        PhotoHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.image_thumb);
        }
    }
}
