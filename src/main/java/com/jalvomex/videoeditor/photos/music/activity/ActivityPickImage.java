/*
 * Lets the user pick one or more images from device storage, or take a single photo with the
 * camera, and returns the chosen paths to the caller. Once permission is granted, a background
 * thread reads image paths from MediaStore and builds one album per parent folder. For users who
 * are not premium, an ad row is inserted into that album list. Tapping an album lists that
 * folder's image files on another thread and swaps the album list for a three-column photo grid.
 * Selections are kept in selectedImages, which the horizontal strip reads directly, and are
 * mirrored into selectedPaths, which is handed to the photo adapter. The result goes back either
 * directly or after the sort screen, under KEY_DATA_RESULT.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.appsupport.madnetwork.widget.FrameAdLayout;
import androidx.appsupport.mediapicker.glide.MediaGlideProvider;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import unnamed.AdCallback2;
import unnamed.AdNetwork;
import unnamed.AdConfig;
import unnamed.AdTemplateStyler;
import unnamed.AlbumAdapter;
import unnamed.AlbumItem;
import unnamed.FolderNames;
import unnamed.ItemAdapter;
import unnamed.NetworkUtils;
import unnamed.PhotoAdapter;
import unnamed.PremiumChecker;
import unnamed.PreferenceKeys;
import unnamed.RoundedCornersTransform;
import unnamed.SelectableAdapter;
import unnamed.ToastUtils;
import unnamed.ViewBinder;
import unnamed.ImageOptions;

/**
 * Handles item taps from both the album adapter and the photo adapter, and clicks from the pick
 * button and the camera action; onItemClick tells the two adapters apart by which list is visible.
 */
public class ActivityPickImage extends PermissionActivity implements ItemAdapter.ItemClickListener, View.OnClickListener {
    private ActionBar actionBar;
    private RecyclerView albumRecyclerView;
    private RecyclerView photoRecyclerView;
    private RecyclerView selectedRecyclerView;

    private TextView pickButton;

    private AlbumAdapter albumAdapter;
    private PhotoAdapter photoAdapter;
    private SelectedImageAdapter selectedAdapter;

    /**
     * The ordered selection that is returned to the caller; SelectedImageAdapter has no storage of
     * its own and reads this list directly.
     */
    private ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Read from KEY_MAX_IMAGE. A value of 1 switches to single mode: the camera action shows, the
     * selection strip hides and a photo tap returns at once.
     */
    private int maxImageCount;

    private TextView selectHintText;
    private TextView selectedCountText;

    /**
     * Id of the last clicked view, or 0 before any click; the permission methods use it to choose
     * between the camera flow and the storage flow.
     */
    private int clickedViewId;
    private View progressBar;

    /**
     * Paths from the KEY_FILE_PATH extra land here but not in selectedImages, so they are not
     * counted toward maxImageCount or returned unless tapped again.
     */
    private ArrayList<String> selectedPaths;
    /**
     * files/temp under app storage; the camera writes image.jpg here and onActivityResult looks
     * for it at the same path.
     */
    private File tempDir;

