/*
 * A generic RecyclerView adapter that keeps its own list of items. Subclasses create and bind the
 * rows; this class attaches a click and a long-click listener to every row it creates. Both
 * listeners read the row's adapter position at tap time, so a tap reports where the row is now.
 * Taps while the position is unknown are dropped. addItems and removeItem never notify
 * RecyclerView, and clearItems notifies only when asked, so callers must send the matching
 * notification.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * RecyclerView adapter over a list of items. Subclasses create and bind the rows; a tap or a long
 * press on a row goes to the item click listener with the row's current position.
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<ItemAdapter.ItemHolder> {

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }
    }

    private final Context context;
    private final ArrayList<T> items = new ArrayList<>();
    /**
     * While null, taps are ignored and long presses are not consumed.
     */
    private ItemClickListener itemClickListener;

    public ItemAdapter(Context context) {
        this.context = context;
    }

    public ItemAdapter(Context context, Collection<? extends T> items) {
        this(context);
        addItems(items);
    }

    public Context getContext() {
        return context;
    }

    public abstract ItemHolder onCreateItemHolder(ViewGroup parent, int viewType);

    public abstract void onBindItem(RecyclerView.ViewHolder holder, int position);

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ItemHolder holder = onCreateItemHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, not captured at creation, because the holder is reused for
                // many positions.
                final int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final int position = holder.getAdapterPosition();
                if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemLongClick(v, position);
                }
                // Consumes the long press whenever a listener is set, even when the position was
                // NO_POSITION and no callback ran.
                return itemClickListener != null;
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        onBindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns null for a position out of range.
     */
    public T getItem(int position) {
        // Out-of-range positions, including -1, give null instead of throwing, so callers must
        // handle null.
        return position > -1 && position < items.size() ? items.get(position) : null;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Copies the items, so later changes to the given collection do not reach the adapter.
     */
    public void addItems(Collection<? extends T> newItems) {
        if (newItems != null) {
            // A null collection adds nothing; the items are appended after the existing ones.
            items.addAll(newItems);
        }
    }

    public void clearItems() {
        clearItems(false);
    }

    /**
     * With notify false, the list empties silently, so a caller can refill it and notify once.
     */
    public void clearItems(boolean notify) {
        items.clear();
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * Removes from the list only; the caller notifies.
     */
    public void removeItem(int position) {
        // An out-of-range position is ignored.
        if (position > -1 && position < items.size()) {
            items.remove(position);
        }
    }
}
