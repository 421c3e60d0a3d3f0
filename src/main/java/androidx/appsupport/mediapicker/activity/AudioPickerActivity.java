/*
 * Lays out an audio picker whose pager content, browse target and pick handling come from a
 * subclass. onCreate wires the back and browse buttons and lets the subclass fill the pager. When
 * the layout has an ad container, it styles that container's template and attaches its monetize
 * view. Browse starts the subclass's intent for result. onActivityResult hands the returned URI's
 * path to onFilePicked only for that request, with RESULT_OK and a non-null data URI.
 */
package androidx.appsupport.mediapicker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appsupport.internal.ads.app.CleverAdActivity;
import androidx.appsupport.madnetwork.widget.FrameAdLayout;
import androidx.viewpager.widget.ViewPager;

import unnamed.AdTemplateStyler;
import unnamed.ResourceIdsMp;
import unnamed.ResourceLayoutsMp;

/**
 * Audio picker screen: a pager that the subclass fills, and a browse button that opens the storage
 * browser the subclass names. A file chosen there is handed to onFilePicked.
 */
public abstract class AudioPickerActivity extends CleverAdActivity implements View.OnClickListener {

    /**
     * Request code for the browse screen; onActivityResult accepts a result only under this code.
     */
    private static final int REQUEST_BROWSE = 1001;

    protected abstract Intent createOptionPickerIntent();

    protected abstract void setupViewPager(ViewPager viewPager);

    protected abstract void onFilePicked(String filePath);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceLayoutsMp.mp_activity_audio_picker);
        findViewById(ResourceIdsMp.mp_back).setOnClickListener(this);
        findViewById(ResourceIdsMp.mp_browse).setOnClickListener(this);
        // Runs after setContentView, so the subclass gets the inflated pager.
        setupViewPager(findViewById(ResourceIdsMp.mp_view_pager));
        final FrameAdLayout adContainer = findViewById(ResourceIdsMp.mp_ad_container);
        // When the layout has no ad container, no ad view is attached.
        if (adContainer != null) {
            AdTemplateStyler.styleTemplate(this, adContainer.getTemplateView(), true);
            attachMonetizeView(adContainer.getMonetizeView());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIdsMp.mp_back) {
            onBackPressed();
        } else if (v.getId() == ResourceIdsMp.mp_browse) {
            startActivityForResult(createOptionPickerIntent(), REQUEST_BROWSE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, other request codes and results without a URI are dropped with no
        // message. The subclass gets the URI's path string, not the URI itself.
        if (requestCode == REQUEST_BROWSE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            onFilePicked(data.getData().getPath());
        }
    }
}
