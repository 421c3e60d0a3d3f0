/*
 * Binds the sticker list to a grid of square ImageViews built in code, each columnWidth on a side,
 * loading every sticker's thumbnail path with the media-picker's Glide instance.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appsupport.mediapicker.glide.MediaGlideProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The sticker grid: each sticker's thumbnail in a square cell one column wide.
 */
public class StickerAdapter extends ItemAdapter<StickerContent> {

    private final int columnWidth;

    public StickerAdapter(Context context, ArrayList<StickerContent> stickers, int columnWidth) {
        super(context, stickers);
        this.columnWidth = columnWidth;
    }

    @Override
    public ItemHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        ImageView thumbView = new ImageView(getContext());
        thumbView.setLayoutParams(new RecyclerView.LayoutParams(columnWidth, columnWidth));
        // An eighth of the column on each side; e.g. columnWidth 120 gives padding 15, leaving a
        // 90 px image area.
        int padding = columnWidth / 8;
        thumbView.setPadding(padding, padding, padding, padding);
        return new ItemHolder(thumbView);
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateItemHolder makes the ImageView the holder's root view.
        MediaGlideProvider.getMediaGlide(getContext()).load(getItem(position).getThumb()).into((ImageView) holder.itemView);
    }
}