    @Override
    protected String[] getRequiredPermissions() {
        // Camera and storage permissions are requested only in single mode after a tap on the
        // camera action; every other case, including the first check from onCreate, uses the
        // parent's set.
        if (maxImageCount == 1 && clickedViewId == R.id.action_camera) {
            return new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE };
        }
        return super.getRequiredPermissions();
    }

    @Override
    protected String getPermissionMessage() {
        if (maxImageCount == 1 && clickedViewId == R.id.action_camera) {
            return getString(R.string.dialog_message_camera_permission);
        }
        return super.getPermissionMessage();
    }

    @Override
    protected void onPermissionResult(boolean isGrant) {
        // A denial does nothing, so the album list stays empty.
        if (isGrant) {
            if (maxImageCount == 1 && clickedViewId == R.id.action_camera) {
                openCamera();
            } else {
                loadAlbums();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_image);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        this.actionBar = getSupportActionBar();
        if (this.actionBar != null) {
            this.actionBar.setHomeButtonEnabled(true);
            this.actionBar.setDisplayHomeAsUpEnabled(true);
            this.actionBar.setTitle(R.string.navigation_text_pick_image);
            this.actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_arrow_back);
        }

        // The toolbar arrow goes through onBackPressed, so it first returns from the photo grid to
        // the album list before it leaves the screen.
        toolbar.setNavigationOnClickListener(navigationClickListener);

        pickButton = findViewById(R.id.tv_button_pick);
        albumRecyclerView = findViewById(R.id.recycler_view_album);
        photoRecyclerView = findViewById(R.id.recycler_view_photo);

        progressBar = findViewById(R.id.progress_bar);
        pickButton.setOnClickListener(this);

        albumAdapter = new AlbumAdapter(this);
        albumAdapter.setItemClickListener(this);
        albumRecyclerView.setHasFixedSize(true);
        albumRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        albumRecyclerView.setAdapter(albumAdapter);

        this.selectedRecyclerView = findViewById(R.id.recycler_view_selected);
        selectedRecyclerView.setHasFixedSize(true);
        selectedRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        selectedAdapter = new SelectedImageAdapter(this);
        this.selectedRecyclerView.setAdapter(selectedAdapter);

        Intent intent = getIntent();
        // If the extra is missing, FolderNames.DEFAULT_MAX_IMAGE is used.
        maxImageCount = (intent != null) ? intent.getIntExtra("KEY_MAX_IMAGE", FolderNames.DEFAULT_MAX_IMAGE)
                : FolderNames.DEFAULT_MAX_IMAGE;

        // In single mode the selection strip is hidden and the camera action is shown; otherwise
        // the reverse.
        findViewById(R.id.right_view).setVisibility((maxImageCount == 1) ? View.GONE : View.VISIBLE);
        View cameraAction = findViewById(R.id.action_camera);
        cameraAction.setVisibility((maxImageCount == 1) ? View.VISIBLE : View.GONE);
        cameraAction.setOnClickListener(this);

        // A missing extra is replaced by an empty list, so the adapter and removeSelectedAt can
        // always iterate it. A given one is copied, because onDestroy clears it and a recreated
        // screen reads the same extras again.
        this.selectedPaths = (intent != null) ? intent.getStringArrayListExtra("KEY_FILE_PATH") : null;
        if (this.selectedPaths == null) {
            this.selectedPaths = new ArrayList<>();
        } else {
            this.selectedPaths = new ArrayList<>(this.selectedPaths);
        }
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // the ad item spans the whole row
                return (photoAdapter != null && photoAdapter.getItem(i) instanceof AdItem) ? 3 : 1;
            }
        });
        // The tile size comes from getScreenWidthDivided(3), which matches the three grid columns.
        photoAdapter = new PhotoAdapter(this, getScreenWidthDivided(3), selectedPaths);
        photoAdapter.setItemClickListener(this);
        photoRecyclerView.setHasFixedSize(true);
        photoRecyclerView.setLayoutManager(layoutManager);
        photoRecyclerView.setAdapter(photoAdapter);

        selectHintText = findViewById(R.id.txt_select_hint);
        selectedCountText = findViewById(R.id.badge);
        // The screen always opens on the album list, with the grid hidden until an album is
        // tapped.
        albumRecyclerView.setVisibility(View.VISIBLE);
        photoRecyclerView.setVisibility(View.GONE);
        // Any failure while setting the hint or count text, or while creating the temp folder, is
        // swallowed, and startup goes on.
        try {
            selectHintText.setText(getString(R.string.toast_min_photo, this.maxImageCount));
            selectedCountText.setText("0/" + this.maxImageCount);
            tempDir = new File(getFilesDir(), "temp");
            if (!this.tempDir.exists()) {
                this.tempDir.mkdirs();
            }
        } catch (Throwable th) {
        }


        // clickedViewId is still 0 here, so the storage permissions are requested and a grant
        // leads to loadAlbums.
        this.checkPermissions();
    }

    @Override
    public void onClick(View view) {
        // A null view maps to 0, which matches neither branch, so the click is ignored.
        this.clickedViewId = (view != null) ? view.getId() : 0;
        if (this.clickedViewId == R.id.action_camera) {
            checkPermissions();
        } else if (this.clickedViewId == R.id.tv_button_pick) {
            // With one image the result is returned directly; two or more go to ActivitySortPhoto
            // first, under request code 2002.
            if (this.selectedImages.size() == 0) {
                ToastUtils.showToast(this, getString(R.string.toast_min_photo, this.maxImageCount));
            } else if (this.selectedImages.size() == 1) {
                finishWithResult(false);
            } else {
                Intent intent = new Intent(this, ActivitySortPhoto.class);
                intent.putStringArrayListExtra("KEY_FILE_PATH", this.selectedImages);
                startActivityForResult(intent, 2002);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results fall through, and the screen stays open with its selection.
        if (resultCode == RESULT_OK) {
            // The camera reports success through the result code, but the file is checked as well;
            // if image.jpg is missing, the screen stays open.
            if (requestCode == 2001) {
                File tempFile = new File(this.tempDir, "image.jpg");
                if (tempFile.exists()) {
                    selectedImages.clear();
                    selectedImages.add(tempFile.getAbsolutePath());
                    finishWithResult(true);
                    return;
                }
                return;
            } else if (requestCode == 2002) {
                ArrayList<String> resultImages = null;
                if (data != null) {
                    resultImages = data.getStringArrayListExtra("KEY_DATA_RESULT");
                }
                // The sorted list is accepted only when its size matches the current selection.
                // For example, with 3 selected, a 3-item result replaces the order, while a 2-item
                // or missing result keeps the original 3. The screen finishes either way.
                if (resultImages != null && resultImages.size() == this.selectedImages.size()) {
                    this.selectedImages.clear();
                    this.selectedImages = resultImages;
                }
                finishWithResult(false);
                return;
            }
            return;
        }
    }

    private void finishWithResult(boolean fromCamera) {
        Intent intent = new Intent();
        // The caller reads the paths from KEY_DATA_RESULT and the source from
        // KEY_IMAGE_FROM_CAMERA.
        intent.putStringArrayListExtra("KEY_DATA_RESULT", this.selectedImages);
        intent.putExtra("KEY_IMAGE_FROM_CAMERA", fromCamera);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The visibility of the photo grid marks which level is showing: from the grid, back
        // returns to the album list and restores the title; from the album list, it leaves the
        // screen.
        if (photoRecyclerView.getVisibility() == View.VISIBLE) {
            this.albumRecyclerView.setVisibility(View.VISIBLE);
            this.photoRecyclerView.setVisibility(View.GONE);
            if (actionBar != null) {
                this.actionBar.setTitle(R.string.navigation_text_pick_image);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing selectedPaths also empties the list held by photoAdapter.
        if (this.selectedImages != null) {
            this.selectedImages.clear();
        }
        if (this.selectedPaths != null) {
            this.selectedPaths.clear();
        }
        super.onDestroy();
    }

    private void openCamera() {
        try {
            if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                // The authority must match a FileProvider declared for the app, or getUriForFile
                // throws, and the catch below only logs the error. Each capture overwrites the
                // same image.jpg.
                Uri cameraUrl = FileProvider.getUriForFile(this, "com.jalvomex.videoeditor.photos.music.provider",
                        new File(this.tempDir, "image.jpg"));
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // If the device has a camera feature but no app handles ACTION_IMAGE_CAPTURE, the
                // same toast is shown.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUrl);
                    // These flags let the camera app write to, and read back, the content URI it
                    // was handed.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivityForResult(intent, 2001);
                    return;
                }
                ToastUtils.showToast(this, "Camera not support this device.");
                return;
            }
            ToastUtils.showToast(this, "Camera not support this device.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onNavigationClick(v);
        }
    };

    /**
     * One shared instance; each run of loadAlbums puts it into the new list.
     */
    private final AdItem adItem = new AdItem();

    private void loadAlbums() {
        setProgressVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            // Held as a field of the Runnable so that the main-thread callback below can read what
            // the worker built.
            ArrayList<AlbumItem> albumItems = new ArrayList<>();

            private boolean isExistingFile(File dir) {
                return dir != null && dir.exists();
            }

            private boolean containsFolder(String folder, ArrayList<String> folders) {
                return !folders.isEmpty() && folders.contains(folder);
            }

            @Override
            public void run() {
                try {
                    Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    String[] projection = {"_data"};
                    String[] mimeTypes = {"image/jpeg", "image/png", "image/jpg"};
                    // Only JPEG and PNG rows are queried here, although isImageFile later also
                    // accepts .gif files inside a folder.
                    Cursor cursor = getContentResolver().query(uri, projection,
                            "mime_type=? or mime_type=? or mime_type=? ", mimeTypes, "_data DESC");
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            int columnIndex = cursor.getColumnIndex("_data");
                            if (columnIndex != -1) {
                                try {
                                    // one entry per parent folder
                                    ArrayList<String> folders = new ArrayList<>();
                                    // Rows come in descending _data order, so the first path seen
                                    // in each folder becomes that album's cover. For example,
                                    // /a/y.jpg is used over /a/x.jpg.
                                    while (cursor.moveToNext()) {
                                        String path = cursor.getString(columnIndex);
                                        File file = new File(path);
                                        // Paths that no longer exist on disk are skipped, and the
                                        // folders list keeps one album per parent directory.
                                        if (file.exists() && !containsFolder(file.getParent(), folders)
                                                && isExistingFile(file)) {
                                            folders.add(file.getParent());
                                            albumItems.add(new AlbumItem(file.getParentFile().getName(), path,
                                                    file.getParent()));
                                        }
                                    }
                                } catch (Throwable th) {
                                    th.printStackTrace();
                                }
                            }
                        }
                        cursor.close();
                    }
                    if (!albumItems.isEmpty()) {
                        // Sorting happens before the ad is inserted, so the ad stays at index 1,
                        // right after the most recently modified folder. With a single album,
                        // add(1, …) appends the ad at the end.
                        sortByLastModified(albumItems);
                        if (albumItems.size() >= 1 && !PremiumChecker.isPremium(ActivityPickImage.this)) {
                            albumItems.add(1, adItem);
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }

                // The UI is updated only if the activity is still valid. An empty result hides the
                // progress bar but leaves the adapter's items unchanged.
                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!NetworkUtils.isActivityInvalid(ActivityPickImage.this)) {
                            setProgressVisibility(View.GONE);
                            if (albumItems != null && !albumItems.isEmpty() && albumAdapter != null) {
                                try {
                                    albumAdapter.clearItems();
                                    albumAdapter.addItems(albumItems);
                                    albumAdapter.notifyDataSetChanged();
                                } catch (Throwable th) {
                                }
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Sorts newest first by comparing o2 against o1 on getFolderPath's lastModified; a missing
     * file reports 0 and so sorts last. Any exception is swallowed, so loading goes on.
     */
    public static void sortByLastModified(ArrayList<AlbumItem> paths) {
        try {
            Collections.sort(paths, new Comparator<AlbumItem>() {
                @Override
                public int compare(AlbumItem o1, AlbumItem o2) {
                    File o1File = new File(o1.getFolderPath());
                    return Long.valueOf(new File(o2.getFolderPath()).lastModified())
                            .compareTo(Long.valueOf(o1File.lastModified()));
                }
            });
        } catch (Throwable th) {
        }
    }

    private void loadPhotosInFolder(String folderPath) {
        // Unlike loadAlbums, no progress bar is shown. The worker fills albumItems, and the
        // main-thread callback reads it.
        new Thread(new Runnable() {
            ArrayList<AlbumItem> albumItems = new ArrayList<>();


            @Override
            public void run() {
                try {
                    File folder = new File(folderPath);
                    if (folder.isDirectory()) {

                        // listFiles returns null when the path cannot be listed, which leaves
                        // albumItems empty.
                        File [] files = folder.listFiles(new FilenameFilter() {
                            @Override
                            public boolean accept(File dir, String name) {
                                return isImageFile(name);
                            }
                        });

                        if (files != null) {
                            for (File file : files) {
                                String pathName = file.getAbsolutePath();
                                // The checked state is taken from selectedImages at load time, so
                                // photos picked earlier show as selected when a folder is
                                // reopened.
                                boolean isChecked = selectedImages.contains(pathName);
                                // The file's own path fills the argument that loadAlbums fills
                                // with the folder path, so sortByLastModified orders these entries
                                // by each file's time.
                                albumItems.add(new AlbumItem(file.getName(), pathName, pathName, isChecked));
                            }

                            if (!albumItems.isEmpty()) {
                                sortByLastModified(albumItems);
                            }
                        }
                    }
                } catch (Throwable th) {
                }

                runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!NetworkUtils.isActivityInvalid(ActivityPickImage.this)) {
                                // The adapter is replaced only when at least one image was found,
                                // but the grid is shown either way.
                                if (albumItems != null && !albumItems.isEmpty() && photoAdapter != null) {
                                    photoAdapter.clearItems();
                                    photoAdapter.addItems(albumItems);
                                    photoAdapter.notifyDataSetChanged();
                                }
                            }

                            if (albumRecyclerView != null) {
                                albumRecyclerView.setVisibility(View.GONE);
                            }

                            if (photoRecyclerView != null) {
                                photoRecyclerView.setVisibility(View.VISIBLE);
                            }
                        } catch (Throwable th) {
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Matches only all-lowercase or all-uppercase extensions: photo.jpg and photo.JPG pass,
     * photo.Jpg does not.
     */
    public static boolean isImageFile(String filePath) {
        return (filePath.endsWith(".png") || filePath.endsWith(".PNG")
                || filePath.endsWith(".jpg") || filePath.endsWith(".JPG")
                || filePath.endsWith(".jpeg") || filePath.endsWith(".JPEG")
                || filePath.endsWith(".gif") || filePath.endsWith(".GIF"));
    }

    private void setProgressVisibility(int visibility) {
        if (this.progressBar != null) {
            try {
                this.progressBar.setVisibility(visibility);
            } catch (Throwable th) {
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        // The visible list decides the meaning of a tap. An album item whose folder path is null
        // is ignored.
        if (this.albumRecyclerView.getVisibility() == View.VISIBLE) {
            AlbumItem albumItem = this.albumAdapter.getItem(position);
            if (!(albumItem == null || albumItem.getFolderPath() == null)) {
                if (this.actionBar != null) {
                    this.actionBar.setTitle(albumItem.getName());
                }
                loadPhotosInFolder(albumItem.getFolderPath());
            }
        } else if (this.maxImageCount == 1) {
            AlbumItem item = this.photoAdapter.getItem(position);
            if (item != null) {
                this.selectedImages.clear();
                this.selectedImages.add(item.getPath());
                finishWithResult(false);
            }
        } else {
            AlbumItem item = this.photoAdapter.getItem(position);
            if (item != null) {
                // For example, with a maximum of 5 and 5 already chosen, a tap only shows the
                // limit toast. Nothing here checks for duplicates, so tapping a chosen photo again
                // appends it again.
                if (this.selectedImages.size() >= this.maxImageCount) {
                    ToastUtils.showToast(this, getString(R.string.toast_max_photo, this.maxImageCount));
                    return;
                }
                this.selectedImages.add(item.getPath());
                // Adding to selectedPaths, and then refreshing this tile, lets the photo adapter
                // redraw it as selected.
                this.selectedPaths.add(item.getPath());
                this.photoAdapter.notifyItemChanged(position);

                this.selectHintText.setVisibility(View.GONE);
                // The new path is always last in selectedImages, so the strip inserts and scrolls
                // to size - 1, and the badge shows text such as 2/5.
                this.selectedAdapter.notifyItemInserted(this.selectedImages.size() - 1);
                this.selectedRecyclerView.smoothScrollToPosition(this.selectedImages.size() - 1);
                this.selectedCountText.setText(this.selectedImages.size() + "/" + this.maxImageCount);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }


    /**
     * A view over the outer selectedImages list: getItemCount and getItem read it directly, so the
     * activity must notify this adapter after each change to that list.
     */
    class SelectedImageAdapter extends SelectableAdapter<String> {


        SelectedImageAdapter(Context context) {
            super(context);
        }

        @Override
        public void onBindItem(RecyclerView.ViewHolder holder, final int position) {
            final String filePath = getItem(position);
            if (filePath != null && (holder instanceof SelectedImageHolder)) {

                final SelectedImageHolder selectedImageHolder = (SelectedImageHolder) holder;
                MediaGlideProvider.getMediaGlide(getContext())
                        .asBitmap()
                        .load(filePath)
                        .apply(ImageOptions.placeholder(R.drawable.default_image_round_courner_20))
                        .transition(ImageOptions.defaultTransition())
                        .transform(new RoundedCornersTransform(20, 0))
                        .into(selectedImageHolder.thumbImage);

                selectedImageHolder.closeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the close button is clicked, not when the row
                        // was bound, because earlier removals shift rows without rebinding them. A
                        // pending NO_POSITION of -1 is rejected by removeSelectedAt.
                        removeSelectedAt(holder.getAdapterPosition());
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Every row uses the same view type and holder.
            return 0;
        }

        @Override
        public ItemAdapter.ItemHolder onCreateItemHolder(ViewGroup parent, int viewType) {
            return new SelectedImageHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.image_selected_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return selectedImages.size();
        }

        @Override
        public String getItem(int index) {
            // Out-of-range indexes return null instead of throwing, and onBindItem skips rows
            // whose item is null.
            if (selectedImages == null || index <= -1 || index >= selectedImages.size()) {
                return null;
            }
            return selectedImages.get(index);
        }

        /**
         * Returns the removed path, or null when the index is out of range or something throws.
         * For example, [a, b, c] with index 1 becomes [a, c], and the badge shows 2/max.
         */
        public String removeSelectedAt(int index) {
            String filePath = null;
            try {
                if (selectedImages != null && index > -1 && index < selectedImages.size()) {
                    filePath = selectedImages.get(index);
                    selectedImages.remove(index);
                    selectedImages.trimToSize();

                    notifyItemRemoved(index);
                    if (selectHintText != null) {
                        // The hint reappears only when the selection becomes empty.
                        selectHintText.setVisibility(selectedImages.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    if (selectedCountText != null) {
                        selectedCountText.setText(selectedImages.size() + "/" + maxImageCount);
                    }
                    if (photoAdapter != null) {
                        // Only the first entry in selectedPaths that PreferenceKeys.isSamePath
                        // matches is removed, so one removal undoes one tap. This step is skipped
                        // when photoAdapter is null.
                        Iterator<String> iterator = selectedPaths.iterator();
                        while (iterator.hasNext()) {
                            String path = iterator.next();
                            if (path != null && PreferenceKeys.isSamePath(path, filePath)) {
                                iterator.remove();
                                break;
                            }
                        }

                        int itemCount = photoAdapter.getItemCount();
                        // The first grid item with a matching path is refreshed so that its
                        // selected mark clears; photos that are not in the grid are left alone.
                        for (int idx = 0; idx < itemCount; idx++) {
                            AlbumItem fileItem = photoAdapter.getItem(idx);
                            if (fileItem != null && PreferenceKeys.isSamePath(fileItem.getPath(), filePath)) {
                                photoAdapter.notifyItemChanged(idx);

                                return filePath;
                            }
                        }
                    }
                    return filePath;
                }
            } catch (Throwable th) {
            }
            return null;
        }
    }

    /**
     * Looks up the thumbnail and close views once, for reuse on each bind.
     */
    static class SelectedImageHolder extends ItemAdapter.ItemHolder {

        private ImageView thumbImage;
        private ImageView closeImage;

        SelectedImageHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.image_thumb);
            closeImage = itemView.findViewById(R.id.image_close);
        }
    }


    /**
     * An album-list entry that shows a native ad instead of a folder; being an AlbumItem lets it
     * sit in the same list.
     */
    private class AdItem extends AlbumItem implements ViewBinder {
        private boolean adLoaded;
        private AdCallback2 adListener = new AdCallback2() {
            @Override
            public void onAdFailed(AdNetwork network, ViewGroup adParent, String message) {
                // A failed load resets the flag, so a later bind into an empty container tries
                // again.
                adLoaded = false;
            }
        };

        @Override
        public void bind(ViewGroup adParent, int itemPosition) {
            if (NetworkUtils.isActivityInvalid(ActivityPickImage.this)) {
                return;
            }
            // adLoaded is set before loading so that repeated binds do not request a second ad,
            // and a container that already has children is left as it is.
            if (!this.adLoaded && adParent != null && adParent.getChildCount() == 0) {
                this.adLoaded = true;
                try {
                    View adView =
                            View.inflate(ActivityPickImage.this, R.layout.layout_adv_native_banner_view, null);
                    FrameAdLayout frameLayout = adView.findViewById(R.id.container_view);
                    // The shimmer timeout is chosen by isAdsAllowed: no timeout when ads are
                    // allowed, the default one otherwise.
                    if (isAdsAllowed()) {
                        frameLayout.setNoShimmerTimeout();
                    } else {
                        frameLayout.setDefaultShimmerTimeout();
                    }

                    AdTemplateStyler.styleTemplate(ActivityPickImage.this, frameLayout.getTemplateView(), true);
                    // The ad request is limited to the Unity network, and adListener reports
                    // failures back to adLoaded.
                    setupMonetizeView(frameLayout.getMonetizeView(), new AdConfig.Builder()
                            .setAdListener(adListener)
                            .setNetworks(Collections.singletonList(AdNetwork.UNITY))
                            .build());
                    adParent.removeAllViews();
                    adParent.addView(adView);
                } catch (Throwable th) {
                }
            }
        }
    }

}
