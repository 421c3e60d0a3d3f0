/*
 * Screen for placing stickers, or text items when the "subtitles" extra is set, over a square
 * preview of the rendered slideshow while its audio plays. The item list comes from PhotoRenderer
 * and is given to DecorView; StickerAdapter shows one row per item with a trim bar that sets its
 * start and end time. Playback is driven by progressRunnable, posted on progressHandler every
 * frame, which advances currentTime until it reaches totalDuration and then restarts from 0. New
 * items come back from the sticker or text editor through onActivityResult; sticker images are
 * loaded with Glide, copied off the UI thread and then appended by StickerAddCallback.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.appsupport.madnetwork.widget.FrameAdLayout;
import androidx.appsupport.mediapicker.activity.AudioPlayer;
import androidx.appsupport.mediapicker.glide.MediaGlideProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.SimpleTarget;

import com.jalvomex.videoeditor.photos.music.ProgressDialogHelper;
import com.jalvomex.videoeditor.photos.music.R;
import com.jalvomex.videoeditor.photos.music.widget.DecorView;
import com.jalvomex.videoeditor.photos.music.widget.PreviewVideoView;
import com.jalvomex.videoeditor.photos.music.widget.TrimView;
import com.jalvomex.videoeditor.photos.music.widget.ViewPressEffect;

import java.io.File;
import java.util.ArrayList;

import unnamed.AdTemplateStyler;
import unnamed.BaseImageTarget;
import unnamed.Config;
import unnamed.DrawState;
import unnamed.ImageOptions;
import unnamed.NetworkUtils;
import unnamed.PhotoItem;
import unnamed.PhotoRenderer;
import unnamed.ScreenUtils;
import unnamed.StackPhoto;
import unnamed.ToastUtils;

public class VideoDecorActivity extends SuperActivity implements View.OnClickListener, DecorView.OnChangeItemStickerListener {

    /**
     * Items being edited: the renderer's photos in subtitle mode and its stack photos otherwise.
     * An index in this list is used as the adapter position and is also passed to
     * decorView.selectItem.
     */
    protected ArrayList<PhotoItem> decorList;

    protected AudioPlayer player = new AudioPlayer();
    /**
     * Playback position, in the same units as the renderer content width; it is compared with
     * totalDuration, passed to previewView.setFrame, and goes up by one on each tick.
     */
    protected int currentTime;

    /**
     * 1000 * 13 / 200 is 65 in integer arithmetic, so a playback tick is posted about every 65 ms.
     */
    private final int frameIntervalMs = 1000 * 13 / 200;

    /**
     * Content width read from PhotoRenderer in onCreate and again on every seek; when currentTime
     * reaches it, playback restarts.
     */
    protected int totalDuration;

    /**
     * Sent to both editors as KEY_INDEX, and replaced by the KEY_INDEX the sticker editor returns,
     * or kept when no data comes back.
     */
    protected int stickerIndex;

    protected DecorView decorView;
    protected PreviewVideoView previewView;
    protected ImageButton turnButton;
    protected TextView startText;
    protected RecyclerView recyclerView;
    protected VideoDecorActivity.StickerAdapter stickerAdapter;
    /**
     * Total length converted by pxToDp and shown in whole seconds in the end label; it is the
     * range of every trim bar and the duration passed when a new decor item is created or reset.
     */
    protected float stickerDuration;
    /**
     * Read from the "subtitles" intent extra. It selects which list is edited, which editor the
     * add button opens, the title, whether the animation picker exists and how item changes and
     * selections are handled.
     */
    protected boolean subtitleMode;
    /**
     * Created on the first trim drag and then reused for every later drag.
     */
    private TooltipPopup trimHint;
    private RecyclerView animRecyclerView;
    private AnimAdapter animAdapter;

    /**
     * One row of the sticker list: a thumbnail and a trim bar whose highlight is cleared when the
     * row is created.
     */
    private static class StickerViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private TrimView trimView;

        StickerViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.image_thumb);
            trimView = itemView.findViewById(R.id.trim_view);
            trimView.clearHighlight();
        }
    }

    @Override
    public void onItemChanged(PhotoItem stackPhoto, int pos) {
        // Only text items in subtitle mode react: the item is refreshed and the canvas redrawn. In
        // sticker mode a change needs no work here.
        if (subtitleMode && stackPhoto instanceof StackPhoto) {
            StackPhoto textPhoto = (StackPhoto) stackPhoto;
            textPhoto.refresh();
            decorView.invalidate();
        }
    }

    /**
     * Shows decorList, one row per item. selectedIndex keeps the row last touched, so the end of a
     * trim drag writes to that item and not to whatever row the listener was bound for.
     */
    class StickerAdapter extends RecyclerView.Adapter<VideoDecorActivity.StickerViewHolder> {

        /**
         * -1 means no row has been touched yet; onTrimEnd then updates no item but still moves the
         * preview.
         */
        private int selectedIndex = -1;

        @Override
        public void onBindViewHolder(final VideoDecorActivity.StickerViewHolder holder, int position) {
            final PhotoItem stackPhoto = decorList.get(position);
            if (stackPhoto != null) {
                // A recycled bitmap cannot be drawn, so the thumbnail is left as it is in that
                // case.
                if (!stackPhoto.getBitmap().isRecycled()) {
                    holder.thumbView.setImageBitmap(stackPhoto.getBitmap());
                }
                // Deferred through post, so setDuration and setTime run on the UI thread after
                // this bind returns.
                holder.trimView.post(() -> bindTrimView(holder, stackPhoto));
                holder.trimView.setOnTrimListener(new TrimView.OnTrimListener() {
                    @Override
                    public void onTrimStart(View view, int x, int y, float timeDp, boolean toLeft) {
                        selectedIndex = holder.getAdapterPosition();
                        if (null == trimHint) {
                            trimHint = new TooltipPopup(view);
                        }
                        // The position used starts one unit before the grabbed time and is clamped
                        // at zero: timeDp 0.4 gives -0.6, which becomes 0, while timeDp 5 gives 4.
                        float timeSec = timeDp - 1;
                        timeSec = timeSec < 0 ? 0 : timeSec;
                        currentTime = PhotoRenderer.getInstance().dpToPx(timeSec);
                        // Cast truncates to whole seconds: 12.7 shows 00:12 and seeks the audio to
                        // 12000 ms.
                        int seconds = (int) timeDp;
                        trimHint.setText(DateUtils.formatElapsedTime(seconds));
                        trimHint.showAt(view, x, y);
                        getActivity().decorView.selectItem(selectedIndex);
                        player.seekTo(seconds * 1000);
                    }

                    @Override
                    public void onTrimEnd(float startDp, float endDp, boolean toLeft) {
                        // Skips the item update when no row was selected or the selected row is no
                        // longer in the list, e.g. after a delete during the drag.
                        if (selectedIndex > -1) {
                            if (getActivity().decorList != null && selectedIndex < decorList.size()) {
                                PhotoItem item = getActivity().decorList.get(selectedIndex);
                                if (item != null) {
                                    // The left handle changes only the start time and the right
                                    // handle only the end time.
                                    if (toLeft) {
                                        item.setStartTime(startDp);
                                    } else {
                                        item.setEndTime(endDp);
                                    }
                                }
                                getActivity().decorView.selectItem(selectedIndex);
                            }
                        }
                        // The preview jumps to the handle just released, converted back to
                        // renderer units with dpToPx.
                        currentTime = PhotoRenderer.getInstance().dpToPx(toLeft ? startDp : endDp);
                        previewView.setFrame(currentTime);
                        if (null != trimHint) {
                            trimHint.dismiss();
                        }
                    }

                    @Override
                    public void onTrimProgress(View view, int x, int y, float progressDp, boolean toLeft) {
                        // Progress events are ignored until onTrimStart has created the hint;
                        // otherwise the hint, start label and audio follow the drag in whole
                        // seconds.
                        if (null != trimHint) {
                            int seconds = (int) progressDp;
                            String timeText = DateUtils.formatElapsedTime(seconds);
                            trimHint.setText(timeText);
                            trimHint.showAt(view, x, y);
                            startText.setText(timeText);
                            player.seekTo(seconds * 1000);
                        }
                    }
                });
                // A tap selects the item on the canvas and then calls onItemSelected, which in
                // sticker mode scrolls the list to that row.
                holder.itemView.setOnClickListener(v -> {
                    selectedIndex = holder.getAdapterPosition();
                    decorView.selectItem(selectedIndex);
                    onItemSelected(stackPhoto, selectedIndex);
                });
            }
        }

        private void bindTrimView(VideoDecorActivity.StickerViewHolder holder, PhotoItem stackPhoto) {
            // Any Throwable while setting the range is discarded, leaving the bar as it was.
            try {
                holder.trimView.setDuration(stickerDuration);
                holder.trimView.setTime(stackPhoto.getStartTime(), stackPhoto.getEndTime());

            } catch (Throwable ignored) {
            }
        }

        @Override
        public VideoDecorActivity.StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoDecorActivity.StickerViewHolder(LayoutInflater.from(VideoDecorActivity.this)
                    .inflate(R.layout.preview_sticker_item, parent, false));
        }

        @Override
        public int getItemCount() {
            // A null list is shown as empty.
            return decorList != null ? decorList.size() : 0;
        }

        /**
         * Gives the listeners an explicit reference to the enclosing activity.
         */
        final VideoDecorActivity getActivity() {
            return VideoDecorActivity.this;
        }
    }

    private final View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Runs the deferred clearing of a failed Glide target.
     */
    private Handler mainHandler = new Handler();

    /**
     * Kept apart from mainHandler; it only ever carries progressRunnable, so pausing can remove
     * every pending tick.
     */
    private Handler progressHandler = new Handler();

    /**
     * One playback tick: it reposts itself until currentTime reaches totalDuration, and then calls
     * restartPreview instead. The restart sets currentTime to 0 before the label and frame are
     * drawn, so that tick shows frame 0 and leaves currentTime at 1.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (currentTime >= totalDuration) {
                    restartPreview();
                } else {
                    progressHandler.postDelayed(this, frameIntervalMs);
                }
                // currentTime is in renderer units. Dividing by Config.density gives the seconds
                // shown in the start label.
                long time = (long) (currentTime / Config.density);
                startText.setText(DateUtils.formatElapsedTime(time));
                previewView.setFrame(currentTime);
                currentTime++;
            } catch (Throwable ignored) {
            }
        }
    };

    /**
     * Base Glide target for decor images: a load failure is passed to onBitmapLoadFailed and
     * download progress is written to the shared progress dialog.
     */
    abstract class DecorBitmapTarget<Z> extends BaseImageTarget<Z> {

        DecorBitmapTarget(String filePath) {
            super(filePath);
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            onBitmapLoadFailed(this);
        }

        @Override
        public void onLoadProgress(int progress) {
            ProgressDialogHelper.get(VideoDecorActivity.this).setProgress(progress);
        }
    }

    /**
     * On a failed image load, closes the dialog opened by loadPreviewImage, shows the download
     * error toast and posts the clearing of the target to the main queue, so it runs after the
     * current Glide callback has returned.
     */
    private void onBitmapLoadFailed(SimpleTarget target) {
        if (NetworkUtils.isActivityInvalid(this)) {
            return;
        }
        ProgressDialogHelper.get(VideoDecorActivity.this).dismiss();
        ToastUtils.showToast(this, getString(R.string.toast_download_error));
        mainHandler.post(() -> retryLoad(target));
    }

    private void retryLoad(SimpleTarget target) {
        MediaGlideProvider.getMediaGlide(this).clear(target);
    }

    /**
     * Shows the editable decor overlay again, sets the play button to level 0, removes pending
     * ticks and redraws the current frame so the still preview matches where playback stopped.
     * Audio and the renderer animation flag are left to the callers.
     */
    private void pausePreview() {
        decorView.setVisibility(View.VISIBLE);
        turnButton.setImageLevel(0);
        progressHandler.removeCallbacks(progressRunnable, null);
        previewView.setFrame(currentTime);
    }

    /**
     * The overlay is hidden while playing. Removing before posting keeps at most one tick queued,
     * so repeated starts do not make playback run faster.
     */
    private void startPreviewPlayback() {
        decorView.setVisibility(View.GONE);
        progressHandler.removeCallbacks(progressRunnable, null);
        progressHandler.postDelayed(progressRunnable, frameIntervalMs);
    }

    /**
     * The dialog shown here gets progress from DecorBitmapTarget.onLoadProgress and is dismissed
     * by StickerAddCallback on success or by onBitmapLoadFailed on failure.
     */
    private void loadPreviewImage(String resultPath) {
        ProgressDialogHelper.get(VideoDecorActivity.this).show();
        MediaGlideProvider.getMediaGlide(this).asBitmap().load(resultPath)
                .apply(ImageOptions.defaultOptions())
                .skipMemoryCache(false).into(new StickerBitmapTarget(this, resultPath));
    }

    private void restartPreview() {
        seekPreview(0);
    }

    /**
     * totalDuration is re-read from the renderer on every seek, so the loop end follows the
     * current content width. The audio seeks to the same time as the picture.
     */
    private void seekPreview(final int time) {
        currentTime = time;
        totalDuration = PhotoRenderer.getInstance().getContentWidth();
        turnButton.setImageLevel(1);
        // Same conversion as the start label: renderer units divided by Config.density give
        // seconds, and times 1000 give the audio position in milliseconds.
        player.seekTo((int) (time * 1000 / Config.density));
        player.start();
        PhotoRenderer.getInstance().setAnimationEnabled(true);
        startPreviewPlayback();
    }

    /**
     * Request code 1006 routes the result to the sticker branch of onActivityResult.
     */
    private void openStickerEditor() {
        startActivityForResult(new Intent(this, ActivitySticker.class).putExtra("KEY_TEMPLATE", true)
                .putExtra("KEY_INDEX", stickerIndex), 1006);
    }

    /**
     * Request code 1008 routes the result to the text branch of onActivityResult.
     */
    private void openTextEditor() {
        startActivityForResult(new Intent(this, ActivityTextEditor.class).putExtra("KEY_TEMPLATE", true)
                .putExtra("KEY_INDEX", stickerIndex), 1008);
    }

    /**
     * Linear search for the first picker entry with that DrawState; returns -1 for null or when no
     * entry matches.
     */
    private int findAnimIndex(DrawState animType) {
        int pos = -1;
        if (animType != null) {
            for (int i = 0; i < animItems.size(); i++) {
                AnimItem animItem = animItems.get(i);
                if (animItem != null && animItem.animType == animType) {
                    pos = i;
                    break;
                }
            }
        }
        return pos;
    }

    @Override
    public void onItemSelected(PhotoItem photoItem, int pos) {
        // In subtitle mode a text item's DrawState is looked up in the picker, which then scrolls
        // to and highlights that entry; a state not in the list leaves the picker as it was.
        // Otherwise the sticker list is scrolled to pos.
        if (subtitleMode && photoItem instanceof StackPhoto) {
            StackPhoto stackPhoto = (StackPhoto) photoItem;
            DrawState drawState = stackPhoto.getDrawState();
            if (drawState != null) {
                if (animRecyclerView != null && animAdapter != null) {
                    int selectedPos = findAnimIndex(drawState);
                    if (selectedPos != -1) {
                        animRecyclerView.scrollToPosition(selectedPos);
                        animAdapter.setSelectedPos(selectedPos);
                    }
                }
            }
        } else if (recyclerView != null) {
            recyclerView.scrollToPosition(pos);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; a cancelled editor leaves the list and index unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1006) {
                // Without data the previous index is kept.
                stickerIndex = (data != null) ? data.getIntExtra("KEY_INDEX", 0) : stickerIndex;
                String resultPath = data != null ? data.getStringExtra("KEY_DATA_RESULT") : null;
                if (!TextUtils.isEmpty(resultPath)) {
                    loadPreviewImage(resultPath);
                } else {
                    // An empty path while the list is still empty closes the screen, as onCreate
                    // opened the editor straight away for an empty list.
                    if (decorList != null && decorList.isEmpty()) {
                        this.finish();
                    }
                }
            } else if (requestCode == 1008) {
                // The text editor signals through the "decor" flag. The last item in decorList is
                // then centred, added to the list view and selected as new.
                boolean isResult = (data != null) && data.getBooleanExtra("decor", false);
                if (isResult && !decorList.isEmpty()) {
                    int lastPos = decorList.size() - 1;
                    PhotoItem lastItem = decorList.get(lastPos);
                    decorView.resetToCenter(lastItem, stickerDuration);
                    stickerAdapter.notifyItemInserted(lastPos);
                    recyclerView.scrollToPosition(lastPos);
                    decorView.selectItem(lastPos);
                    previewView.setFrame(0);
                    onItemSelected(lastItem, lastPos);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.turn_button: {
                // The drawable level doubles as the play state: 0 means paused and starts
                // playback, 1 means playing and pauses it.
                if (turnButton.getDrawable().getLevel() == 0) {
                    PhotoRenderer.getInstance().setAnimationEnabled(true);
                    startPreviewPlayback();
                    turnButton.setImageLevel(1);
                    player.start();
                } else {
                    PhotoRenderer.getInstance().setAnimationEnabled(false);
                    pausePreview();
                    player.pause();
                }
                break;
            }
            case R.id.restart_button: {
                restartPreview();
                break;
            }
            case R.id.floating_button_add: {
                // The add button opens the text editor in subtitle mode and the sticker editor
                // otherwise.
                if (subtitleMode) {
                    openTextEditor();
                } else {
                    openStickerEditor();
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_decor);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.navigation_text_sticker);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_arrow_back);
        }

        toolbar.setNavigationOnClickListener(navigationClickListener);

        // The preview is a square whose side is the shorter screen dimension, e.g. 1080 for a 1080
        // by 2340 display; the decor view gets the same size below.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int size = Math.min(dm.widthPixels, dm.heightPixels);
        size *= 1.0f;

        FrameLayout previewLayout = findViewById(R.id.layout_preview);
        previewLayout.getLayoutParams().width = size;
        previewLayout.getLayoutParams().height = size;

        turnButton = findViewById(R.id.turn_button);
        startText = findViewById(R.id.text_start);
        TextView endText = findViewById(R.id.text_end);

        previewView = findViewById(R.id.preview_video);
        decorView = findViewById(R.id.preview_sticker);
        findViewById(R.id.restart_button).setOnClickListener(this);
        ViewPressEffect.attachPressEffect(findViewById(R.id.floating_button_add), this);
        turnButton.setOnClickListener(this);

        // The end label shows the whole length in seconds, taken from the content width through
        // pxToDp.
        totalDuration = PhotoRenderer.getInstance().getContentWidth();
        stickerDuration = PhotoRenderer.getInstance().pxToDp(totalDuration);
        endText.setText(DateUtils.formatElapsedTime((long) stickerDuration));

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        stickerAdapter = new VideoDecorActivity.StickerAdapter();
        recyclerView.setAdapter(stickerAdapter);

        Intent intent = getIntent();
        // subtitleMode must be known before decorList, the title and the animation picker are set
        // up below.
        subtitleMode = (intent != null && intent.getBooleanExtra("subtitles", false));

        // KEY_FILE_PATH names the audio track; it is played only when the file exists.
        String filePath = (intent != null) ? intent.getStringExtra("KEY_FILE_PATH") : null;
        if (!TextUtils.isEmpty(filePath)) {
            File audioFile = new File(filePath);
            if (audioFile.exists()) {
                player.prepareAndPlay(audioFile.getPath(), false, true);
            }
        }

        if (actionBar != null) {
            // Replaces the sticker title set above when subtitle mode is on.
            actionBar.setTitle(subtitleMode ? R.string.navigation_text_editor : R.string.navigation_text_sticker);
        }

        decorList = subtitleMode ? PhotoRenderer.getInstance().getPhotos() : PhotoRenderer.getInstance().getStackPhotos();

        decorView.setSize(size, size);
        decorView.setDecorList(decorList);
        decorView.setOnChangeItemStickerListener(this);

        // Fills the animation picker only in subtitle mode.
        setupAnimList();
        // With no items yet, the matching editor opens straight away; its result decides whether
        // the screen stays open.
        if (decorList != null && decorList.isEmpty()) {
            if (subtitleMode) {
                openTextEditor();
            } else {
                openStickerEditor();
            }
        }

        double aspectRatio = ScreenUtils.getAspectRatio(this);
        final FrameAdLayout adContainer = findViewById(R.id.container_view);
        // At an aspect ratio of 3.7 or more the ad container is styled and given a monetize view,
        // with the shimmer timeout chosen by isAdsAllowed; otherwise only the shimmer timeout is
        // disabled.
        if (aspectRatio >= 3.7) {
            if (isAdsAllowed()) {
                adContainer.setNoShimmerTimeout();
            } else {
                adContainer.setDefaultShimmerTimeout();
            }
            AdTemplateStyler.styleTemplate(this, adContainer.getTemplateView(), true);
            attachMonetizeView(adContainer.getMonetizeView());
        } else {
            adContainer.setNoShimmerTimeout();
        }
    }

    @Override
    protected void onDestroy() {
        // Leaves renderer animation switched on and releases the audio player.
        super.onDestroy();
        PhotoRenderer.getInstance().setAnimationEnabled(true);
        player.release();
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops ticks and audio and switches renderer animation back on.
        super.onPause();
        PhotoRenderer.getInstance().setAnimationEnabled(true);
        pausePreview();
        player.pause();
    }

    @Override
    protected void onStart() {
        // Animation stays off while the screen is shown until playback or a seek turns it on.
        super.onStart();
        PhotoRenderer.getInstance().setAnimationEnabled(false);
    }

    /**
     * Copies the first bitmap into a new ARGB_8888 bitmap of the same size off the UI thread, then
     * hands the copy, or null, to the callback on the UI thread.
     */
    static class BitmapCopyTask extends AsyncTask<Bitmap, Void, Bitmap> {

        private BitmapCallback callback;

        BitmapCopyTask(BitmapCallback callback) {
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(Bitmap... params) {
            Bitmap bitmap = null;
            try {
                // Null, missing or recycled input yields null; any Throwable during the copy also
                // yields null after a gc request.
                if (params.length > 0 && params[0] != null && !params[0].isRecycled()) {
                    System.gc();
                    bitmap = Bitmap.createBitmap(params[0].getWidth(), params[0].getHeight(), Bitmap.Config.ARGB_8888);
                    new Canvas(bitmap).drawBitmap(params[0], 0, 0, null);
                }
            } catch (Throwable e) {
                System.gc();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (this.callback != null) {
                this.callback.onBitmapReady(bitmap);
                // Cleared after delivery, so the callback is called at most once by this task.
                this.callback = null;
            }
        }
    }

    interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Picker entries in display order; positions here are the AnimAdapter positions, and the list
     * is only filled in subtitle mode.
     */
    private ArrayList<AnimItem> animItems = new ArrayList<>();

    private static class AnimItem {
        private String title;
        private DrawState animType;

        AnimItem(String title, DrawState animType) {
            this.title = title;
            // A null type falls back to DrawState.NONE, so findAnimIndex never compares against
            // null.
            this.animType = animType != null ? animType : DrawState.NONE;
        }
    }

    /**
     * Builds the twelve animation choices and shows the horizontal picker; in sticker mode it does
     * nothing and the picker fields stay null.
     */
    private void setupAnimList() {
        if (subtitleMode) {
            animItems.add(new AnimItem(getString(R.string.text_animation_none), DrawState.NONE));
            animItems.add(new AnimItem(getString(R.string.text_animation_fade), DrawState.FADE));
            animItems.add(new AnimItem(getString(R.string.text_animation_fly), DrawState.FLY));
            animItems.add(new AnimItem(getString(R.string.text_animation_grow), DrawState.GROW));
            animItems.add(new AnimItem(getString(R.string.text_animation_landing), DrawState.LANDING));
            animItems.add(new AnimItem(getString(R.string.text_animation_expand), DrawState.EXPAND));
            animItems.add(new AnimItem(getString(R.string.text_animation_rotation), DrawState.ROTATION));
            animItems.add(new AnimItem(getString(R.string.text_animation_random_bar), DrawState.RANDOM_BAR));
            animItems.add(new AnimItem(getString(R.string.text_animation_flip_v), DrawState.FLIP_V));
            animItems.add(new AnimItem(getString(R.string.text_animation_flip_h), DrawState.FLIP_H));
            animItems.add(new AnimItem(getString(R.string.text_animation_translate_x), DrawState.TRANSLATE_X));
            animItems.add(new AnimItem(getString(R.string.text_animation_translate_y), DrawState.TRANSLATE_Y));

            animRecyclerView = findViewById(R.id.recycler_view_anim);
            animRecyclerView.setHasFixedSize(true);
            animRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            animAdapter = new AnimAdapter();
            animRecyclerView.setAdapter(animAdapter);
            animRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    private static class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Single-choice list of animations; selectedPos decides which row is drawn as selected when it
     * is bound.
     */
    private class AnimAdapter extends RecyclerView.Adapter<TitleViewHolder> {

        private int selectedPos = 1;

        /**
         * Only the old and new rows are rebound; passing the current position triggers nothing.
         */
        private void setSelectedPos(int pos) {
            if (pos != selectedPos) {
                notifyItemChanged(selectedPos);
                selectedPos = pos;
                notifyItemChanged(selectedPos);
            }
        }

        @Override
        public void onBindViewHolder(TitleViewHolder holder, int position) {
            final AnimItem animItem = animItems.get(position);
            holder.titleView.setText(animItem.title);
            holder.itemView.setSelected(selectedPos == position);
            holder.itemView.setOnClickListener(v -> onItemClicked(holder, animItem, v));
        }

        /**
         * Applies the chosen animation to the focused text item and replays from one unit before
         * its start, clamped at 0: a start of 3.5 replays from 2.5, a start of 0.6 from 0. Without
         * a focused text item only the highlight moves.
         */
        private void onItemClicked(TitleViewHolder holder, AnimItem animItem, View v) {
            setSelectedPos(holder.getAdapterPosition());
            StackPhoto stackPhoto;
            DecorView view = decorView;
            if (view != null && (stackPhoto = view.getFocusDecorText()) != null) {
                stackPhoto.setDrawState(animItem.animType);
                float currentTime = stackPhoto.getStartTime() - 1;
                seekPreview(PhotoRenderer.getInstance().dpToPx(currentTime < 0 ? 0 : currentTime));
            }
        }

        @Override
        public TitleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TitleViewHolder(LayoutInflater.from(VideoDecorActivity.this)
                    .inflate(R.layout.simple_text_list_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return animItems.size();
        }
    }

    /**
     * After a delete the row is removed from the list view, and the preview moves to the start of
     * whichever item is now last, which is then selected; an empty list leaves the preview as it
     * is.
     */
    @Override
    public void onItemDeleted(int pos) {
        if (stickerAdapter != null) {
            stickerAdapter.notifyItemRemoved(pos);
        }
        if (decorList != null && !decorList.isEmpty()) {
            int lastPos = decorList.size() - 1;
            PhotoItem lastItem = decorList.get(lastPos);
            if (lastItem != null) {
                previewView.setFrame(PhotoRenderer.getInstance().dpToPx(lastItem.getStartTime()));
                decorView.selectItem(lastPos);
            }
        }
    }
}
