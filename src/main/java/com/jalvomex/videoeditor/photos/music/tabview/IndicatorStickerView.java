/*
 * Shows sticker groups as ViewPager pages with an icon tab strip. The groups are parsed from a
 * JSON list, plus a leading "recent" group when RecentStore holds recent stickers. Each page is a
 * BitmapStickerTabView for one group, and onPageSelected keeps currentTab current so every page
 * can read the selected index.
 */
package com.jalvomex.videoeditor.photos.music.tabview;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvomex.videoeditor.photos.music.R;
import com.jalvomex.videoeditor.photos.music.tabindicator.TabDataProvider;
import com.jalvomex.videoeditor.photos.music.tabindicator.TabIconIndicator;

import java.util.ArrayList;

import unnamed.JsonSource;
import unnamed.RecentStore;
import unnamed.StickerItem;
import unnamed.StickerListParser;

public class IndicatorStickerView extends AbstractTabView<StickerItem>
        implements ViewPager.OnPageChangeListener {

    /**
     * Starts as the tab passed to the constructor, then follows the last selected page.
     */
    private int currentTab;

    public IndicatorStickerView( Activity activity, int tab) {
        super(activity);
        this.currentTab = tab;
        this.getData();
    }

    @Override
    protected ArrayList<StickerItem> fetchData() {
        // The JSON text and its source URL are both passed to the parser.
        String json = JsonSource.loadJson(activity, 1004);
        String url = JsonSource.getUrl(1004);
        ArrayList<StickerItem> items = (ArrayList) new StickerListParser(activity, url).parse(json);

        RecentStore recentStore = RecentStore.getInstance(activity);
        if (recentStore.hasRecent()) {
            String recent = activity.getString(R.string.navigation_text_recent);
            // The recent group goes first, so every other group moves up one position.
            items.add(0, new StickerItem(recent, true));
        }

        return items;
    }

    @Override
    protected void showTabs(ArrayList<StickerItem> stickers) {
        super.showTabs(stickers);

        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.layout_viewpager, this, false);
        ViewPager viewPager = layout.findViewById(R.id.view_pager);
        TabIconIndicator indicator = layout.findViewById(R.id.tab_indicator);

        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(new StickerPagerAdapter(stickers));
        // The indicator opens on currentTab and follows the pager from then on.
        indicator.setViewPager(viewPager, currentTab);

        setGravity(Gravity.TOP);
        addView(layout);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }



    private class StickerPagerAdapter extends PagerAdapter implements TabDataProvider {

        private ArrayList<StickerItem> stickers = new ArrayList<>();

        public StickerPagerAdapter(ArrayList<StickerItem> data) {
            // The pager uses the caller's list directly, with no copy made.
            this.stickers = data;
        }

        @Override
        public int getCount() {
            return stickers.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Page titles come from each group's title, including the recent group's label.
            return stickers.get(position).getTitle();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // Each page's view is itself the key object returned by instantiateItem.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page reads currentTab live from the outer view, not a copy taken at creation.
            // A pick puts the recent group first, so without one yet the index moves up by one.
            BitmapStickerTabView tab = new BitmapStickerTabView(IndicatorStickerView.this.activity, stickers.get(position)) {
                @Override
                protected int getCurrentTabIndex() {
                    return IndicatorStickerView.this.currentTab + (stickers.get(0).isRecent() ? 0 : 1);
                }
            };
            container.addView(tab);
            return tab;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view when the pager lets it go; the group data stays in the list.
            container.removeView((View) object);
        }

        @Override
        public Object getTabData(int position) {
            StickerItem item = stickers.get(position);
            return item.isRecent() ? R.drawable.ic_access_time_black_64dp : item.getIcon();
        }

    }

}
