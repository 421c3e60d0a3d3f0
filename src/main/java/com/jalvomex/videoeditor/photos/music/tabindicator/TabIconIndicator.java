/*
 * A horizontally scrolling strip of tabs kept in step with a ViewPager. Each adapter page becomes
 * a text tab whose top icon Glide loads from the data that the adapter returns when it is a
 * TabDataProvider, and a coloured bar is drawn under the selected tab. setViewPager must come
 * first: it registers this view as the pager's page-change listener and builds the tabs, and
 * setCurrentItem throws until it has run. Selection flows both ways: a tap moves the pager, and
 * the pager's onPageSelected calls setCurrentItem, which marks the tab, posts a centring scroll
 * and redraws the bar. Scroll and state callbacks are passed on to an optional outer listener.
 */
package com.jalvomex.videoeditor.photos.music.tabindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appsupport.mediapicker.glide.MediaGlideProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jalvomex.videoeditor.photos.music.R;

public class TabIconIndicator extends HorizontalScrollView
		implements ViewPager.OnPageChangeListener {

	/**
	 * Stands in for any null page title, so every tab gets non-null text.
	 */
	private static final CharSequence emptyTitle = "";

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	/**
	 * Index of the selected tab. The container's onDraw reads it to place the bar, and
	 * populateTabs clamps it to the tab count; with zero tabs it becomes -1, and onDraw's range
	 * check then draws nothing.
	 */
	private int currentIndex;
	/**
	 * The one centring scroll that has been posted but has not yet run. It is cancelled when a
	 * newer one is posted and on detach, and posted again on attach.
	 */
	private Runnable pendingScroll;
	private OnTabReselectedListener tabReselectedListener;
	/**
	 * Shared by every tab. It moves the pager to the tapped tab's position and fires the reselect
	 * callback only when that position was already the pager's current item.
	 */
	private final View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override public void onClick(View view) {
			TabTextView tab = (TabTextView) view;
			int curItem = viewPager.getCurrentItem();
			int position = tab.getPosition();
			viewPager.setCurrentItem(position);
			if (curItem == position && tabReselectedListener != null) {
				tabReselectedListener.onTabReselected(position);
			}
		}
	};
	/**
	 * Bar height in pixels; the constructor replaces it with the styled value, which also defaults
	 * to 6.
	 */
	private int dividerHeight = 6;
	private IndicatorLayout tabContainer;
	/**
	 * Every tab is measured to exactly tabWidth by tabHeight, whatever its parent asks for.
	 */
	private int tabHeight;
	private int tabWidth;
	private Paint dividerPaint;

	public TabIconIndicator(Context context) {
		this(context, null);
	}

	public TabIconIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabIconIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHorizontalScrollBarEnabled(false);
		tabContainer = new IndicatorLayout(context);
		addView(tabContainer, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// 60 dp is converted to pixels using the display density, for example 180 px at density 3.
		tabHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		// Attribute indexes 0, 1 and 2 follow the styleable's order: divider colour, divider
		// height and tab height. The 60 dp tab height above is used only if the style leaves index
		// 2 unset.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TabIconIndicator);
		// The bar is white when the style gives no colour.
		int dividerColor = ta.getColor(R.styleable.TabIconIndicator_indicatorDividerColor, 0xffffffff);
		dividerHeight = ta.getDimensionPixelSize(R.styleable.TabIconIndicator_indicatorDividerHeight, 6);
		tabHeight = ta.getDimensionPixelSize(R.styleable.TabIconIndicator_indicatorTabHeight, tabHeight);
		ta.recycle();
		dividerPaint = new Paint();
		dividerPaint.setColor(dividerColor);
		// Computed after the styled height has been read, so the width follows it: a 100 px height
		// gives 120 px tabs.
		tabWidth = (int) (tabHeight * 1.2f);
	}

	/**
	 * The tab shows text alone until Glide delivers the drawable to TabDrawableTarget. itemData is
	 * null when the adapter is not a TabDataProvider.
	 */
	private void addTab(int position, CharSequence title, Object itemData) {
		final TabTextView tab = new TabTextView(getContext());
		tab.position = position;
		tab.setFocusable(true);
		tab.setOnClickListener(tabClickListener);
		tab.setText(title);
		MediaGlideProvider.getMediaGlide(getContext().getApplicationContext()).asDrawable().load(itemData).into(
				new TabDrawableTarget(tab)
		);
		// Width 0 with weight 1 asks the row to share its space, but TabTextView's onMeasure still
		// forces tabWidth.
		tabContainer.addView(tab, new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}

	/**
	 * Posting the scroll means the tab's left edge and widths are read on a later pass of the
	 * message queue, once layout has placed the tab. The scroll puts the tab's centre at the
	 * view's centre: with left 300, tab width 72 and view width 360, scrollPos = 300 - 144 = 156.
	 */
	private void scrollToTab(final int position) {
		// Only the latest selection should scroll, so an earlier scroll that has not run is
		// dropped.
		if (pendingScroll != null) {
			removeCallbacks(pendingScroll);
		}
		post(pendingScroll = new Runnable() {
			@Override
			public void run() {
				View tabView = tabContainer.getChildAt(position);
				int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
				smoothScrollTo(scrollPos, 0);
				// Cleared so that a later attach does not post a scroll that has already finished.
				pendingScroll = null;
			}
		});
	}

	/**
	 * Only forwarded. The bar does not follow a drag and moves only when setCurrentItem runs.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	/**
	 * A Glide target that puts the loaded drawable above the text of one tab.
	 */
	private class TabDrawableTarget extends SimpleTarget<Drawable> {

		private TabTextView tabView;

		TabDrawableTarget(TabTextView tabTextView) {
			this.tabView = tabTextView;
		}

		@Override
		public void onResourceReady(final Drawable resource, Transition<? super Drawable> animator) {
			if (tabView != null) {
				// The icon is a square half the tab height, for example 30 by 30 px for 60 px
				// tabs. setCompoundDrawables uses the drawable's bounds as they are, so the bounds
				// must be set first.
				int imageHeight = tabHeight / 2;
				int imageWidth = imageHeight;
				resource.setBounds(0, 0, imageWidth, imageHeight);
				tabView.setCompoundDrawables(null, resource, null, null);
			}
		}
	}

	/**
	 * Rebuilds every tab from the bound pager's adapter and needs viewPager to be set;
	 * setViewPager calls it. With no adapter the strip is left empty.
	 */
	public void populateTabs() {
		tabContainer.removeAllViews();
		final PagerAdapter adapter = viewPager.getAdapter();
		if (adapter == null) {
			return;
		}
		TabDataProvider dataProvider = null;
		if (adapter instanceof TabDataProvider) {
			dataProvider = (TabDataProvider) adapter;
		}
		final int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			Object itemData = dataProvider != null ? dataProvider.getTabData(i) : null;
			if (title == null) {
				title = emptyTitle;
			}
			addTab(i, title, itemData);
		}
		// Keeps the selection within the new tab count: an index of 5 with 3 pages becomes 2.
		if (currentIndex >= count) {
			currentIndex = count - 1;
		}
		// Applies the selected state to the new tab views and posts a scroll to the selected tab.
		setCurrentItem(currentIndex);
		requestLayout();
	}

	/**
	 * Posts again any scroll that onDetachedFromWindow cancelled before it ran.
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (pendingScroll != null) {
			post(pendingScroll);
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (pendingScroll != null) {
			removeCallbacks(pendingScroll);
		}
	}

	/**
	 * The row that holds the tabs and paints the selection bar beneath them.
	 */
	private class IndicatorLayout extends LinearLayout{

		public IndicatorLayout(Context context) {
			this(context, null);
		}

		public IndicatorLayout(Context context, AttributeSet attrs) {
			this(context, attrs, 0);
		}

		public IndicatorLayout(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
			// A layout skips onDraw unless told otherwise, and onDraw draws the bar.
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (currentIndex > -1 && currentIndex < getChildCount()) {
				View tabView = getChildAt(currentIndex);
				if (tabView != null) {
					// The bar's horizontal position is the selected tab's width times its index,
					// which lines up with the tabs because every TabTextView measures to the same
					// tabWidth. With 72 px tabs at index 2 the bar spans 144 to 216, and with 60
					// px height and a 6 px bar it runs from 54 to 60.
					int l = tabView.getMeasuredWidth() * currentIndex;
					int t = tabView.getMeasuredHeight() - dividerHeight;
					int r = tabView.getMeasuredWidth() * (currentIndex + 1);
					int b = tabView.getMeasuredHeight();
					canvas.drawRect(l, t, r, b, dividerPaint);
				}
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With an exact width the tabs fill the viewport. If that width changes once a pager is
		// bound, the selected tab is re-centred.
		boolean lockedExpanded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY;
		setFillViewport(lockedExpanded);
		// Read before super.onMeasure so that a change in width can be detected afterwards.
		final int oldWidth = getMeasuredWidth();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int newWidth = getMeasuredWidth();
		// The viewPager check is needed because setCurrentItem throws while no pager is bound.
		if (lockedExpanded && oldWidth != newWidth && viewPager != null) {
			setCurrentItem(currentIndex);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	/**
	 * Stores the index that onDraw reads, moves the pager, marks only the matching tab as selected
	 * and centres it. An index with no matching tab leaves every tab unselected and nothing
	 * scrolled, and onDraw's range check then draws no bar.
	 */
	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		currentIndex = item;
		viewPager.setCurrentItem(item);
		int tabCount = tabContainer.getChildCount();
		for (int i = 0; i < tabCount; i++) {
			View child = tabContainer.getChildAt(i);
			final boolean isSelected = i == item;
			child.setSelected(isSelected);
			if (isSelected) {
				scrollToTab(item);
			}
		}
		// Selecting a child does not repaint the bar, which the container draws itself, so the
		// container is invalidated.
		tabContainer.postInvalidate();
	}

	/**
	 * Nothing is redrawn here; the new colour appears at the next redraw, such as the one after
	 * setCurrentItem.
	 */
	public void setDividerColor(int color) {
		dividerPaint.setColor(color);

	}

	/**
	 * Like the colour, a new height takes effect only at the next redraw.
	 */
	public void setDividerHeight(int height) {
		this.dividerHeight = height;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener onPageChangeListener) {
		this.pageChangeListener = onPageChangeListener;
	}

	public void setOnTabReselectedListener(OnTabReselectedListener listener) {
		tabReselectedListener = listener;
	}

	/**
	 * Binding the same pager again returns at once without rebuilding. A pager without an adapter
	 * throws before any state changes, and the previous pager is unsubscribed, so only one pager
	 * drives this view.
	 */
	public void setViewPager(ViewPager pager) {
		if (viewPager == pager) {
			return;
		}
		final PagerAdapter adapter = pager.getAdapter();
		if (adapter == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = pager;
		pager.addOnPageChangeListener(this);
		populateTabs();
	}

	/**
	 * populateTabs has already reapplied the old index; this then moves the selection to item.
	 */
	public void setViewPager(ViewPager pager, int item) {
		setViewPager(pager);
		setCurrentItem(item);
	}

	/**
	 * Updates the tab selection for position before forwarding to the outer listener.
	 */
	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}

	/**
	 * addTab sets position, and the shared click listener reads it to tell which page to select.
	 */
	private class TabTextView extends AppCompatTextView {

		private int position;

		public TabTextView(Context context) {
			this(context, null);
		}

		public TabTextView(Context context, AttributeSet attrs) {
			this(context, attrs, R.attr.tab_indicator_style);
		}

		public TabTextView(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			// The marquee ellipsis works with the single-line setting on the next line.
			setEllipsize(TextUtils.TruncateAt.MARQUEE);
			setSingleLine();
			setGravity(Gravity.CENTER);
		}

		public int getPosition() {
			return position;
		}

		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The parent's measure specs are ignored, so every tab has the same fixed size.
			super.onMeasure(MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(tabHeight, MeasureSpec.EXACTLY));
		}
	}

	public interface OnTabReselectedListener {
		/**
		 * Callback when a tab that is already selected is chosen again by the user.
		 *
		 * @param position Position of the reselected tab.
		 */
		void onTabReselected(int position);
	}
}
