/*
 * Shows a grid of MediaStore files of one media type, grouped into albums by parent folder, and
 * hands the chosen file paths on. onCreate reads the intent extras, wires the buttons, the spinner
 * and MediaPickerAdapter, then starts MediaStoreLoader. onLoadFinished rebuilds the album list in
 * step with the spinner's labels and shows every item. A tap either picks at once in single choice
 * or toggles a selection that Done picks; results from the browse screen and the camera also go
 * through pick. finishWithPaths waits for the interstitial callback before it returns the paths or
 * starts a target class.
 */
package androidx.appsupport.mediapicker.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appsupport.internal.ads.app.CleverAdActivity;
import androidx.appsupport.madnetwork.widget.FrameAdLayout;
import androidx.appsupport.mediapicker.glide.MediaGlideProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.util.ArrayList;

import unnamed.AdCallback;
import unnamed.AdNetwork;
import unnamed.AdTemplateStyler;
import unnamed.ItemAdapter;
import unnamed.MediaItem;
import unnamed.MediaPickerAdapter;
import unnamed.ResourceDrawablesMp;
import unnamed.ResourceIdsMp;
import unnamed.ResourceLayoutsMp;
import unnamed.StringResources;

/**
 * Grid of the MediaStore's images, videos or audio files (MEDIA_TYPES 1 to 3), filtered by album
 * (folder). One tap picks in single choice; with multi-select cells are checked up to MAX_COUNT and
 * Done picks them. The picked paths go in the "output" string list: to CLASS_NAME_1 for one path
 * and CLASS_NAME_2 for more, or back to the caller when no class was given.
 */
