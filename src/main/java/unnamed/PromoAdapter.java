/*
 * One row layout serves both list styles. findViewById returns null for views a layout lacks, and
 * binding skips those. A compact layout without description or install views therefore still
 * binds. Subclasses choose what the install control does through onItemAction.
 */
package unnamed;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvomex.videoeditor.photos.music.R;

import java.util.ArrayList;

/**
 * Rows of promoted apps in the given row layout: icon, title, and in the vertical list the
 * description and an install control, which goes to onItemAction.
 */
public abstract class PromoAdapter extends ItemAdapter<PromoApp> {

    /**
     * The row layout inflated for every item. It must contain image_thumb and text_title, because
     * binding uses them unchecked.
     */
    private final int layoutId;

    public PromoAdapter(Activity activity, int layoutId, ArrayList<PromoApp> apps) {
        super(activity, apps);
        this.layoutId = layoutId;
    }

    /**
     * Receives the clicked view and that row's app.
     */
    public abstract void onItemAction(View v, PromoApp item);

    @Override
    public ItemHolder onCreateItemHolder(ViewGroup parent, int viewType) {
        // Inflated against parent for layout params but not attached, as RecyclerView requires.
        return new PromoHolder(LayoutInflater.from(getContext()).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        // Final so the click listener below captures this row's app.
        final PromoApp item = getItem(position);
        PromoHolder promoHolder = (PromoHolder) holder;
        promoHolder.title.setText(item.getTitle());
        // The icon loads asynchronously from the URL already resolved against the source's base.
        Glide.with(getContext()).load(item.getIconUrl()).into(promoHolder.icon);
        if (promoHolder.description != null) {
            // The description is rendered as HTML. A null description clears the text rather than
            // leaving a recycled row's old one.
            promoHolder.description.setText(item.getDescription() == null ? null : Html.fromHtml(item.getDescription()));
        }
        if (promoHolder.install != null) {
            // The listener is replaced on every bind, so a recycled row acts on its current app.
            promoHolder.install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemAction(v, item);
                }
            });
        }
    }

    /**
     * Any field stays null when the layout has no view with that id.
     */
    static class PromoHolder extends ItemHolder {

        private ImageView icon;
        private TextView title;
        private TextView description;
        private View install;

        PromoHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.image_thumb);
            title = itemView.findViewById(R.id.text_title);
            description = itemView.findViewById(R.id.text_description);
            install = itemView.findViewById(R.id.text_install);
        }
    }
}
