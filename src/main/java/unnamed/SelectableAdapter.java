package unnamed;

import android.content.Context;

/**
 * Item adapter whose rows can offer selection (check boxes). A list that only navigates, such as
 * the storage browser, turns it off.
 */
public abstract class SelectableAdapter<T> extends ItemAdapter<T> {

    private boolean selectionEnabled = true;

    public SelectableAdapter(Context context) {
        super(context);
    }

    public boolean isSelectionEnabled() {
        return selectionEnabled;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled;
        notifyDataSetChanged();
    }
}
