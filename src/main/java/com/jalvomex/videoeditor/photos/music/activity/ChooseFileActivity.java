/*
 * Lets the user pick a file from two tabs, the media store on page 0 and storage folders on page
 * 1, each a ChooseFileTabView created by the pager adapter. The activity keeps references to both
 * tabs so it can send the done action to the visible one, keep the action bar title in step with
 * the current page or folder, and stop the hidden tab's timer when pages change. Back presses may
 * be consumed on the storage tab, and leaving can be gated by an interstitial ad.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.appsupport.madnetwork.widget.FrameAdLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jalvomex.videoeditor.photos.music.R;
import com.jalvomex.videoeditor.photos.music.tabview.ChooseFileTabView;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import unnamed.AdCallback;
import unnamed.AdTemplateStyler;
import unnamed.AdNetwork;

public class ChooseFileActivity extends FFmpegActivity implements ViewPager.OnPageChangeListener {


    private final View.OnClickListener navigationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            homePressed = true;
            onBackPressed();
        }
    };
    private ViewPager viewPager;
    private ActionBar actionBar;
    private ChooseFileTabView storageTab;
    private ChooseFileTabView mediaStoreTab;
    /**
     * Set by the toolbar navigation and by the home menu item so that a deliberate exit skips the
     * storage-tab check in onBackPressed.
     */
    private boolean homePressed;

    @Override
    public void onBackPressed() {


        // On the storage tab a system back press returns early, keeping the activity open,
        // whenever storageTab.getRootFolder() is false; the home button bypasses this.
        if (viewPager.getCurrentItem() == 1 && !homePressed) {
            if (storageTab != null
                    && !storageTab.getRootFolder()) {
                return;
            }
        }
        // When an interstitial may be shown, the activity finishes with RESULT_OK only in the ad
        // callback; otherwise the default back handling runs and no result is set here.
        if (canShowInterstitial(150, 5)) {

            showInterstitialAdWithFrequency(new AdCallback() {
                @Override
                public void onComplete(AdNetwork adType) {
                    setResult(RESULT_OK);
                    finish();
                }
            }, -10000);

        } else {
            super.onBackPressed();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.label_action_choose_file);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_arrow_back);
        }
        toolbar.setNavigationOnClickListener(navigationListener);

        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.view_pager);
        // Title order fixes the page indices: 0 is the media store and 1 is storage, the indices
        // that onBackPressed, done and onPageSelected test.
        List<String> titles = Arrays.asList(
                getString(R.string.tab_from_media_store),
                getString(R.string.tab_from_storage));
        viewPager.setAdapter(new TabPagerAdapter(titles));
        viewPager.addOnPageChangeListener(this);
        tabLayout.setupWithViewPager(viewPager);

        FrameAdLayout frameAdLayout = findViewById(R.id.container_view);
        if (isAdsAllowed()) {
            frameAdLayout.setNoShimmerTimeout();
        } else {
            frameAdLayout.setDefaultShimmerTimeout();
        }
        AdTemplateStyler.styleTemplate(this, frameAdLayout.getTemplateView(), true);
        attachMonetizeView(frameAdLayout.getMonetizeView());


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home is handled here as well as by the toolbar listener, and both set homePressed
            // before going back.
            case android.R.id.home: {
                homePressed = true;
                onBackPressed();
                break;
            }
            case R.id.menu_action_done: {
                // Done goes to whichever tab is visible; a tab that has not been created yet is
                // skipped.
                if (viewPager.getCurrentItem() == 1) {
                    if (storageTab != null) {
                        storageTab.finishWithCurrentPath();
                    }
                } else if (mediaStoreTab != null) {
                    mediaStoreTab.finishWithCurrentPath();
                }
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Does nothing until both tabs exist. Page 0 resets the title and stops the storage tab's
     * timer; page 1 shows the storage folder path and stops the media tab's timer, but only when
     * that folder is known. Errors are swallowed.
     */
    @Override
    public void onPageSelected(int position) {
        if (actionBar != null && storageTab != null && mediaStoreTab != null) {

            try {
                if (position == 0) {
                    actionBar.setTitle(R.string.label_action_choose_file);
                    storageTab.stopTimer();
                } else {
                    File currentDir = storageTab.currentDir;
                    if (currentDir != null) {
                        String dirPath = currentDir.getAbsolutePath();
                        actionBar.setTitle(dirPath);
                        mediaStoreTab.stopTimer();
                    }
                }
            } catch (Exception e) {
            }

        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Supplies the two tab views; each page's view is also its key object, which is why
     * isViewFromObject compares by identity.
     */
    class TabPagerAdapter extends PagerAdapter {

        private final List<String> titles;

        TabPagerAdapter(List<String> titles) {
            this.titles = titles;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        /**
         * Each call builds a new tab view and overwrites the matching field, so the activity
         * refers to the most recently created tab.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                mediaStoreTab = new ChooseFileTabView(ChooseFileActivity.this, true) {
                    @Override
                    public void onDirectoryChanged(File currentDir) {
                        // A tab's folder change updates the title only while that tab is the
                        // current page, so a hidden tab cannot overwrite it.
                        if (null != actionBar
                                && viewPager.getCurrentItem() == 0) {
                            actionBar.setTitle(R.string.label_action_choose_file);
                        }
                    }
                };
                container.addView(mediaStoreTab);
                return mediaStoreTab;

            } else {
                storageTab = new ChooseFileTabView(ChooseFileActivity.this, false) {
                    @Override
                    public void onDirectoryChanged(File currentDir) {
                        if (null != actionBar
                                && viewPager.getCurrentItem() == 1) {
                            if (null != currentDir) {
                                String dirPath = currentDir.getAbsolutePath();
                                if (!TextUtils.isEmpty(dirPath)) {
                                    actionBar.setTitle(dirPath);
                                }
                            }
                        }
                    }
                };
                container.addView(storageTab);
                return storageTab;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
