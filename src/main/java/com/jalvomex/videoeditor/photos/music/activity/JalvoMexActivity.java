/*
 * Builds and previews a photo slideshow. Photo paths from the launching intent are scaled into
 * cached JPEGs on a worker thread and added to the shared PhotoRenderer. Playback runs on a pixel
 * timeline: positionPx moves up by one on each tick, every 65 ms, and durationPx is the renderer's
 * content width. Navigation panels report choices through onNavigationItemSelected, which sends
 * them to the photo, filter, theme, transition and effect handlers. Filter and theme images are
 * loaded with Glide, saved as PNG in the background and applied by callbacks. Audio is built from
 * concat list files and a trim command, and the saving flag holds back playback restarts while
 * that command runs.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.WeakAlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.appsupport.madnetwork.widget.FrameAdLayout;
import androidx.appsupport.mediapicker.glide.MediaGlideProvider;

import com.bumptech.glide.request.target.Target;
import com.jalvomex.videoeditor.photos.music.ProgressDialogHelper;
import com.jalvomex.videoeditor.photos.music.R;
import com.jalvomex.videoeditor.photos.music.widget.NavigationEffectView;
import com.jalvomex.videoeditor.photos.music.widget.NavigationFilterView;
import com.jalvomex.videoeditor.photos.music.widget.NavigationMusicView;
import com.jalvomex.videoeditor.photos.music.widget.NavigationPhotoView;
import com.jalvomex.videoeditor.photos.music.widget.NavigationThemeView;
import com.jalvomex.videoeditor.photos.music.widget.NavigationToolView;
import com.jalvomex.videoeditor.photos.music.widget.NavigationTransitionView;
import com.jalvomex.videoeditor.photos.music.widget.PreviewVideoView;
import com.jalvomex.videoeditor.photos.music.widget.OnNavigationItemListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.AdTemplateStyler;
import unnamed.AppLimits;
import unnamed.AudioTrimmer;
import unnamed.BaseImageTarget;
import unnamed.ConnectivityUtils;
import unnamed.Config;
import unnamed.FileUtils;
import unnamed.ImageOptions;
import unnamed.IoUtils;
import unnamed.License;
import unnamed.MusicItem;
import unnamed.NameUtils;
import unnamed.NetworkUtils;
import unnamed.ParseUtils;
import unnamed.PhotoRenderer;
import unnamed.PrefUtils;
import unnamed.PreferenceKeys;
import unnamed.ProgressCallback;
import unnamed.TaskExecutor;
import unnamed.ThemeData;
import unnamed.ToastUtils;
import unnamed.TrimTask;
import unnamed.ZipUtils;

public class JalvoMexActivity extends FFmpegActivity
    implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
    OnNavigationItemListener, NavigationPhotoView.OnImageEditorListener,
    NavigationMusicView.OnNavigationMusicListener, MediaPlayer.OnErrorListener,
    MediaPlayer.OnPreparedListener {

  private NavigationToolView toolView;
  private NavigationPhotoView photoView;
  private NavigationFilterView filterView;
  private NavigationThemeView themeView;
  private NavigationMusicView musicView;
  private NavigationEffectView effectView;
  private NavigationTransitionView transitionView;
  private LinearLayout navigationContainer;
  /**
   * Package-private so the filter and theme save callbacks can redraw the frame at positionPx.
   */
  PreviewVideoView previewView;
  private ImageView playButton;
  private TextView startText, endText;
  private SeekBar seekBar;

  private View filterLayout;
  private TextView filterText;
  /**
   * Package-private because FilterSaveCallback reads its progress as the background alpha.
   */
  SeekBar filterSeekBar;

  private ArrayList<String> photoPaths;
  private License license;

  /**
   * screenSize stays 320 until onCreate sets it to the smaller display side, and targetHeight
   * stays equal to it. The duration indexes point into the options built by showDurationPicker.
   * durationPx is the timeline width in pixels, and totalSeconds is that width converted for
   * display.
   */
  private int screenSize = 320, targetHeight = screenSize, defaultDurationIndex = 1,
      selectedDurationIndex = 1, durationPx, totalSeconds, qualityIndex;
  /**
   * seeking records whether the last slider change came from the user. saving is true while an
   * audio mix is pending or running, and it stops the media from being restarted.
   */
  private boolean seeking, saving;
  /**
   * Holds the directory of the applied effect; an empty string means no effect.
   */
  private String effectPath = "";
  /**
   * Current timeline position in pixels, shared with the ticker, the seek bars and the save
   * callbacks.
   */
  int positionPx;
  final PhotoRenderer editor = PhotoRenderer.getInstance();
  /**
   * Counts calls of loadDoneRunnable; the cached audio is mixed only on the second call.
   */
  private final AtomicInteger loadCounter = new AtomicInteger(0);
  /**
   * pendingActionId keeps the id of the action waiting for the permission result, and editingIndex
   * the photo sent to the photo editor.
   */
  private int currentPhotoIndex, pendingActionId, editingIndex;

  private final View.OnClickListener navClickListener = view -> onBackNavigate(view);

  private Handler mainHandler = new Handler();

  private final int frameIntervalMs = 65;
  private Handler progressHandler = new Handler();

  /**
   * Draws one frame per run and reschedules itself, so once it is posted playback keeps advancing
   * until stopProgressTicker removes it.
   */
  private Runnable progressTicker = new Runnable() {
    private void render() {
      // At the end of the timeline refreshTimeline resets positionPx to 0 and reposts the ticker,
      // so playback loops. The rest of this frame then draws from 0 and leaves positionPx at 1.
      // Otherwise the next tick is queued first, so a throw later in the frame does not stop the
      // loop.
      if(positionPx >= durationPx) {
        refreshTimeline();
      } else {
        progressHandler.postDelayed(this, frameIntervalMs);
      }

      // The seconds label is positionPx divided by Config.density, truncated: with a density of 2,
      // position 300 shows 02:30.
      long seconds = (long) (positionPx / Config.density);
      // Integer percentage: 150 of 600 px gives 25. A durationPx of 0 throws here, and the catch
      // in run drops that frame.
      int progress = positionPx * 100 / durationPx;
      int index = editor.getPageAtX(positionPx);

      startText.setText(DateUtils.formatElapsedTime(seconds));
      seekBar.setProgress(progress);

      // Reselects the photo strip only when the page under the play head changes, not on every
      // tick.
      if( currentPhotoIndex != index ) {
        currentPhotoIndex = index;
        photoView.selectItem(index, false);
      }

      previewView.setFrame(positionPx); positionPx++;
    }

    public void run() {
      try {
        render();
      } catch ( Throwable throwable ) {
        /* ignored */
      }
    }
  };

  /**
   * Removes any pending tick, which freezes positionPx where it is.
   */
  private void stopProgressTicker() {
    progressHandler.removeCallbacks(progressTicker, null);
  }

  @Override
  public void onBackPressed() {
    showExitConfirm();
  }

  /**
   * Cancel does nothing, Discard leaves through exitWithTimeout, and Save goes through
   * onSaveRequested like the menu action.
   */
  private void showExitConfirm() {
    new WeakAlertDialog.Builder(this)
        .setTitle(R.string.dialog_title_warning)
        .setMessage(R.string.dialog_message_save)
        .setNeutralButton(R.string.dialog_button_cancel, null)
        .setNegativeButton(R.string.dialog_button_discard, (dialog, which)->onDiscardChosen(dialog, which))
        .setPositiveButton(R.string.dialog_button_save, (dialog, which)->onSaveChosen(dialog, which))
        .show();
  }

  /**
   * True when the edit quota is used up or the license asks for an update; the photo panel gets
   * this to decide whether photos are editable.
   */
  private boolean isFeatureLocked() {
    return isQuotaExceeded() || license.needsUpdate();
  }

  @Override
  protected void onCreate(Bundle savedBundle) {
    super.onCreate(savedBundle);
    Intent launcher = getIntent();

    // The assignment inside the condition also stores photoPaths. The activity finishes at once
    // when there is no intent, no list, or an empty list.
    boolean finishFlag = launcher == null
        || ((photoPaths = launcher.getStringArrayListExtra("KEY_DATA_RESULT")) == null)
        || photoPaths.isEmpty();

    if(finishFlag) {
      finish(); return;
    }

    setContentView(R.layout.activity_video_maker);
    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar); ActionBar bar = getSupportActionBar();
    if(bar != null) {
      bar.setHomeButtonEnabled(true);
      bar.setDisplayHomeAsUpEnabled(true);
      bar.setHomeAsUpIndicator(R.drawable.ic_menu_arrow_back);
    }
    toolbar.setNavigationOnClickListener(navClickListener);

    navigationContainer = findViewById(R.id.navigation_view);
    previewView = findViewById(R.id.preview_video);
    playButton = findViewById(R.id.turn_button);
    startText = findViewById(R.id.text_start);
    endText = findViewById(R.id.text_end);
    seekBar = findViewById(R.id.seekbar);
    filterLayout = findViewById(R.id.layout_filter);
    filterText = findViewById(R.id.text_filter);
    filterSeekBar = findViewById(R.id.seek_bar_filter);
    filterSeekBar.setOnSeekBarChangeListener(this);

    playButton.setOnClickListener(this);
    seekBar.setOnSeekBarChangeListener(this);

    // Falls back to a new License when the config or its license is missing, so later license
    // calls always have an object.
    ThemeData config = ActivityMainMenu.fetchConfig(this, true);
    license = config != null ? config.getLicense() : null;
    license = license != null ? license : new License();

    toolView = findViewById(R.id.tool_view);
    toolView.setOnNavigationItemListener(this);
    toolView.populate(true);

    DisplayMetrics metrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(metrics);

    // Uses the smaller display side: on a 1080×2340 display, screenSize is 1080. It is the Glide
    // override size and the basis for the quality picker.
    screenSize = Math.min(metrics.widthPixels, metrics.heightPixels);
    targetHeight = (int) (screenSize * 1.f);

    photoView = new NavigationPhotoView(this);
    filterView = new NavigationFilterView(this);
    themeView = new NavigationThemeView(this);
    musicView = new NavigationMusicView(this);
    effectView = new NavigationEffectView(this);
    transitionView = new NavigationTransitionView(this);

    filterView.setActivity(this);
    themeView.setActivity(this);
    effectView.setActivity(this);
    musicView.setErrorListener(this);
    musicView.setPreparedListener(this);
    musicView.setOnAddMusicListener(this);
    musicView.setOnNavigationMusicListener(this);
    photoView.setOnImageEditorListener(this);
    photoView.setOnNavigationItemListener(this);
    filterView.setOnNavigationItemListener(this);
    themeView.setOnNavigationItemListener(this);
    effectView.setOnNavigationItemListener(this);
    transitionView.setOnTransitionItemListener(this);

    // The photo panel is the first panel shown.
    photoView.setPhotosEditable(photoPaths, isFeatureLocked());
    navigationContainer.removeAllViews();
    navigationContainer.addView(photoView);

    FrameAdLayout frameAdLayout = findViewById(R.id.container_view);
    if (isAdsAllowed()) frameAdLayout.setNoShimmerTimeout();
    else frameAdLayout.setDefaultShimmerTimeout();

    AdTemplateStyler.styleTemplate(this, frameAdLayout.getTemplateView(), true);
    attachMonetizeView(frameAdLayout.getMonetizeView());

    // The editor comes from PhotoRenderer.getInstance(), so it is reset before this session's
    // photos are added. loadDoneRunnable is passed here as the first of its two triggers.
    editor.reset(); prepareImages(photoPaths, false, loadDoneRunnable);
  }

  /**
   * Shows a progress dialog, then caches each photo on a new thread and passes the list to
   * onImagesPrepared on the main thread. With no paths nothing is loaded and onDone is not run.
   */
  private void prepareImages(ArrayList<String> paths, boolean withMusic, Runnable onDone) {
    ProgressDialogHelper.create(this, getString(R.string.dialog_message_process_image)).show();
    int imagePathsSize = paths != null ? paths.size() : 0;
    if(imagePathsSize <= 0) {
      return;
    }

    ProgressDialogHelper.get(this).setMessage("1/"+paths.size());

    new Thread(new Runnable() {
      // Writes a JPEG at quality 100. Errors are swallowed, so the caller checks whether the file
      // exists instead of trusting this call.
      private void compressToFile(Bitmap compressibleBitmap,File compressionFile) {
        if(compressibleBitmap != null && compressionFile != null) {
          FileOutputStream outputStream = null;
          try {
            // then compress image
            outputStream = new FileOutputStream(compressionFile);
            compressibleBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
          } catch ( Throwable throwable ) {
            /* ignored */
          } finally {
            IoUtils.closeQuietly(outputStream);
          }
        }
      }

      // Runs on the main thread and does nothing if the activity is no longer valid. It recomputes
      // durationPx and totalSeconds from the renderer's new content width. When withMusicFlag is
      // set it mixes audio using durationValue, and the runnable is not run.
      private void onImagesPrepared(
          ArrayList imagesList, boolean withMusicFlag,
          long durationValue, Runnable runnable
      ) {
        if(!NetworkUtils.isActivityInvalid(JalvoMexActivity.this)) {
          ProgressDialogHelper.get(JalvoMexActivity.this).dismiss();
          editor.addPhotos(imagesList); positionPx = 0;

          durationPx = editor.getContentWidth();
          totalSeconds = (int) (editor.pxToDp(durationPx));
          endText.setText(DateUtils.formatElapsedTime(totalSeconds));
          previewView.setFrame(0);

          if(withMusicFlag) {
            mixAudioTrack(durationValue);
          } else if(runnable != null) {
            runnable.run();
          }
        }
      }

      // Keeps one entry per input path, in order. It uses the cached JPEG when one exists or was
      // just made, and the original path when the file is missing or any step throws.
      private void processPaths() {
        String imagePath;
        File imageFile, directory = FileUtils.getInternalDir(JalvoMexActivity.this, ".image");
        ArrayList processedImagesList = new ArrayList();

        for(int i = 0; i < imagePathsSize; i++) {
          try {
            // A single ProgressUpdater is shared, so the dialog shows whatever count is current
            // when the posted run executes, and it may skip numbers.
            progressUpdater.progressText = (i+1)+"/"+imagePathsSize;
            runOnMainThread(progressUpdater); imagePath = paths.get(i);
            // The cache file is named by a key derived from the source path, so a photo already
            // processed in an earlier run is reused without reloading.
            imageFile = new File(directory, PreferenceKeys.forKey(imagePath));

            if(!imageFile.exists()) {
              // submit().get() blocks this worker thread until Glide delivers a bitmap fitted to
              // screenSize.
              compressToFile(
                  MediaGlideProvider.getMediaGlide(getApplicationContext()) .asBitmap()
                      .apply(ImageOptions.thumbnailOptions())
                      .override(screenSize).fitCenter() .load(imagePath) .submit().get(), imageFile
              );
            }

            if(imageFile.exists()){
              processedImagesList.add(imageFile.getPath());
            } else {
              processedImagesList.add(imagePath);
            }
          } catch ( Throwable throwable ) {
            processedImagesList.add(paths.get(i));
          }
        }

        // The theme media duration is read on the worker thread and captured before posting, so
        // onImagesPrepared receives a fixed value.
        long mediaDuration = musicView != null ? musicView.getDurationThemeMedia() : 0;
        runOnMainThread(()->onImagesPrepared(processedImagesList, withMusic, mediaDuration, onDone));
      }

      public void run() { processPaths(); }
    }).start();
  }

  private final ProgressUpdater progressUpdater = new ProgressUpdater();

  private class ProgressUpdater implements Runnable {
    String progressText;

    @Override public void run() {
      ProgressDialogHelper.get(JalvoMexActivity.this) .setMessage(progressText);
    }
  }

  /**
   * Each call starts its own thread. The callback runs on the main thread after the write attempt,
   * whether or not the file was written.
   */
  final void saveBitmapInBackground(Bitmap targetBitmap, File targetFile, SaveCallback saveCallback) {
    new Thread(new BitmapSaver(targetBitmap, targetFile, saveCallback)).start();
  }

  interface SaveCallback {
    void onComplete();
  }

  private class BitmapSaver implements Runnable {
    private Bitmap bitmap;
    private File outputFile;
    private SaveCallback callback;

    BitmapSaver(Bitmap targetBitmap, File targetFile, SaveCallback saveCallback) {
      this.bitmap = targetBitmap; this.outputFile = targetFile;
      this.callback = saveCallback;
    }

    @Override public void run() {
      // A null or recycled bitmap, or a missing target file, skips the write, but the callback
      // still fires.
      if(bitmap != null && !bitmap.isRecycled()
          && outputFile != null) {
        FileOutputStream outputStream = null;

        try {
          // then compress image
          outputStream = new FileOutputStream(outputFile);
          bitmap.compress(Bitmap.CompressFormat.PNG,
              100, outputStream);
          outputStream.flush();
        } catch ( Throwable throwable ) {
          /* ignored */
        } finally {
          IoUtils.closeQuietly(outputStream);
        }
      }

      if(callback != null) {
        runOnMainThread(new Runnable() {
          @Override public void run() {
            if(callback != null) {
              callback.onComplete();
            }
          }
        });
      }
    }
  }

  /**
   * Ignored when the activity is no longer valid. Otherwise it dismisses the dialog, shows an
   * error toast, and posts the Glide clear of the failed target so it runs after this failure
   * callback returns.
   */
  private void onImageLoadFailed(Target<?> image) {
    if(NetworkUtils.isActivityInvalid(JalvoMexActivity.this)) {
      return ;
    }

    ProgressDialogHelper.get(JalvoMexActivity.this)
        .dismiss();
    ToastUtils.showToast(JalvoMexActivity.this,
        R.string.toast_download_error);

    mainHandler.post(new Runnable() {
      @Override public void run() {
        MediaGlideProvider.getMediaGlide(JalvoMexActivity.this)
            .clear(image);
      }
    });
  }

  /**
   * Inner class of the activity, which is why the filter and theme targets construct it with
   * activity.super(...). It sends load failures to onImageLoadFailed and load progress to the
   * shared progress dialog.
   */
  abstract class ImageTarget<Z> extends BaseImageTarget<Z> {

    ImageTarget(String inputPath) {
      super(inputPath);
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
      super.onLoadFailed(drawable);
      onImageLoadFailed(this);
    }

    @Override
    public void onLoadProgress(int progress) {
      ProgressDialogHelper.get(JalvoMexActivity.this)
          .setProgress(progress);
    }
  }

  private void onBackNavigate(View view) {
    onBackPressed();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_save, menu);
    menu.findItem(R.id.menu_action_save).getActionView() .setOnClickListener(
        view -> onSaveMenuClick(view)
    );

    return super.onCreateOptionsMenu(menu);
  }

  private void onSaveMenuClick(View view) {
    onSaveRequested();
  }

  private void onDiscardChosen(DialogInterface dialog, int which) {
    exitWithTimeout(20000);
  }

  private void onSaveChosen(DialogInterface dialog, int which) {
    onSaveRequested();
  }

  /**
   * pendingActionId tells which action asked for permission. For music, the picker gets the
   * timeline length in milliseconds, as editor.pxToDp(durationPx) × 1000. For photos, it gets the
   * number of free slots: a limit of 30 with 12 photos passes 18. Results come back as request
   * codes 1001 and 1002.
   */
  @Override
  protected void onPermissionResult(boolean granted) {
    if( granted ) {
      if( pendingActionId == R.id.layout_add_music ) {
        int durationSeconds = editor.pxToDp(durationPx);
        startActivityForResult(
            new Intent(this, MusicPickerActivity.class)
                .putExtra("duration_ms", durationSeconds * 1000L),
            1001);
      } else if( pendingActionId == R.id.action_pick) {
        if( photoPaths != null ) {
          int numItems = photoPaths.size();
          int maxPhotoCount = AppLimits.maxPhotoCount;
          if( numItems < maxPhotoCount ) {
            Intent intent =
                new Intent(this, ActivityPickImage.class)
                    .putExtra("KEY_MAX_IMAGE", AppLimits.maxPhotoCount - photoPaths.size())
                    .putStringArrayListExtra("KEY_FILE_PATH", photoPaths);

            startActivityForResult(intent, 1002);
          } else {
            ToastUtils.showToast(this, getString(R.string.toast_max_photo, maxPhotoCount));
          }
        }
      }
    }
  }

  /**
   * Chooses the input and output for one trim command. A theme media file that exists takes
   * priority over the music list. The output name alternates between a1_tmp.mp3 and a2_tmp.mp3, so
   * it never equals the theme file being read, and the music-list-only case writes a3_tmp.mp3.
   */
  private void mixAudioTrack(long startOffset) {
    File audioFile;
    String outputPath;
    TrimTask audioTask = null;

    String mediaPath = musicView.getThemeMediaPath();
    ArrayList<MusicItem> soundList = musicView.getMusicList();

    boolean emptyMediaPath = mediaPath == null || !(new File(mediaPath).exists());
    boolean emptySounds = !(soundList != null && soundList.size() > 0);

    File audioDir = FileUtils.getAudioDir(this);
    if(!emptyMediaPath) {
      if(mediaPath.endsWith("a1_tmp.mp3")) {
        audioFile = new File(audioDir, "a2_tmp.mp3");
      } else {
        audioFile = new File(audioDir, "a1_tmp.mp3");
      }
    } else {
      audioFile = new File(audioDir, "a3_tmp.mp3");
    }

    // saving is raised before the command starts so timeline refreshes in the meantime do not
    // restart the media. It is cleared again if no command gets built.
    saving = !emptyMediaPath || !emptySounds;
    // Target length in milliseconds: a 24 s timeline gives 24000.
    outputPath = audioFile.getPath(); long duration = ((long)totalSeconds) * 1000;

    if(!emptyMediaPath) {
      // A startOffset of 0 or less uses the theme media's own duration as the length of one
      // repeat.
      File concatList = writeSingleImageConcatList(duration,
          startOffset <= 0 ? musicView.getDurationThemeMedia()
            : startOffset, mediaPath);

      if(concatList != null && concatList.exists()) {
        audioTask = AudioTrimmer.trim(
            concatList.getPath(), totalSeconds, outputPath
        );
      }
    } else if(!emptySounds) {
      File concatList = writeMusicConcatList(duration, soundList);
      if(concatList != null && concatList.exists()) {
        audioTask = AudioTrimmer.trim(
            concatList.getPath(), totalSeconds, outputPath
        );
      }
    }

    if(audioTask == null || audioTask.isEmpty()) {
      saving = false;
      return ;
    }
    
    // Removes the previous output before the command writes a new one.
    deleteFileQuietly(audioFile);

    // Effectively final copies that the progress callback can capture.
    File outputFile = audioFile;
    boolean useMediaTrack = !emptyMediaPath;
    runFFmpeg(audioTask.getCommand(), new ProgressCallback(duration) {
      @Override public void onStart() {
        saving = true; Activity activity = JalvoMexActivity.this;
        ProgressDialogHelper dialog = ProgressDialogHelper
            .create(activity, activity
            .getString(R.string.dialog_message_add_sound_to_video));

        // Run in background only dismisses the dialog; nothing here stops the running command.
        dialog.setCancelButton(getString(R.string.dialog_button_run_background), (dialog1, which)->onRunInBackground(dialog1, which));
        dialog.show();
      }

      @Override public void onFinish() {
        saving = false;

        if (!NetworkUtils.isActivityInvalid(JalvoMexActivity.this)) {
          try {
            // Output of 1024 bytes or less is treated as a failed mix and is not applied. A
            // theme-based mix replaces the theme sound; a music-list mix is played.
            if (outputFile.exists() && outputFile.length() > 1024) {
              if (useMediaTrack) {
                musicView.setThemeSound(outputPath);
              } else {
                musicView.playSound(outputPath);
              }
            }
          } catch (Throwable throwable) {
            /* ignored */
          }
          ProgressDialogHelper.get
              (JalvoMexActivity.this).dismiss();
        }
      }

      @Override public void onProgress(float progress, long timeMs) {
        ProgressDialogHelper.get
            (JalvoMexActivity.this).setProgress(
            (int) progress
        );
      }

      private void onRunInBackground(DialogInterface dialog, int which) {
        ProgressDialogHelper.get(JalvoMexActivity.this)
            .dismiss();
      }
    });
  }

  private void deleteFileQuietly(File input) {
    try {
      if( input.exists() ) {
        input.delete();
      }
    } catch ( Throwable throwable ) {
      /* ignored */
    }
  }

  /**
   * Writes a concat list that repeats one audio file enough times to cover totalMillis: 24000 ms
   * of a 10000 ms track gives 24000/10000 + 1 = 3 entries. It returns null when an argument is
   * non-positive or empty, or when writing fails.
   */
  private File writeSingleImageConcatList(
      long totalMillis, long imageMillis,
      String inputAudioFile) {
    File audioFile = null;
    FileOutputStream outputStream = null;

    if( imageMillis > 0 && totalMillis > 0
        && !TextUtils.isEmpty(inputAudioFile) ) {
      try {
        audioFile = new File(getCacheDir(), "a1-concat.txt");
        audioFile.delete();

        StringBuilder content = new StringBuilder();
        int numItems = (int) ( totalMillis / imageMillis ) + 1;

        for( int i = 0; i < numItems; i++ ) {
          content.append("file '")
              .append(inputAudioFile)
              .append("'\r\n");
        }

        outputStream = new FileOutputStream(audioFile);
        outputStream.write(content.toString().getBytes());
        outputStream.flush();
      } catch ( Throwable throwable ) {
        audioFile = null;
      } finally {
        IoUtils.closeQuietly(outputStream);
      }
    }

    return audioFile;
  }

  /**
   * Cycles through the tracks in order, adding each one's duration until the running total reaches
   * totalMillis. With tracks of 10000 and 8000 ms and a target of 24000, the totals go 10000,
   * 18000, 28000, giving entries A, B, A. An empty list throws on get(0), which ends in a null
   * return.
   */
  private File writeMusicConcatList(long totalMillis, ArrayList<MusicItem> items) {
    File audioFile = null; MusicItem item;
    FileOutputStream outputStream = null;

    try {
      audioFile = new File(getCacheDir(), "a2-concat.txt"); audioFile.delete();
      StringBuilder content = new StringBuilder(); int current = 0, position = 0;

      while(current < totalMillis) {
        item = items.get(position++);
        if(item != null && item.getPath() != null) {
          if (position >= items.size()) {
            position = 0; // reset
          }

          current += item.getDuration();
          content.append("file '")
              .append(item.getPath())
              .append("'\r\n");
          // After a full pass in which every duration added nothing, the loop stops instead of
          // spinning forever.
          if (position == 0 && current == 0) break; // no track with a known length
        }
      }

      outputStream = new FileOutputStream(audioFile);
      outputStream.write(content.toString().getBytes());

      outputStream.flush();
    } catch ( Throwable throwable ) {
      audioFile = null;
    } finally {
      IoUtils.closeQuietly(outputStream);
    }

    return audioFile;
  }

  @Override
  public void onClick(View view) {
    // The id is kept for onPermissionResult, which reads it after checkPermissions.
    pendingActionId = view.getId();
    if(pendingActionId == R.id.layout_add_music) {
      checkPermissions();
    } else if(pendingActionId == R.id.turn_button) {
      Drawable drawable = playButton.getDrawable();
      // Drawable level 0 means paused and 1 means playing. The resume second is the bar's
      // percentage of totalSeconds, clamped: progress 50 of 24 s seeks to 12.
      if(drawable.getLevel() == 0) {
        int progressTo = ParseUtils.clamp(
            seekBar.getProgress() * totalSeconds / 100, 0, totalSeconds);

        musicView.seekToSecond(progressTo);
        musicView.startMedia();

        playButton.setImageLevel(1);
        startProgressTicker();
      } else {
        musicView.pauseMedia();
        playButton.setImageLevel(0);

        stopProgressTicker();
      }
    }
  }

  /**
   * Dismisses the progress dialog unless the activity is no longer valid.
   */
  private final DialogInterface.OnClickListener
      discardListener = new DialogInterface.OnClickListener() {
    public void onClick(DialogInterface dialog, int which) {
      if(NetworkUtils.isActivityInvalid(JalvoMexActivity.this)) {
        return ;
      }

      ProgressDialogHelper
          .get(JalvoMexActivity.this)
          .dismiss();
    }
  };

  @Override public void onPrepared(MediaPlayer mp) {
    resumePlayback();
  }

  /**
   * While saving, the media is not restarted, but the ticker still starts if the button showed
   * paused.
   */
  private void resumePlayback() {
    Drawable drawable = playButton.getDrawable();
    if(!saving) {
      int progressTo = ParseUtils.clamp(
          seekBar.getProgress() * totalSeconds / 100, 0, totalSeconds);

      musicView.seekToSecond(progressTo);
      musicView.startMedia();
    }

    if(drawable.getLevel() == 0) {
      playButton.setImageLevel(1);
      startProgressTicker();
    }
  }

  /**
   * Removing before posting keeps at most one tick queued; otherwise repeated starts would advance
   * positionPx several times per interval.
   */
  private void startProgressTicker() {
    progressHandler.removeCallbacks(progressTicker, null);
    progressHandler.postDelayed(progressTicker, frameIntervalMs);
  }

  /**
   * Skipped while saving. A music.mp3 inside the effect directory becomes the theme media and is
   * mixed with offset 0, so its own duration sets the repeat length. Without that file, playback
   * simply resumes.
   */
  private void applyMusicFile(File directory) {
    if(!saving) {
      try {
        File musicFile = new File(directory, "music.mp3");
        if (musicFile.exists()) {
          musicView.setThemeMediaPath(musicFile.getPath());
          mixAudioTrack(0);
        } else {
          resumePlayback();
        }
      } catch (Throwable throwable) {
        /* ignored */
      }
    }
  }

  /**
   * An empty path clears the background. Otherwise the image is loaded at screenSize ×
   * targetHeight, and the dialog shown here is dismissed by FilterSaveCallback or by
   * onImageLoadFailed.
   */
  private void applyFilterImage(String inputPath) {
    if(TextUtils.isEmpty(inputPath)) {
      editor.setBackgroundPath(null);
      previewView.setFrame(positionPx);
      return ;
    }

    ProgressDialogHelper.get(this).show();
    MediaGlideProvider.getMediaGlide(this).asBitmap().load(inputPath)
        .apply(ImageOptions.displayOptions())
        .override(screenSize, targetHeight)
        .into(new FilterImageTarget(this, inputPath));
  }

  /**
   * Same flow as the filter, but it sets the foreground layer through ThemeImageTarget and
   * theme.png.
   */
  private void applyThemeImage(String inputPath) {
    if(TextUtils.isEmpty(inputPath)) {
      editor.setForegroundPath(null);
      previewView.setFrame(positionPx);
      return ;
    }

    ProgressDialogHelper.get(this).show();
    MediaGlideProvider.getMediaGlide(getApplicationContext()).asBitmap().load(inputPath)
        .apply(ImageOptions.displayOptions())
        .override(screenSize, targetHeight)
        .into(new ThemeImageTarget(this, inputPath));
  }

  /**
   * add is true when the panel sent value -1, which opens the photo picker after permissions.
   * Otherwise the timeline jumps to the page offset: offset 400 of 1600 px sets the bar to 25. The
   * local totalSeconds shadows the field and leaves it unchanged.
   */
  private void onPhotoSelected(int position, boolean add) {
    if(add) {
      pendingActionId = R.id.action_pick;
      checkPermissions();
    } else {
      int positionX = position == 0 ? 0 : editor.getPageOffset(position);
      this.positionPx = positionX;
      int totalSeconds = (int) (positionX / Config.density);
      startText.setText(DateUtils.formatElapsedTime(totalSeconds));
      seekBar.setProgress(this.positionPx * 100 / durationPx);

      previewView.setFrame(this.positionPx);
      musicView.seekToSecond(totalSeconds);
    }
  }

  /**
   * An empty path removes the effect: it rewinds and drops the theme sound, restarts the media
   * only if the button shows playing, clears the photo directory and restarts the timeline.
   */
  private void applyEffectFile(String inputPath) {
    if(TextUtils.isEmpty(inputPath)) {
        effectPath = "";

        musicView.seekToSecond(0);
        musicView.removeThemeSound();

        Drawable drawable = playButton.getDrawable();
        if(drawable.getLevel() == 1) {
          musicView.startMedia();
        }

        editor.setPhotoDirectory(null);
        refreshTimeline();
        return ;
      }

    String fileName = new File(inputPath).getName();
    // The extracted effect lives in a directory under .effect named by a key of the file name, so
    // a downloaded effect is reused offline.
    String directoryKey = NameUtils.toKey(fileName);

    File directory = FileUtils.getInternalDir(JalvoMexActivity.this, ".effect");
    File destinationDir = new File(directory, directoryKey);

    String[] destinationFiles = destinationDir.list();
    if(destinationFiles != null && destinationFiles.length > 0) {
      // Reapplying the effect that is already active is skipped.
      if (!PreferenceKeys.isSamePath(destinationDir.getPath(), effectPath)) {
        editor.setPhotoDirectory(effectPath = destinationDir .getPath());
        refreshTimeline();
        applyMusicFile(destinationDir);
      }
    } else if(ConnectivityUtils.isOnline(this)) {
          effectPath = "";
          String outputPath = new File(directory, fileName)
              .getPath();

          TaskExecutor.execute(
            new FileDownloadTask(new DownloadCallback() {

              @Override
              public void onFailure(String message) {
                ToastUtils.showToast(JalvoMexActivity.this, R.string.toast_download_error);
              }

              @Override
              public void onSuccess(File file) {
                if(NetworkUtils.isActivityInvalid(JalvoMexActivity.this)) {
                  return ;
                }

                ProgressDialogHelper.get(JalvoMexActivity.this)
                    .dismiss();

                // onSuccess also runs after a failure, with a null file. That case clears
                // effectPath and the photo directory, and applyMusicFile then finds no music.mp3
                // and just resumes.
                effectPath = file != null ? file.getPath() : "";
                editor.setPhotoDirectory(effectPath);
                refreshTimeline();

                applyMusicFile(file);
              }

              @Override
              public void onProgress(int progress) {
                ProgressDialogHelper.get(JalvoMexActivity.this)
                    .setProgress(progress);
              }

              @Override
              public void onStart() {
                ProgressDialogHelper.get(JalvoMexActivity.this)
                  .show();
              }
            }),

            new String[]{ inputPath, outputPath }
          );
    } else {
      ToastUtils.showToast(this, R.string.toast_download_error);
    }
  }

  /**
   * Takes two arguments: strings[0] is the URL and strings[1] the local zip path. It downloads the
   * zip, unzips it into the zip's own directory, and reports the extracted directory.
   */
  private static class FileDownloadTask extends AsyncTask<String, Integer, Boolean> {
    private File outputFile;
    private String errorMessage;
    private DownloadCallback callback;

    FileDownloadTask(DownloadCallback callback) {
      this.callback = callback;
    }

    protected void onPreExecute() {
      if(this.callback != null) {
        this.callback.onStart();
      }
    }

     protected void onProgressUpdate(Integer... values) {
      if(this.callback != null) {
        this.callback.onProgress(values[0]);
      }
    }

    /**
     * After a failure with a message, onFailure runs first, and onSuccess is still called, with
     * null when the download did not succeed.
     */
    protected void onPostExecute(Boolean success) {
      if(this.callback != null) {
        if(!TextUtils.isEmpty(errorMessage)) {
          this.callback.onFailure(errorMessage);
          errorMessage = null;
        }

        this.callback.onSuccess(success ? outputFile : null);
      }
    }

    protected Boolean doInBackground(String... strings) {
      BufferedInputStream inputStream = null;
      FileOutputStream outputStream = null;
      boolean success = false;

      try {
        System.gc();
        HttpURLConnection urlConnection = (HttpURLConnection)
            new URL(strings[0]).openConnection();

        urlConnection.setConnectTimeout(15000);
        urlConnection.setReadTimeout(15000);
        urlConnection.setDoInput(true);

        urlConnection.connect();
        if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
          File file = new File(strings[1]);
          file.delete();

          inputStream = new BufferedInputStream(
              urlConnection.getInputStream());

          outputStream = new FileOutputStream(file);

          // getContentLength is -1 when the server gives no length, and then no progress is
          // published until the final 100. Progress is capped at 99 until unzipping is done; 4096
          // of 8192 bytes publishes 50.
          float length = (float) urlConnection.getContentLength();
          float total = 0.f;
          int count, progress, percentage = 0;

          byte[] data = new byte[8192];
          while((count = inputStream.read(data)) != -1) {
            outputStream.write(data, 0, count);
            if(length > 0.f) {
              total += count;
              progress = (int)((total / length) * 100.f);
              if(percentage != progress) {
                publishProgress(progress >= 100 ? 99 : progress);
                percentage = progress;
              }
            }
          }

          outputStream.flush();
          if(file.exists()) {
            File directory = file.getParentFile();
            ZipUtils.unzip(file, directory);

            String fileName = file.getName();
            // Every ".zip" in the name is removed to find the extracted directory, so "a.zip" maps
            // to "a".
            fileName = fileName.replace(".zip", "");

            File extractedDir = new File(directory, fileName);
            this.outputFile = extractedDir;
            String[] childNames = extractedDir.list();

            // Success needs a non-empty extracted directory, and only then is the zip deleted.
            success = childNames != null && childNames.length > 0;
            if (success) file.delete();
          }

          publishProgress(100);
        }
      } catch ( Throwable thrown ) {
        // The message can be null, in which case onFailure is skipped and only the null onSuccess
        // follows.
        errorMessage = thrown.getMessage();
        success = false;
      } finally {
        IoUtils.closeQuietly(inputStream);
        IoUtils.closeQuietly(outputStream);
      }

      return success;
    }
  }

  private interface DownloadCallback {
    void onProgress(int progress);
    void onSuccess(File downloadedFile);
    void onFailure(String errorMessage);
    void onStart();
  }

  /**
   * toolId is the drawable id of the tapped tool. Only the filter case leaves the filter layout,
   * with its alpha slider, visible; every other case hides it.
   */
  private void onToolSelected(int toolId) {
    int visibilityFlag = View.VISIBLE;
    switch(toolId) {
      case R.drawable.ic_advertising_48dp:
        showAdvertising(null, true);
        visibilityFlag = View.GONE;
        break;
      case R.drawable.ic_photo_editor_48dp:
        photoView.setPhotosEditable(photoPaths, isFeatureLocked());
        navigationContainer.removeAllViews();
        navigationContainer.addView(photoView);
        visibilityFlag = View.GONE;
        break;
      case R.drawable.ic_photo_filter_48dp:
        navigationContainer.removeAllViews();
        navigationContainer.addView(filterView);
        filterView.attachTabView();
        break;
      case R.drawable.ic_photo_theme_48dp:
        navigationContainer.removeAllViews();
        navigationContainer.addView(themeView);
        themeView.fillContainer();
        visibilityFlag = View.GONE;
        break;
      case R.drawable.ic_play_music_48dp:
        navigationContainer.removeAllViews();
        navigationContainer.addView(musicView);
        visibilityFlag = View.GONE;
        break;
      case R.drawable.ic_stop_watch_48dp:
        showDurationPicker();
        visibilityFlag = View.GONE;
        break;
      case R.drawable.ic_tag_faces_black_48dp:
        startActivityForResult(
            new Intent(JalvoMexActivity.this, VideoDecorActivity.class)
                .putExtra("KEY_FILE_PATH", musicView.getCurrentMediaPath())
                .putExtra("KEY_TEMPLATE", true).putExtra("KEY_INDEX", 0), 1006);
        visibilityFlag = View.GONE;
        break;
      case R.drawable.ic_text_editor_48dp:
        startActivityForResult(
            new Intent(JalvoMexActivity.this, VideoDecorActivity.class)
                .putExtra("KEY_FILE_PATH", musicView.getCurrentMediaPath())
                .putExtra("subtitles", true), 1007);
        visibilityFlag = View.GONE;
        break;
      case R.drawable.ic_toys_black_24dp:
        navigationContainer.removeAllViews();
        navigationContainer.addView(transitionView);
        visibilityFlag = View.GONE;
        break;
      case R.drawable.ic_video_effect_48dp:
        effectView.populateContent();
        navigationContainer.removeAllViews();
        navigationContainer.addView(effectView);
        visibilityFlag = View.GONE;
        break;
      default:
        visibilityFlag = View.GONE;
        break;
    }

    filterLayout.setVisibility(visibilityFlag);
  }

  /**
   * Changing the transition restarts the timeline from 0 and resumes playback.
   */
  private void onTransitionSelected(int position) {
    editor.setEffects(transitionView.getItemClass(position));
    refreshTimeline(); resumePlayback();
  }

  /**
   * Like updateTimeline, but it never restarts the media; it only rewinds it to 0 and marks the
   * button as playing.
   */
  private void resetTimeline() {
    positionPx = 0;
    durationPx = editor.getContentWidth();

    long startSeconds = 0;

    totalSeconds = (int) (durationPx / Config.density);
    startText.setText(DateUtils.formatElapsedTime(startSeconds));
    endText.setText(DateUtils.formatElapsedTime(totalSeconds));

    playButton.setImageLevel(1);
    musicView.seekToSecond(0);
    seekBar.setProgress(0);
    startProgressTicker();
  }

  private void refreshTimeline() {
    updateTimeline(!saving);
  }

  /**
   * The parameter shadows the seeking field. The timeline always restarts at 0, and the media
   * restarts too only when the parameter is true.
   */
  private void updateTimeline(boolean seeking) {
    positionPx = 0; durationPx = editor.getContentWidth();
    int startSeconds = editor.pxToDp(positionPx);

    totalSeconds = (int) (durationPx / Config.density);
    startText.setText(DateUtils.formatElapsedTime(startSeconds));
    endText.setText(DateUtils.formatElapsedTime(totalSeconds));

    playButton.setImageLevel(1);
    if(seeking) {
      musicView.seekToSecond(startSeconds);
      musicView.startMedia();
    }

    // Guards the division when the renderer has no content.
    seekBar.setProgress(durationPx > 0 ? positionPx * 100 / durationPx : 0);
    startProgressTicker();
  }

  /**
   * While a mix is running, saving is refused with a toast.
   */
  private void onSaveRequested() {
    if( saving ) {
      ToastUtils.showToast(this, "saving video...");
    } else {
      showQualityPicker();
    }
  }

  /**
   * After the theme sound is removed, any remaining music list is mixed again.
   */
  @Override
  public void onCloseClicked() {
    musicView.removeThemeSound();
    if(!musicView.getMusicList().isEmpty()) {
      mixAudioTrack(0);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int responseCode, Intent data) {
    super.onActivityResult(requestCode, responseCode, data);
    // Codes: 1001 music picker, 1002 image picker, 1004 photo editor, 1005 finishes this screen.
    if(responseCode == RESULT_OK) {
      String mediaPath;
      ArrayList<String> inputPaths, destinationFiles;

      switch(requestCode) {
        case 1001:
          if( data != null ) {
            mediaPath = data.getStringExtra("KEY_FILE_PATH");
            // The music path is looked up in this order: KEY_FILE_PATH, then the first entry of
            // the "output" list, then an "output" string.
            if( TextUtils.isEmpty(mediaPath) ) {
              inputPaths = data.getStringArrayListExtra("output");
              inputPaths = (inputPaths != null && !inputPaths.isEmpty())
                  ? inputPaths : null;
              if( inputPaths != null ) {
                mediaPath = inputPaths.get(0);
              }

              if( TextUtils.isEmpty(mediaPath) ) {
                mediaPath = data.getStringExtra("output");
              }
            }
            if( mediaPath != null ) {
              musicView.addMusic(mediaPath);
              mixAudioTrack(0);
            }
          }
          break;
        case 1002:
          if( data != null ) {
            destinationFiles = data.getStringArrayListExtra("KEY_DATA_RESULT");
            if(destinationFiles == null || destinationFiles.isEmpty()) {
              destinationFiles = data.getStringArrayListExtra("output");
            }

            if(destinationFiles != null && !destinationFiles.isEmpty()) {
              // New photos are appended to the full list, but only the new files are prepared.
              // withMusic true makes onImagesPrepared remix the audio instead of running a
              // callback.
              photoPaths.addAll(destinationFiles);
              photoView.setPhotos(photoPaths);
              resetTimeline();
              prepareImages(destinationFiles, true, null);
            }
          }
          break;
        case 1004:
          loadEditedImages(data);
          break;
        case 1005:
          finish();
          break;
        default: break;
      }
    }
  }

  /**
   * Applies the photo editor's results only when the returned list is the same size as the
   * renderer's list. Each changed, non-empty path replaces the entry in photoPaths and in the list
   * from editor.getPhotoPaths(), and its thumbnail is dropped. The panel and frame are redrawn
   * only if the photo sent for editing was among the changed ones.
   */
  private void loadEditedImages(Intent data) {
    if( data != null ) {
      try {
        ArrayList<String> editedImages =
            data.getStringArrayListExtra("KEY_DATA_RESULT");
        ArrayList<String> oldImages =
            editor.getPhotoPaths();

        if( editedImages == null || oldImages == null ||
            editedImages.size() != oldImages.size() ) {
          return ;
        }

        String editedImage;
        int affectedIndex = -1;
        for( int i = 0; i < editedImages.size(); i++ ) {
          editedImage = editedImages.get(i);
          if( !PreferenceKeys.isSamePath( editedImage, photoPaths.get(i) )
              && !TextUtils.isEmpty(editedImage) ) {
            if( i == editingIndex ) {
              affectedIndex = i;
            }

            photoPaths.set(i, editedImage);
            oldImages.set(i, editedImage);
            editor.removeThumbnail(i);
          }
        }

        if( affectedIndex > -1 && affectedIndex < photoPaths.size() ) {
          if(photoView != null) {
            photoView.refresh();
            previewView.setFrame(positionPx);
          }
        }
      } catch ( Throwable thrown ) {
        /* ignored */
      }
    }
  }

  @Override
  public void onImageEdit(String path, int index) {
    try {
      // The photo editor opens only when isQuotaExceeded() returns true. Otherwise an update
      // dialog appears, and only if the license needs an update.
      if( isQuotaExceeded() ) {
        editingIndex = index;
        Intent data = new Intent(this, ActivityPhotoEditor.class);
        data.putExtra("KEY_INDEX", index);
        data.putExtra("KEY_TEMPLATE", this.photoPaths);

        startActivityForResult(data, 1004);
      } else {
        if( license.needsUpdate() ) {
          new WeakAlertDialog.Builder(this)
              .setTitle(R.string.navigation_text_photo_editor)
              .setMessage(R.string.dialog_message_update_app)
              .setPositiveButton(R.string.dialog_button_ok, new
                  DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int p2) {
                      PrefUtils.openUpdateLink(JalvoMexActivity.this,
                          license.getKey());
                    }
                  })
              .show();
        }
      }
    } catch ( Exception ignored ) { }
  }

  /**
   * True only with a positive limit and a stored count at or above it: limit 5 with count 5 is
   * true, and a limit of 0 never counts as exceeded.
   */
  private boolean isQuotaExceeded() {
    int quotaUsed = PrefUtils.getInt(this,
        license.getKey(), 0);

    return license.getLimit() > 0
        && quotaUsed >= license.getLimit();
  }

  @Override protected void onDestroy() {
    super.onDestroy();

    if(photoPaths != null) {
      photoPaths.clear();
    }

    if(filterView != null) {
      filterView.release();
    }

    if(themeView != null) {
      themeView.release();
    }

    if(photoView != null) {
      photoView.clear();
    }

    if(effectView != null) {
      effectView.release();
    }

    if(toolView != null) {
      toolView.reset();
    }

    if(transitionView != null) {
      transitionView.reset();
    }

    if(musicView != null) {
      musicView.reset();
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if(item.getItemId() == R.id.menu_action_save) {
      onSaveRequested();
    }

    return super.onOptionsItemSelected(item);
  }

  // runs twice (images prepared, music loaded); mixes the cached audio on the second call
  private final Runnable loadDoneRunnable = new Runnable() {
    @Override
    public synchronized void run() {
      // Only the second call passes, since the counter is never reset, so a third call does
      // nothing. It also needs FFmpeg to be available and the activity to be valid.
      boolean canLoadFlag = loadCounter.incrementAndGet() == 2;
      if (canLoadFlag && isFfmpegAvailable()
          && !NetworkUtils.isActivityInvalid(JalvoMexActivity.this)) {
        try {
          File audioFile = SplashActivity.
              getCacheAudioFile(getApplicationContext());

          if (audioFile.exists()) {
            musicView.setThemeMediaPath(audioFile.getPath());
            mixAudioTrack(0);
          }
        } catch (Throwable throwable) {
          /* ignored */
        }
      }
    }
  };

  /**
   * Second trigger of loadDoneRunnable; the first is the onDone of the initial prepareImages.
   */
  @Override public void onLoadFinish() { loadDoneRunnable.run(); }

  // type identifies the navigation panel that sent the event
  @Override
  public void onNavigationItemSelected(int type, int value) {
    switch (type) {
      case 1:
        onToolSelected(value);
        break;
      case 2:
        // For the photo panel, value -1 means the add slot was tapped.
        onPhotoSelected(photoView.getSelectedIndex(), value == -1);
        break;
      case 3:
        applyFilterImage(filterView.getImageUrl(value));
        break;
      case 4:
        onTransitionSelected(value);
        break;
      case 5:
        applyThemeImage(themeView.getImageUrl(value));
        break;
      case 6:
        applyEffectFile(effectView.getEffectPath(value));
        break;
      default:
        break;
    }
  }

  /**
   * The segment start is converted to pixels and ignored if it falls outside 0..durationPx.
   * Otherwise the play head moves there and playback resumes.
   */
  @Override public void onMusicSegmentSelected(int startDp, int endDp) {
    int position = editor.dpToPx(startDp);

    if(position > -1 && position <= durationPx) {
      durationPx = editor.getContentWidth();
      positionPx = position;

      long totalSeconds = (long) (position / Config.density);
      startText.setText(DateUtils.formatElapsedTime(totalSeconds));
      if(durationPx > 0) {
        seekBar.setProgress(positionPx * 100 / durationPx);
      }

      previewView.setFrame(positionPx);
      resumePlayback();
    }
  }

  /**
   * Returning true reports the error as handled, so MediaPlayer does not go on to its completion
   * callback.
   */
  @Override
  public boolean onError(MediaPlayer player, int what, int extra) {
    return true;
  }

  @Override
  protected void onPause() {
    super.onPause();
    if(musicView != null) {
      musicView.pauseMedia();
    }

    if(playButton != null) {
      playButton.setImageLevel(0);
    }

    stopProgressTicker();
  }

  /**
   * The filter slider works directly as alpha, and its label shows a percentage of 255: 128 shows
   * 50%.
   */
  @Override
  public void onProgressChanged(SeekBar seeker, int progress, boolean fromUser) {
    seeking = fromUser;

    if(seeker.getId() == R.id.seek_bar_filter) {
      int alpha = ParseUtils.clamp(
          seeker.getProgress(), 0, 255);

      editor.setBackgroundAlpha(alpha);
      filterText.setText(seeker.getProgress() * 100 / 255 + "%");

      previewView.setFrame(positionPx);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seeker) {
    // Ignores stops that did not follow a user drag.
    if( !seeking ) {
      return ;
    }

    if( seeker.getId() == R.id.seekbar ) {
      // Maps the bar's percentage back to pixels: 25 of 1600 px sets positionPx to 400.
      positionPx = ( durationPx * seeker.getProgress() ) / 100;
      long totalSeconds = ( (long) ( positionPx / Config.density ) );
      startText.setText(DateUtils.formatElapsedTime(totalSeconds));

      previewView.setFrame(positionPx);
      musicView.seekToSecond((int) totalSeconds);
    }
  }

  @Override
  public void onMusicRemoved(int musicCount) {
    // Removing the last track stops and clears the player; otherwise the remaining tracks are
    // mixed again.
    if( musicCount <= 0 ) {
      musicView.stopAndClear();
    } else {
      mixAudioTrack(0);
    }
  }

  private void showDurationPicker() {
    if(NetworkUtils.isActivityInvalid(this)) {
      return ;
    }

    // Builds maxOptionCount − 1 options whose values count up from 2 seconds; a count of 6 gives
    // 2–6. The default index 1 stands for 3.
    final int maxOptions = AppLimits.maxOptionCount - 1;
    String[] timeDescriptions = new String[maxOptions];
    final float[] timeValues = new float[maxOptions];

    String message = getString(R.string.label_percent_seconds);
    for( int i = 0, j = 1; i < maxOptions; i++ ) {
      timeDescriptions[i] = String.format(message, String.valueOf(++j));
      timeValues[i] = j;
    }

    selectedDurationIndex = defaultDurationIndex;
    new WeakAlertDialog.Builder(this)
        .setTitle(R.string.dialog_title_duration)
        .setSingleChoiceItems(timeDescriptions, defaultDurationIndex,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                selectedDurationIndex = which;
              }
            })
        .setNegativeButton(R.string.dialog_button_exit, null)
        .setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                try {
                  // Choosing the current page length does nothing. A new length redraws the
                  // timeline without restarting the media, then reapplies the effect's music when
                  // a theme sound and effect exist, or remixes otherwise.
                  if(timeValues[selectedDurationIndex] == Config.pageLength)
                    return ;
                  defaultDurationIndex = selectedDurationIndex;
                  Config.pageLength = timeValues[defaultDurationIndex];

                  updateTimeline(false);
                  if(!TextUtils.isEmpty(effectPath) && musicView != null
                      && musicView.hasThemeSound()) {
                    File musicFile = new File(effectPath);
                    applyMusicFile(musicFile);
                  } else {
                    mixAudioTrack(0);
                  }
                } catch( Exception ignored ) { }
              }
            }) .show();
  }

  /**
   * Offers Auto plus three resolutions that end at the first one not below screenSize. For 1080,
   * the options are 480p, 720p and 1080p with 720p preselected. For 320, they are 240p, 360p and
   * 480p with Auto (320) preselected. Above 1080, the loop leaves index 5 and Auto means 720.
   */
  private void showQualityPicker() {
    int initialIndex = 0, screenSizeIndex = 5;
    int[] dimensions = new int[]{ 240, 360, 480, 720, 1080 };
    String[] resolutions = new String[]{ "240p", "360p", "480p", "720p", "1080p" };

    // first resolution not below the screen decides which three options are offered
    for( int i = 0; i < 5; i++ ) {
      if( screenSize > dimensions[i] ) {
        continue ;
      }

      screenSizeIndex = i < 2 ? 3 : ( i + 1 );
      break;
    }

    int[] supportedValues = new int[4];
    String[] supportedOptions = new String[4];

    supportedValues[0] = screenSize > 1080 ? 720 : screenSize;
    supportedOptions[0] =
        getString(R.string.dialog_title_auto_video_quality);

    for( int i = 0; i < 3; i++ ) {
      supportedValues[i+1] = dimensions[screenSizeIndex - 3 + i];
      supportedOptions[i+1] = resolutions[screenSizeIndex - 3 + i];
    }

    initialIndex = screenSizeIndex > 3 ? 3 : initialIndex;
    qualityIndex = initialIndex;

    new WeakAlertDialog.Builder(this)
        .setTitle(R.string.dialog_title_video_quality)
        .setSingleChoiceItems(supportedOptions, initialIndex,
            new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                qualityIndex = which;
              }
            })
        .setNegativeButton(R.string.dialog_button_exit, null)
        .setPositiveButton(R.string.dialog_button_save, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                      musicView.pauseMedia();
                      playButton.setImageLevel(0);

                      stopProgressTicker();
                // Falls back to 720 if qualityIndex is out of range. The chosen height goes to
                // SaveVideoActivity as KEY_INDEX, and this activity finishes.
                int sourceHeight = 720;
                if( qualityIndex > -1 && qualityIndex < supportedValues.length ) {
                  sourceHeight = supportedValues[qualityIndex];
                }

                JalvoMexActivity activity = JalvoMexActivity.this;
                activity.startActivity(
                    new Intent(activity, SaveVideoActivity.class)
                        .putExtra("KEY_FILE_PATH", musicView.getCurrentMediaPath())
                        .putExtra("KEY_INDEX", sourceHeight)
                        .putExtra("saving_video", true));

                activity.finish();
              }
            }) .show();
  }
}
