/*
 * Binds saved videos into rows inflated from item_my_video. The row's name comes from the file's
 * name, and its info and duration texts come from the VideoItem. Each row gets one click listener
 * that is shared by its share and delete buttons. The listener hands the clicked view, the item
 * and the position to the subclass's onItemAction.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.R;

import java.util.ArrayList;

/**
 * The rows of My Studio: a saved video's name, info and duration, with share and delete buttons
 * that report to onItemAction with the row's current position.
 */
public abstract class VideoAdapter extends ItemAdapter<VideoItem> {

    public VideoAdapter(android.content.Context context, ArrayList<VideoItem> items) {
        super(context, items);
    }

    /**
     * Both buttons call this, so an implementation tells share from delete by v's id.
     */
    public abstract void onItemAction(View v, VideoItem item, int position);

    @Override
    public ItemHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        final ItemHolder holder = new ItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_my_video, parent, false));
        View.OnClickListener actionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured when the holder is made,
                // because a holder is reused for other rows. It is NO_POSITION when the row has
                // been removed or the adapter is awaiting layout, and then the click is ignored.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onItemAction(v, getItem(position), position);
                }
            }
        };
        holder.itemView.findViewById(R.id.buttonShare).setOnClickListener(actionListener);
        holder.itemView.findViewById(R.id.buttonDelete).setOnClickListener(actionListener);
        return holder;
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        // Rebinding sets all three texts, so a reused holder shows none of its previous video's
        // values.
        VideoItem item = getItem(position);
        ((TextView) holder.itemView.findViewById(R.id.text_name)).setText(item.getFile().getName());
        ((TextView) holder.itemView.findViewById(R.id.text_info)).setText(item.getInfo());
        ((TextView) holder.itemView.findViewById(R.id.text_duration)).setText(item.getDuration());
    }
}
