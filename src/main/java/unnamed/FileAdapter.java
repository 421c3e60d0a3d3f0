/*
 * Binds the file list's rows, giving folders a folder icon and other files a music icon. It tracks
 * one selected position; moving it redraws the old row and the new one. Row 0 becomes a ".." row
 * only when isRootFolderItem returns false.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The rows of the choose-file list: a folder or music icon and the file name, one row highlighted
 * when selected. Outside the root folder, row 0 is the "up" row.
 */
public class FileAdapter extends ItemAdapter<File> {
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;

    public FileAdapter(Activity activity, ArrayList<File> files) {
        super(activity, files);
    }

    public boolean isRootFolderItem() {
        return true;
    }

    public void selectItem(int position) {
        // The old and the new row are both notified so that the highlight leaves one and lands on
        // the other.
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    public void clearSelection() {
        selectItem(-1);
    }

    @Override
    public ItemHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_file, parent, false));
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        File file = getItem(position);
        TextView name = holder.itemView.findViewById(R.id.text_name);
        // The up row shows ".." and the folder icon, whatever file sits at position 0.
        boolean up = position == 0 && !isRootFolderItem();
        name.setText(up ? ".." : file.getName());
        name.setCompoundDrawablesWithIntrinsicBounds(up || file.isDirectory() ? R.drawable.ic_file_folder : R.drawable.ic_file_music, 0, 0, 0);
        // Every bind sets the activated state, including false, because row views are reused and
        // could keep an old highlight.
        holder.itemView.setActivated(position == selectedPosition);
    }
}
