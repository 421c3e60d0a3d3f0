/*
 * Binds ItemAdapter's AlbumItem entries to photo cells. Each thumbnail loads through the picker's
 * Glide provider with a rounded placeholder. The selection overlay is read from selectedPaths only
 * at bind time, so the picker must notify changed rows after editing that list.
 */
package unnamed;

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
 * The photo grid: square cells of cellSize pixels. A cell is marked while its path is in
 * selectedPaths, the live list the picker adds to and removes from.
 */
public class PhotoAdapter extends ItemAdapter<AlbumItem> {
    private final int cellSize;
    private final List<String> selectedPaths;

    public PhotoAdapter(Context context, int cellSize, List<String> selectedPaths) {
        super(context);
        this.cellSize = cellSize;
        this.selectedPaths = selectedPaths;
    }

    @Override
    public ItemHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_photo, parent, false);
        // Forces square cells of cellSize whatever size item_photo declares.
        view.setLayoutParams(new RecyclerView.LayoutParams(cellSize, cellSize));
        return new ItemHolder(view);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        AlbumItem item = getItem(position);
        // A null item leaves the cell's previous contents in place.
        if (item != null) {
            holder.itemView.findViewById(R.id.view_selected)
                    .setVisibility(selectedPaths.contains(item.getPath()) ? View.VISIBLE : View.GONE);
            MediaGlideProvider.getMediaGlide(getContext()).asBitmap().load(item.getPath())
                    .apply(ImageOptions.placeholder(R.drawable.default_image_round_courner_20))
                    .into((ImageView) holder.itemView.findViewById(R.id.image_thumb));
        }
    }
}
