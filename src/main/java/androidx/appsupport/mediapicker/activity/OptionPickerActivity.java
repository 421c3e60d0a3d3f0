/*
 * Lets the user browse storage directories and pick one image, video or audio file, chosen by the
 * MEDIA_TYPES extra (1, 2 or 3), and returns it as a file Uri. The current directory and the root
 * path live in static fields. The activity writes them when the user navigates and the background
 * loader reads them. Each click or back press changes currentDir and then reloads through the
 * LoaderManager under loader id 32. The loader lists visible directories and matching media files,
 * newest first. Below the root it puts the current directory first as an up entry, which
 * onItemClick and the adapter's isRootLevel rely on. Picking a file shows an interstitial ad
 * through the superclass before the activity finishes with the result.
 */
package androidx.appsupport.mediapicker.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appsupport.internal.ads.app.CleverAdActivity;
import androidx.appsupport.madnetwork.widget.FrameAdLayout;
import androidx.appsupport.mediapicker.glide.MediaGlideProvider;
import androidx.appsupport.mediapicker.glide.MediaGlideRequestManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AdCallback;
import unnamed.AdNetwork;
import unnamed.AdTemplateStyler;
import unnamed.FileUtils;
import unnamed.ItemAdapter;
import unnamed.MediaPickerAdapter;
import unnamed.ResourceDrawablesMp;
import unnamed.ResourceIdsMp;
import unnamed.ResourceLayoutsMp;

/**
 * Activity to display storage directories.
 */
