/*
 * Shows the slide transitions the user can pick as a horizontal strip of rounded thumbnails with
 * titles. initView, run from the constructor, inflates the shared tool layout and builds a fixed
 * table of TransitionItem entries, each holding a transition class, an asset image URL and a title
 * resource. It then attaches TransitionAdapter. A click moves selectedIndex, redraws the old and
 * new tiles and reports code 4 with the new index. Callers turn that index back into a class with
 * getItemClass, where index 0 gives null for the random choice. reset clears the listener and the
 * table.
 */
package com.jalvomex.videoeditor.photos.music.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appsupport.mediapicker.glide.MediaGlideProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalvomex.videoeditor.photos.music.R;

import java.util.ArrayList;

import unnamed.BlindTransition;
import unnamed.CircleTransition;
import unnamed.ClockTransition;
import unnamed.CollapseTransition;
import unnamed.CubeTransformer;
import unnamed.CubeTransition;
import unnamed.DissolveTransition;
import unnamed.ExpandTransition;
import unnamed.FadeTransition;
import unnamed.FlashTransition;
import unnamed.GridTransition;
import unnamed.ImageOptions;
import unnamed.RectTransition;
import unnamed.Roll2DTransition;
import unnamed.RotateTransition;
import unnamed.RoundedCornersTransform;
import unnamed.ShapeTransition;
import unnamed.SlideTransition;
import unnamed.SquareTransition;
import unnamed.TranslateTransition;
import unnamed.ZoomTransition;

public class NavigationTransitionView extends LinearLayout {

    /**
     * Order sets the indexes reported to the listener and accepted by getItemClass. initView adds
     * 20 entries, with index 0 for random.
     */
    private final ArrayList<TransitionItem> items = new ArrayList<>();
    private OnNavigationItemListener itemListener;

    /**
     * Starts at 0, so the random tile is highlighted before any click.
     */
    private int selectedIndex;

    public NavigationTransitionView(Context context) {
        this(context, null);
    }

    public NavigationTransitionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationTransitionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NavigationTransitionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Returns null both for an index out of range and for index 0 (random). For example,
     * getItemClass(1) gives BlindTransition.class and getItemClass(20) gives null.
     */
    public Class<?> getItemClass(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index).transitionClass;
        }
        return null;
    }

    /**
     * Public as well as called by the constructors. Each call inflates the layout again and
     * appends the whole table to items.
     */
    public void initView(Context context) {

        // inflate is the static View.inflate, which attaches the inflated layout to this view.
        NavigationTransitionView.this.inflate(context, R.layout.navigation_tool_view, this);
        RecyclerView recyclerView=  findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        recyclerView.setHasFixedSize(true);

        // A null class stands for a random transition
        items.add(new TransitionItem(null, String.format("file:///android_asset/transition/transition_%s.png", "random"), R.string.title_transition_random));
        // The name fills the %s in the asset path, so "blind" loads transition_blind.png from the
        // app's transition asset folder.
        items.add(new TransitionItem(BlindTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "blind"), R.string.title_transition_blind));
        items.add(new TransitionItem(CircleTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "circle"), R.string.title_transition_circle));
        items.add(new TransitionItem(ZoomTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "zoom"), R.string.title_transition_zoom));
        items.add(new TransitionItem(ClockTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "clock"), R.string.title_transition_clock));
        items.add(new TransitionItem(DissolveTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "dissolve"), R.string.title_transition_dissolve));
        items.add(new TransitionItem(FadeTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "fade"), R.string.title_transition_fade));
        items.add(new TransitionItem(FlashTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "flash"), R.string.title_transition_flash));
        items.add(new TransitionItem(Roll2DTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "roll2d"), R.string.title_transition_roll2d));
        // The asset and title keys need not match the class: CubeTransition is shown as whole3d
        // and CubeTransformer as flip3d.
        items.add(new TransitionItem(CubeTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "whole3d"), R.string.title_transition_whole3d));
        items.add(new TransitionItem(CubeTransformer.class, String.format("file:///android_asset/transition/transition_%s.png", "flip3d"), R.string.title_transition_flip3d));
        items.add(new TransitionItem(SlideTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "slide"), R.string.title_transition_slide));
        items.add(new TransitionItem(GridTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "grid"), R.string.title_transition_grid));
        items.add(new TransitionItem(TranslateTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "translate"), R.string.title_transition_translate));
        // ShapeTransition is shown under the triangle image and title.
        items.add(new TransitionItem(ShapeTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "triangle"), R.string.title_transition_triangle));
        items.add(new TransitionItem(SquareTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "square"), R.string.title_transition_square));
        items.add(new TransitionItem(RotateTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "rotate"), R.string.title_transition_rotate));
        items.add(new TransitionItem(ExpandTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "expand"), R.string.title_transition_expand));
        items.add(new TransitionItem(CollapseTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "collapse"), R.string.title_transition_collapse));
        items.add(new TransitionItem(RectTransition.class, String.format("file:///android_asset/transition/transition_%s.png", "rect"), R.string.title_transition_rect));

        recyclerView.setAdapter(new TransitionAdapter());
    }

    public void reset() {
        itemListener = null;
        items.clear();
    }

    public void setOnTransitionItemListener(OnNavigationItemListener itemListener) {
        this.itemListener = itemListener;
    }

    private class TransitionItem {
        private Class<?> transitionClass;
        private String imageUrl;
        private int titleRes;

        TransitionItem(Class<?> clazz, String imageUrl, int titleRes) {
            transitionClass = clazz;
            this.imageUrl = imageUrl;
            this.titleRes = titleRes;
        }
    }

    private static class TransitionHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private TextView titleView;

        TransitionHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.image_thumb);
            titleView = itemView.findViewById(R.id.title);
        }
    }

    private class TransitionAdapter extends RecyclerView.Adapter<TransitionHolder> {

        @Override
        public void onBindViewHolder(final TransitionHolder holder, int position) {
            // Positions past the end of the table bind nothing.
            if (position < items.size()) {
                final TransitionItem item = items.get(position);
                if (item != null) {

                    holder.titleView.setText(item.titleRes);

                    // The round-cornered placeholder shows while Glide loads the asset image. The
                    // loaded image is encoded at quality 100, cached with Glide's AUTOMATIC disk
                    // strategy and passed through RoundedCornersTransform.
                    MediaGlideProvider.getMediaGlide(getContext().getApplicationContext())
                            .load(item.imageUrl)
                            .apply(ImageOptions.placeholder(R.drawable.default_image_round_courner_20))
                            .encodeQuality(100)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .transform(new RoundedCornersTransform(20, 0))
                            .into(holder.thumbView);

                    holder.itemView.setSelected(selectedIndex == position);
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            notifyItemChanged(getOuter().selectedIndex);
                            // The adapter position at click time is used, so the stored index
                            // matches the current table order.
                            selectedIndex = holder.getAdapterPosition();
                            notifyItemChanged(getOuter().selectedIndex);
                            // Reports code 4 with selectedIndex, which getItemClass maps back to
                            // the transition class.
                            if(itemListener!=null)
                                itemListener.onNavigationItemSelected(4, selectedIndex);
                        }
                    });
                }
            }
        }

        @Override
        public TransitionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TransitionHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.navigation_transition_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // No extra slots: the adapter count is the table size, 20 after initView.
            return items.size();
        }

        final NavigationTransitionView getOuter() {
            return NavigationTransitionView.this;
        }
    }
}