public class MediaPickerActivity extends CleverAdActivity
        implements View.OnClickListener, ItemAdapter.ItemClickListener, AdapterView.OnItemSelectedListener,
        LoaderManager.LoaderCallbacks<ArrayList<MediaItem>> {

    /**
     * Request codes that let onActivityResult tell the browse screen, the started target and the
     * camera apart.
     */
    private static final int REQUEST_BROWSE = 1001;
    private static final int REQUEST_TARGET = 1002;
    private static final int REQUEST_CAMERA = 1003;

    /**
     * 1 is images, 2 videos and 3 audio, as the icon and the loader's URI choice show; onCreate
     * ends the activity for any other value.
     */
    private int mediaTypes;
    /**
     * From FINISH_ACTIVITY: when a target is started, decides whether this picker finishes at once
     * or waits for the target's result.
     */
    private boolean finishActivity;
    /**
     * Started with exactly one picked path; when null, the paths go back to this picker's caller.
     */
    private Class<?> singleTarget;
    /**
     * Started with two or more picked paths; when null, they likewise go back to the caller.
     */
    private Class<?> multiTarget;
    /**
     * Storage browser opened by the browse button: OptionPickerActivity unless CLASS_NAME_3 names
     * another class.
     */
    private Class<?> browserClass;
    /**
     * Content URI of the MediaStore row inserted before the camera starts; the camera result is
     * turned into a file path through it.
     */
    private Uri cameraUri;

    private MediaPickerAdapter adapter;
    // Null until the loader delivers.
    private ArrayList<MediaItem> allItems;
    // Folder paths of the albums; index 0 (null) stands for all of them.
    private final ArrayList<String> albums = new ArrayList<>();
    /**
     * Spinner labels, kept index for index with albums: label 0 is the "all" title and the others
     * are the last segments of the folder paths.
     */
    private ArrayAdapter<String> albumAdapter;
    private TextView emptyView;
    private TextView doneButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extras bundle is read as an empty one, so every extra takes its default.
        final Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        mediaTypes = extras.getInt("MEDIA_TYPES", 0);
        // A media type that is absent (0) or outside 1 to 3 closes the screen before any view is
        // set up, so adapter stays null.
        if (mediaTypes <= 0 || mediaTypes > 3) {
            finish();
            return;
        }
        // Only a serialized Boolean TRUE counts; a missing extra or a value of another type leaves
        // the flag false.
        finishActivity = Boolean.TRUE.equals(extras.getSerializable("FINISH_ACTIVITY"));
        singleTarget = (Class<?>) extras.getSerializable("CLASS_NAME_1");
        multiTarget = (Class<?>) extras.getSerializable("CLASS_NAME_2");
        browserClass = (Class<?>) extras.getSerializable("CLASS_NAME_3");
        if (browserClass == null) browserClass = OptionPickerActivity.class;

        setContentView(ResourceLayoutsMp.mp_activity_media_picker);
        findViewById(ResourceIdsMp.mp_back).setOnClickListener(this);
        findViewById(ResourceIdsMp.mp_browse).setOnClickListener(this);
        final View camera = findViewById(ResourceIdsMp.mp_camera);
        // The camera button shows only for images, and only when SHOW_CAMERA is set.
        camera.setVisibility(mediaTypes == 1 && extras.getBoolean("SHOW_CAMERA") ? View.VISIBLE : View.GONE);
        camera.setOnClickListener(this);
        doneButton = findViewById(ResourceIdsMp.mp_done);
        doneButton.setOnClickListener(this);
        emptyView = findViewById(ResourceIdsMp.mp_empty);

        // Index 0 of albums and of the spinner adapter is the "all" entry; its null folder makes
        // showAlbum keep every item.
        albums.add(null);
        albumAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, new ArrayList<String>());
        albumAdapter.add(getString(StringResources.mp_title_all));
        final Spinner spinner = findViewById(ResourceIdsMp.mp_album_spinner);
        spinner.setAdapter(albumAdapter);
        spinner.setOnItemSelectedListener(this);

        // Placeholder icon by type: 3 gives the music note, 2 the movie icon and anything else the
        // photo icon.
        final int icon = mediaTypes == 3 ? ResourceDrawablesMp.mp_ic_music_note_black_24dp
                : mediaTypes == 2 ? ResourceDrawablesMp.mp_ic_movie_black_24dp
                : ResourceDrawablesMp.mp_ic_photo_size_select_actual_black_24dp;
        // The one icon serves as placeholder, error and fallback image; lock() stops later changes
        // to these shared options.
        final RequestOptions options = new RequestOptions().placeholder(icon).error(icon).fallback(icon).centerCrop().lock();
        adapter = new MediaPickerAdapter(this, MediaGlideProvider.getMediaGlide(getApplicationContext()), options, mediaTypes);
        // MAX_COUNT defaults to 0. pick and updateDoneButton both read it back as the selection
        // limit.
        adapter.setMaxSelection(extras.getInt("MAX_COUNT", 0));
        // Multi-select is on unless SHOW_MULTI_SELECTED is exactly Boolean FALSE, so an absent
        // extra turns it on.
        adapter.setMultiSelectEnabled(!Boolean.FALSE.equals(extras.getSerializable("SHOW_MULTI_SELECTED")));
        // Paths that were selected before start out checked.
        adapter.addSelectedPaths(extras.getStringArrayList("SELECTED_ITEMS"));
        adapter.setItemClickListener(this);
        final RecyclerView gridView = findViewById(ResourceIdsMp.mp_recycler_gridView);
        // At least one column, so a COLUMN_COUNT of 0 or below still gives a valid grid; the
        // default is 3.
        gridView.setLayoutManager(new GridLayoutManager(this, Math.max(1, extras.getInt("COLUMN_COUNT", 3))));
        gridView.setItemAnimator(null);
        gridView.setAdapter(adapter);
        // Sets the Done button before anything loads: hidden in single choice, and disabled while
        // nothing is selected.
        updateDoneButton();

        // initLoader reuses a live loader with this id instead of creating another, so a recreated
        // screen gets the loader's cached list.
        LoaderManager.getInstance(this).initLoader(33, null, this);
        setupAdLayout(findViewById(ResourceIdsMp.mp_ad_container));
    }

    /**
     * A null container, from a layout that has none, leaves the screen without an ad view.
     */
    protected void setupAdLayout(FrameAdLayout frameAdLayout) {
        if (frameAdLayout != null) {
            AdTemplateStyler.styleTemplate(this, frameAdLayout.getTemplateView(), true);
            attachMonetizeView(frameAdLayout.getMonetizeView());
        }
    }

    /**
     * The label is built from the selected count and the maximum, for example 2 and 5 when two of
     * five allowed items are checked.
     */
    private void updateDoneButton() {
        doneButton.setVisibility(adapter.isMultiSelectEnabled() ? View.VISIBLE : View.GONE);
        doneButton.setEnabled(adapter.getSelectedCount() > 0);
        doneButton.setText(getString(StringResources.mp_label_done, adapter.getSelectedCount(), adapter.getMaxSelection()));
    }

    /**
     * Single choice finishes at once with a one-path list. In multi-select the path is added only
     * while the count is below the limit; at 5 of 5, a path from the browser or the camera is
     * dropped with no message.
     */
    private void pick(String path) {
        if (!adapter.isMultiSelectEnabled()) {
            final ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            finishWithPaths(paths);
        } else if (adapter.getSelectedCount() < adapter.getMaxSelection()) {
            adapter.addSelectedPath(path);
            adapter.notifyDataSetChanged();
            updateDoneButton();
        }
    }

    /**
     * Hands the paths on after the interstitial: started for result, they go back to the caller;
     * otherwise the target class is started with them, and with FINISH_ACTIVITY this picker ends.
     */
    protected void finishWithPaths(final ArrayList<String> paths) {
        // The paths go out only inside the callback, once the interstitial step has completed.
        showInterstitialAdWithFrequency(new AdCallback() {
            @Override
            public void onComplete(AdNetwork network) {
                final Intent data = new Intent().putStringArrayListExtra("output", paths);
                // Two or more paths choose the multi target, and a single path chooses the single
                // target.
                final Class<?> target = paths.size() > 1 ? multiTarget : singleTarget;
                if (target == null) {
                    // With no target, the list returns to whoever started this picker.
                    setResult(RESULT_OK, data);
                    finish();
                } else if (finishActivity) {
                    // The target replaces the picker, which finishes right after starting it.
                    startActivity(data.setClass(MediaPickerActivity.this, target));
                    finish();
                } else {
                    // The picker stays open; the target's RESULT_OK comes back under
                    // REQUEST_TARGET and is passed on to this picker's caller.
                    startActivityForResult(data.setClass(MediaPickerActivity.this, target), REQUEST_TARGET);
                }
            }
        }, getFrequency(100, 5));
    }

    @Override
    public void onItemClick(View view, int position) {
        final MediaItem item = adapter.getItem(position);
        // A position with no item is ignored.
        if (item == null) return;
        if (!adapter.isMultiSelectEnabled()) {
            pick(item.getPath());
            return;
        }
        // toggleItem returns false when checking one more item would pass the limit; the toast
        // then names the maximum.
        if (!adapter.toggleItem(view, position)) {
            Toast.makeText(this, getString(StringResources.mp_max_reached, adapter.getMaxSelection()), Toast.LENGTH_SHORT).show();
        }
        updateDoneButton();
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == ResourceIdsMp.mp_back) {
            onBackPressed();
        } else if (id == ResourceIdsMp.mp_done) {
            // The selection is copied, so the list handed on does not follow later changes to the
            // adapter's selection.
            if (adapter.getSelectedCount() > 0) finishWithPaths(new ArrayList<>(adapter.getSelectedPaths()));
        } else if (id == ResourceIdsMp.mp_browse) {
            // The media type goes along to the browser, and its choice comes back under
            // REQUEST_BROWSE.
            startActivityForResult(new Intent(this, browserClass).putExtra("MEDIA_TYPES", mediaTypes), REQUEST_BROWSE);
        } else if (id == ResourceIdsMp.mp_camera) {
            final ContentValues values = new ContentValues();
            // A time-stamped name for the row inserted here; the camera writes into that row
            // through the URI kept in cameraUri.
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            try {
                // Any failure to insert the row or start the camera is swallowed, and the tap does
                // nothing.
                cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, cameraUri), REQUEST_CAMERA);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            // Result code 2 from a target (PickerLauncher.finishWithDefaultResult) comes back to
            // the picker to pick again.
            return;
        }
        // The target finished with RESULT_OK, so its data goes to this picker's caller and the
        // picker closes.
        if (requestCode == REQUEST_TARGET) {
            setResult(RESULT_OK, data);
            finish();
        } else if (requestCode == REQUEST_BROWSE && data != null && data.getData() != null) {
            // The browsed file goes through pick, so the single-choice and selection-limit rules
            // apply to it too.
            pick(data.getData().getPath());
        } else if (requestCode == REQUEST_CAMERA && cameraUri != null) {
            // The camera's row is looked up for its file path; a null path, from a missing row or
            // a failed query, picks nothing.
            final String path = MediaStoreLoader.queryPath(this, cameraUri);
            if (path != null) pick(path);
        }
    }

    @Override
    protected void onPause() {
        if (adapter != null) adapter.notifyPendingChanged();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter is null when onCreate ended early on a bad media type, hence the check here and
        // in onPause.
        if (adapter != null) adapter.resetSelection();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position indexes albums directly; position 0 gives null, which means all
        // folders.
        showAlbum(albums.get(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    private void showAlbum(String folder) {
        // Nothing can be filtered before the loader delivers, so a spinner selection callback that
        // comes earlier ends here.
        if (allItems == null) return;
        final ArrayList<MediaItem> items = new ArrayList<>();
        for (MediaItem item : allItems) {
            // Items are matched by the exact parent folder string.
            if (folder == null || folder.equals(item.getParent())) items.add(item);
        }
        adapter.notifyPendingChanged();
        // The grid is emptied and refilled with the filtered list, and the empty text shows when
        // the album has no items.
        adapter.clearItems(false);
        adapter.addItems(items);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public Loader<ArrayList<MediaItem>> onCreateLoader(int id, Bundle args) {
        // The application context keeps the loader from holding a reference to this activity.
        return new MediaStoreLoader(getApplicationContext(), mediaTypes);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<MediaItem>> loader, ArrayList<MediaItem> items) {
        // The loader hands its list out again on every start; only a new list is shown afresh.
        if (items == allItems) return;
        allItems = items;
        // Drops the old folders but keeps the "all" entry at index 0 in both lists, so albums and
        // the spinner labels stay aligned.
        albums.subList(1, albums.size()).clear();
        while (albumAdapter.getCount() > 1) albumAdapter.remove(albumAdapter.getItem(1));
        for (MediaItem item : items) {
            final String folder = item.getParent();
            // Folders are added in the order their first item appears; items come newest first, so
            // the folder of the newest file is listed first. Two folders with the same last
            // segment but different paths each get their own entry.
            if (folder != null && !albums.contains(folder)) {
                albums.add(folder);
                albumAdapter.add(new File(folder).getName());
            }
        }
        // Shows every item after a new list arrives.
        showAlbum(null);
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<MediaItem>> loader) {
    }

    // Reads the MediaStore rows of one media type whose files exist, newest first.
    private static class MediaStoreLoader extends AsyncTaskLoader<ArrayList<MediaItem>> {

        /**
         * Media type chosen in onCreate; it selects the MediaStore table to query.
         */
        private final int mediaType;
        /**
         * The last delivered list, kept so that a later start can hand it back without querying
         * again.
         */
        private ArrayList<MediaItem> items;

        MediaStoreLoader(Context context, int mediaType) {
            super(context);
            this.mediaType = mediaType;
        }

        /**
         * Returns the DATA column of the first row for the URI, or null when the cursor is null or
         * empty or the query throws.
         */
        static String queryPath(Context context, Uri uri) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
            } catch (Throwable e) {
                return null;
            }
        }

        @Override
        public ArrayList<MediaItem> loadInBackground() {
            // Table by type, as in onCreate: 3 is audio, 2 video, and anything else images.
            final Uri uri = mediaType == 3 ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    : mediaType == 2 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            final ArrayList<MediaItem> items = new ArrayList<>();
            try (Cursor cursor = getContext().getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA}, null, null,
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC")) {
                // Rows come newest first by modification date.
                while (cursor != null && cursor.moveToNext()) {
                    final String path = cursor.getString(1);
                    // Rows whose path is null or no longer names a file are skipped; each item
                    // keeps the path and the row id.
                    if (path != null && new File(path).isFile()) items.add(new MediaItem(path, cursor.getLong(0)));
                }
            } catch (Throwable ignored) {
            }
            // When the query fails, the result is the rows read up to that point, possibly an
            // empty list.
            return items;
        }

        @Override
        public void deliverResult(ArrayList<MediaItem> data) {
            // The list is cached before delivery, so onStartLoading can hand back the same list,
            // which onLoadFinished recognises by identity.
            items = data;
            super.deliverResult(data);
        }

        @Override
        protected void onStartLoading() {
            // The first start queries in the background; later starts redeliver the cached list
            // without reloading.
            if (items != null) {
                deliverResult(items);
            } else {
                forceLoad();
            }
        }
    }
}