@SuppressWarnings({"WeakerAccess"})
public class OptionPickerActivity extends CleverAdActivity
        implements View.OnClickListener, ItemAdapter.ItemClickListener, LoaderManager.LoaderCallbacks<ArrayList<File>> {

    // Extensions are matched with endsWith against the lower-cased file name, so each entry must
    // include its dot and be lower case.
    private static final List<String> AUDIO_EXTENSIONS = Arrays.asList(".mp3", ".flac", ".aac", ".wav", ".m4a", ".ogg", ".oga", ".3gp", ".wma");
    private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(".mp4", ".flv", ".avi", ".wmv", ".mkv", ".mov", ".mpg", ".mpeg", ".ogv");
    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList(".jpeg", ".png", ".jpg");

    // 1 means images, 2 videos and 3 audio, matching the builders' MEDIA_TYPES values; onCreate
    // finishes the activity for any other value.
    private int mediaTypes;
    private TextView titleView;

    private MediaPickerAdapter adapter;

    // Parent of the storage directory, set in onCreate, read by MediaListLoader and cleared in
    // onDestroy.
    private static String rootPath;
    // The directory being shown; clicks and back presses change it before each reload.
    private static File currentDir;

    // True when currentDir is the storage directory itself, that is, when its parent equals
    // rootPath. Example: with rootPath "/s", currentDir "/s/0" gives true and "/s/0/Music" gives
    // false; null statics give false.
    private boolean isAtRootDir() {
        if (currentDir != null && rootPath != null) {
            final String parent = currentDir.getParent();
            return !TextUtils.isEmpty(parent) && parent.equals(rootPath);
        }
        return false;
    }

    private void loadFiles() {
        final LoaderManager loaderManager = LoaderManager.getInstance(this);
        // initLoader on an existing loader would only hand back its last data; restartLoader
        // creates a new loader that reads the changed currentDir.
        final Loader<?> loader = loaderManager.getLoader(32);
        if (loader == null) {
            loaderManager.initLoader(32, null, this);
        } else {
            loaderManager.restartLoader(32, null, this);
        }
    }

    private void updateTitle() {
        if (currentDir != null) {
            titleView.setText(currentDir.getPath());
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        final File item = adapter.getItemAt(position);
        boolean shouldRequest = false;
        if (item != null) {
            final String fileName = item.getName();
            // Anything that is not a matching media file is a directory, since the loader's filter
            // admits only those two kinds.
            if (!MediaListLoader.isMediaFile(fileName, mediaTypes)) {
                // Outside the root directory the first entry leads up to the parent directory
                if (position == 0 && !isAtRootDir()) {
                    // That first entry is currentDir itself, so its parent is one level up.
                    currentDir = item.getParentFile();
                } else {
                    currentDir = item;
                }
                shouldRequest = true;
            } else {
                finishWithFile(item);
            }
        }
        // Only navigation reloads; picking a file leaves the list as it is.
        if (shouldRequest) loadFiles();
    }

    protected void finishWithFile(final File file) {
        // The result is set and the activity finished only inside onComplete, so nothing is
        // returned until the ad callback runs.
        showInterstitialAdWithFrequency(new AdCallback() {

            @Override
            public void onComplete(AdNetwork network) {
                final Intent intent = new Intent();
                // The chosen file goes back as a file Uri in the result's data, with RESULT_OK.
                intent.setData(Uri.fromFile(file));
                setResult(RESULT_OK, intent);
                finish();
            }
        }, getFrequency(100, 5));
    }

    protected void showAd(FrameAdLayout adContainer) {
        if (adContainer != null) {
            AdTemplateStyler.styleTemplate(this, adContainer.getTemplateView(), true);
            attachMonetizeView(adContainer.getMonetizeView());
        }
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<File>> loader, ArrayList<File> files) {
        // Below the root the list always holds at least the up entry, so only an empty root
        // directory, or a null result after the statics were cleared, is skipped and leaves the
        // old list and title in place.
        final int size = files != null ? files.size() : 0;
        if (size > 0 && adapter != null) {
            try {
                // Clearing before setting makes the adapter show only the new directory's entries.
                adapter.clearItems(true);
                adapter.setItems(files, true);
                updateTitle();
            } catch (Throwable ignored) {
            }
        }
    }

    // Falls through to the default back handling, which finishes the activity; being protected, it
    // can be overridden.
    protected void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public Loader<ArrayList<File>> onCreateLoader(int id, Bundle args) {
        // Uses the application context so the loader does not hold a reference to this activity.
        return new MediaListLoader(getApplicationContext(), mediaTypes);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<File>> loader) {
    }

    @Override
    public void onBackPressed() {
        // Each press walks up one level until the storage directory is reached; only then does
        // back leave the screen. With a null currentDir nothing happens.
        if (!isAtRootDir()) {
            if (currentDir != null) {
                currentDir = currentDir.getParentFile();
                loadFiles();
            }
        } else {
            superOnBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceIdsMp.mp_back) {
            onBackPressed();
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    // The adapter asks through isMultiSelectEnabled, so a subclass can override this to allow
    // multiple selection.
    protected boolean allowsMultiSelect() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        final Bundle extras = (intent != null) ? intent.getExtras() : null;
        // A missing intent or missing extras gives 0, which the next check rejects.
        this.mediaTypes = extras != null ? extras.getInt("MEDIA_TYPES", 0) : 0;
        if (mediaTypes <= 0 || mediaTypes > 3) {
            finish();
            return;
        }
        setContentView(ResourceLayoutsMp.mp_activity_option_picker);
        titleView = findViewById(ResourceIdsMp.mp_title);
        findViewById(ResourceIdsMp.mp_back).setOnClickListener(this);

        final RecyclerView listView = findViewById(ResourceIdsMp.mp_recycler_listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Tells RecyclerView that content changes do not change its own size, so it can skip a
        // full relayout.
        listView.setHasFixedSize(true);

        final MediaGlideRequestManager glide = MediaGlideProvider.getMediaGlide(getApplicationContext());
        final RequestOptions requestOptions;
        // Each media type gets its own icon as placeholder, error and fallback image.
        // skipMemoryCache keeps thumbnails out of Glide's memory cache, and lock makes the options
        // immutable.
        if (mediaTypes == 3) {
            requestOptions = new RequestOptions().placeholder(ResourceDrawablesMp.mp_ic_music_note_black_24dp)
                    .error(ResourceDrawablesMp.mp_ic_music_note_black_24dp)
                    .fallback(ResourceDrawablesMp.mp_ic_music_note_black_24dp).centerCrop().skipMemoryCache(true).lock();
        } else if (mediaTypes == 2) {
            requestOptions = new RequestOptions().placeholder(ResourceDrawablesMp.mp_ic_movie_black_24dp)
                    .error(ResourceDrawablesMp.mp_ic_movie_black_24dp)
                    .fallback(ResourceDrawablesMp.mp_ic_movie_black_24dp).centerCrop().skipMemoryCache(true).lock();
        } else {
            requestOptions = new RequestOptions().placeholder(ResourceDrawablesMp.mp_ic_photo_size_select_actual_black_24dp)
                    .error(ResourceDrawablesMp.mp_ic_photo_size_select_actual_black_24dp)
                    .fallback(ResourceDrawablesMp.mp_ic_photo_size_select_actual_black_24dp)
                    .centerCrop().skipMemoryCache(true).lock();
        }
        // Assigns both the field and a local. The anonymous subclass lets the adapter ask the
        // activity for its multi-select and root-level state whenever it needs them.
        final MediaPickerAdapter adapter = this.adapter = new MediaPickerAdapter(this, glide, requestOptions, mediaTypes) {
            @Override
            public boolean isMultiSelectEnabled() {
                return OptionPickerActivity.this.allowsMultiSelect();
            }

            @Override
            public boolean isRootLevel() {
                return OptionPickerActivity.this.isAtRootDir();
            }
        };
        adapter.setSelectionEnabled(false);
        adapter.setItemClickListener(OptionPickerActivity.this);
        listView.setItemAnimator(null);
        listView.setAdapter(adapter);

        // The storage directory becomes the starting directory and its parent becomes the root, so
        // isAtRootDir is true right after creation.
        rootPath = (currentDir = FileUtils.getStorageDirectory(this, "")).getParent();
        updateTitle();
        // The statics must be set before this call, because the loader reads them.
        loadFiles();
        showAd(findViewById(ResourceIdsMp.mp_ad_container));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With the statics cleared, any load that starts afterwards returns null; a new activity
        // sets them again in onCreate.
        rootPath = null;
        currentDir = null;
        LoaderManager.getInstance(this).destroyLoader(32);
    }

    private static class MediaListLoader extends AsyncTaskLoader<ArrayList<File>> {

        /**
         * Listings keyed by absolute path; only non-empty lists are stored, so an empty directory
         * is read again every time.
         */
        private Map<String, ArrayList<File>> cache = new ConcurrentHashMap<>();
        private int mediaType;

        MediaListLoader(Context context, int mediaType) {
            super(context);
            this.mediaType = mediaType;
        }

        /**
         * Example: "Clip.MP4" with type 2 becomes "clip.mp4" and matches ".mp4", but with type 1
         * it does not match. A null name, or a type outside 1 to 3, gives false.
         */
        private static boolean isMediaFile(String filename, int mediaType) {
            if (filename == null) return false;
            filename = filename.toLowerCase();
            boolean isMedia = false;

            final List<String> extensions;
            if (mediaType == 1) {
                extensions = IMAGE_EXTENSIONS;
            } else if (mediaType == 2) {
                extensions = VIDEO_EXTENSIONS;
            } else if (mediaType == 3) {
                extensions = AUDIO_EXTENSIONS;
            } else {
                extensions = null;
            }

            if (extensions != null) {
                for (final String extension : extensions) {
                    if (filename.endsWith(extension)) {
                        isMedia = true;
                        break;
                    }
                }
            }
            return isMedia;
        }

        private ArrayList<File> listFilesFiltered(File dir) {
            // Hidden entries are dropped; a file passes only with a matching extension, and a
            // directory always passes.
            final File[] files = dir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    if (file.isHidden()) return false;
                    if (file.isFile()) return isMediaFile(file.getName(), mediaType);
                    return file.isDirectory();
                }
            });
            // listFiles returns null for an unreadable directory, which becomes an empty list. The
            // copy into ArrayList matters because Arrays.asList is fixed size and an entry may be
            // added at index 0 later.
            return (files != null && files.length > 0) ? new ArrayList<>(Arrays.asList(files)) : new ArrayList<File>();
        }

        @Override
        public ArrayList<File> loadInBackground() {
            // Read once, since onDestroy may clear the statics while this runs; then null, as in
            // onStartLoading.
            final File currentDir = OptionPickerActivity.currentDir;
            final String rootPath = OptionPickerActivity.rootPath;
            if (currentDir == null || rootPath == null) return null;
            final ArrayList<File> files = listFilesFiltered(currentDir);
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    // Sorts in descending order of lastModified: times 200 and 100 put the 200
                    // file first. compareTo avoids the int overflow that subtracting the times
                    // could cause.
                    return Long.valueOf(o2.lastModified()).compareTo(o1.lastModified());
                }
            });
            // Below the root directory the current directory is listed first as the way back up
            if (!currentDir.getParent().equals(rootPath)) {
                files.add(0, currentDir);
            }
            if (!files.isEmpty()) {
                cache.put(currentDir.getAbsolutePath(), files);
            }
            return files;
        }

        @Override
        protected void onStartLoading() {
            // These are the outer class's statics; when they are null, as after onDestroy, null is
            // delivered and onLoadFinished ignores it.
            if (currentDir == null || rootPath == null) {
                deliverResult(null);
                return;
            }
            final ArrayList<File> cached = cache.get(currentDir.getAbsolutePath());
            // A cached non-empty listing is delivered at once without a background load; otherwise
            // forceLoad runs loadInBackground.
            if (cached != null && !cached.isEmpty()) {
                deliverResult(cached);
            } else {
                forceLoad();
            }
        }
    }
}
