/*
 * Shows a horizontal strip of effect thumbnails, with position 0 meaning no effect.
 * populateContent adds an EffectTabView. Its fetchData loads JSON, parses it into effect items,
 * puts an empty entry first and copies the result into the shared items list. Its showTabs adds a
 * horizontal RecyclerView whose ItemAdapter reads that list. A tap highlights a thumbnail and
 * reports its position to the OnNavigationItemListener, and getEffectPath and getItemImage map a
 * position back to the item's title or image. populateContent needs an activity, taken from the
 * context or given by setActivity.
 */
package com.jalvomex.videoeditor.photos.music.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.R;
import com.jalvomex.videoeditor.photos.music.tabview.AbstractTabView;

import java.util.ArrayList;
import java.util.Objects;

import unnamed.EffectItem;
import unnamed.ImageOptions;
import unnamed.JsonParser;
import unnamed.JsonSource;
import unnamed.RoundedCornersTransform;

public class NavigationEffectView extends LinearLayout {

	/**
	 * Adapter position of the highlighted thumbnail, or -1 for none.
	 */
	private int selectedPosition = -1;
	private ItemAdapter adapter;
	private OnNavigationItemListener itemListener;
	private RecyclerView recyclerView;
	private LinearLayout contentView;
	/**
	 * Filled by fetchData; index 0 holds the empty no-effect entry.
	 */
	private final ArrayList<EffectItem> items = new ArrayList<>();
	/**
	 * Taken from the context when it is an Activity; otherwise setActivity fills it.
	 */
	private Activity activity;

	public NavigationEffectView(Context context) {
		this(context, null);
	}

	public NavigationEffectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NavigationEffectView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public NavigationEffectView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context);
	}

	private void initView(Context context) {
		if (context instanceof Activity) {
			activity = (Activity) context;
		}

		View.inflate(context, R.layout.navigation_filter_view, this);

		contentView = findViewById(R.id.content_view);
	}

	/**
	 * The item's title serves as the effect path; position 0 or a position past the end gives
	 * null.
	 */
	public String getEffectPath(int position) {
		if (position == 0) return null;
		EffectItem item = position < items.size() ? items.get(position) : null;
		return item != null ? item.getTitle() : null;
	}

	public String getItemImage(int position) {
		if (position == 0) return null;
		EffectItem item = position < items.size() ? items.get(position) : null;
		return item != null ? item.getImage() : null;
	}

	/**
	 * Drops the listener, adapter and view references.
	 */
	public void release() {
		itemListener = null;
		contentView = null;
		adapter = null;
		recyclerView = null;
	}

	public void populateContent() {
		Objects.requireNonNull(activity, "mActivity is null. Call method setActivity() before use this method");

		// Adds the tab only once; later calls while content is present do nothing.
		if (contentView.getChildCount() == 0) {
			contentView.addView(new EffectTabView(activity));
		}
	}

	public void setActivity(Activity activity) {
		// An activity that is already set, for example from the constructor's context, is never
		// replaced.
		if (this.activity == null) {
			this.activity = activity;
		}
	}

	public void setOnNavigationItemListener(OnNavigationItemListener listener) {
		itemListener = listener;
	}

	private static class ThumbViewHolder extends RecyclerView.ViewHolder {

		private ImageView thumbnail;

		ThumbViewHolder(View itemView) {
			super(itemView);

			thumbnail = itemView.findViewById(R.id.image_thumb);
		}

	}

	private class EffectTabView extends AbstractTabView<EffectItem> {

		EffectTabView(Activity activity) {
			super(activity);
			getData();
		}

		@Override
		protected ArrayList<EffectItem> fetchData() {
			// The same key, 2006, is given to both loadJson and getUrl.
			String json = JsonSource.loadJson(activity, 2006);
			String listUrl = JsonSource.getUrl(2006);
			JsonParser parser = new JsonParser(activity, listUrl);
			ArrayList<EffectItem> items = (ArrayList<EffectItem>) parser.parse(json);
			// The empty entry at index 0 stands for no effect: the adapter shows ic_none_photo
			// there and both getters return null.
			items.add(0, new EffectItem("", null, null));

			// Copied into the outer list so the adapter and the getters see the parsed items.
			NavigationEffectView.this.items.clear();
			NavigationEffectView.this.items.addAll(items);
			return items;
		}

		@Override
		protected void showTabs(ArrayList<EffectItem> items) {
			super.showTabs(items);

			recyclerView = new RecyclerView(activity);

			final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
			recyclerView.setLayoutManager(layoutManager);
			recyclerView.setHasFixedSize(true);

			adapter = new ItemAdapter();
			recyclerView.setAdapter(adapter);

			setGravity(Gravity.TOP);
			addView(recyclerView);
		}
	}

	private class ItemAdapter extends RecyclerView.Adapter<ThumbViewHolder> {

		@Override
		public void onBindViewHolder(final ThumbViewHolder holder, int position) {
			// Position 0 loads a drawable resource id, the others an image string; a null image
			// string loads nothing.
			Object object = position == 0 ? R.drawable.ic_none_photo : getItemImage(position);
			if (object != null) {
				androidx.appsupport.mediapicker.glide.MediaGlideProvider.getMediaGlide(getContext().getApplicationContext())
						.asBitmap()
						.load(object)
						.apply(ImageOptions.placeholder(R.drawable.default_image_round_courner_20))
						.transform(new RoundedCornersTransform(20, 0))
						.into(holder.thumbnail);
			}

			// Highlights only the holder bound at selectedPosition; the two notifyItemChanged
			// calls rebind the old and new holders.
			holder.itemView.setSelected(selectedPosition == position);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The holder's current adapter position is read at click time, since the
					// position passed to onBindViewHolder can go stale.
					int newPosition = holder.getAdapterPosition();

					// selectedPosition changes between the two notifyItemChanged calls, old position first. The
					// listener then receives 6 and the new position.
					notifyItemChanged(selectedPosition);
					selectedPosition = newPosition;
					notifyItemChanged(selectedPosition);

					if (itemListener != null) {
						itemListener.onNavigationItemSelected(6, newPosition);
					}
				}
			});
		}

		@Override
		public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new ThumbViewHolder(LayoutInflater.from(getContext())
					.inflate(R.layout.navigation_layout_item, parent, false));
		}

		@Override
		public int getItemCount() {
			// The count includes the no-effect entry at position 0.
			return items.size();
		}

	}

}
