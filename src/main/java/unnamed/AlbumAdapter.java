/*
 * Each row is one of two view types, chosen by whether the item is a ViewBinder. onBindItem then
 * fills an inflated album row itself or hands a bare container row to the item.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appsupport.mediapicker.glide.MediaGlideProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.R;

/**
 * The album list: one row per folder with its name and cover. An item that is a ViewBinder (the
 * ad entry) gets an empty container row and binds itself into it.
 */
public class AlbumAdapter extends ItemAdapter<AlbumItem> {

    public AlbumAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The codes 1 and 0 must match the check in onCreateItemHolder, which builds the bare
        // container only for 1.
        return getItem(position) instanceof ViewBinder ? 1 : 0;
    }

    @Override
    public ItemHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            FrameLayout container = new FrameLayout(getContext());
            // Full width, and WRAP_CONTENT height so the row is as tall as whatever the binder
            // adds to it.
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemHolder(container);
        }
        return new ItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_album, parent, false));
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        AlbumItem item = getItem(position);
        // The ViewBinder test comes first. A null item matches neither branch, so its row is left
        // as it was.
        if (item instanceof ViewBinder) {
            ((ViewBinder) item).bind((ViewGroup) holder.itemView, position);
        } else if (item != null) {
            ((TextView) holder.itemView.findViewById(R.id.title)).setText(item.getName());
            // The cover is loaded as a bitmap from the album's path. The rounded placeholder shows
            // until it arrives.
            MediaGlideProvider.getMediaGlide(getContext()).asBitmap().load(item.getPath())
                    .apply(ImageOptions.placeholder(R.drawable.default_image_round_courner_20))
                    .into((ImageView) holder.itemView.findViewById(R.id.image_thumb));
        }
    }
}
