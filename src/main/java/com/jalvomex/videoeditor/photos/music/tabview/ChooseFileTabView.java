/*
 * Lets the user pick an MP3 from one of two sources: every audio entry the system media index
 * lists, or a folder tree below a storage directory. The user can then play the file, set a trim
 * range in a dialog, and hand a path back to the calling activity as its result. fetchData builds
 * the list in either mode. In folder mode, each folder change sets currentDir and reruns fetchData
 * on a FileListLoader background task, which swaps the adapter's items. Tapping an MP3 shows an
 * interstitial ad, then starts playback and opens the trim dialog. The dialog's callbacks update
 * trimStartSec and trimEndSec, which progressTicker and cutAudio read. Confirming pauses playback
 * and runs an FFmpeg trim through the hosting FFmpegActivity, whose callbacks finish the activity
 * with the trimmed path or the untrimmed one.
 */
package com.jalvomex.videoeditor.photos.music.tabview;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appsupport.internal.ads.app.AdActivity;
import androidx.appsupport.mediapicker.activity.AudioPlayer;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.ProgressDialogHelper;
import com.jalvomex.videoeditor.photos.music.R;
import com.jalvomex.videoeditor.photos.music.activity.FFmpegActivity;

import java.io.File;
import java.io.FileFilter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.AdCallback;
import unnamed.AdNetwork;
import unnamed.AudioTrimmer;
import unnamed.FileAdapter;
import unnamed.FileUtils;
import unnamed.ItemAdapter;
import unnamed.ParseUtils;
import unnamed.TaskExecutor;
import unnamed.TrimCallback;
import unnamed.TrimDialogFragment;
import unnamed.TrimRange;

public abstract class ChooseFileTabView extends AbstractTabView<File> implements ItemAdapter.ItemClickListener,
        TrimDialogFragment.TrimDialogListener {

    /**
     * Built in showTabs, and onItemClick and FileListLoader both use it, so they rely on showTabs
     * having run first.
     */
    private FileAdapter adapter;
    /**
     * Keyed by a folder's absolute path; fetchData returns a non-empty entry here instead of
     * rereading that folder, and onDetachedFromWindow empties it.
     */
    private Map<String, ArrayList<File>> listCache = new ConcurrentHashMap<>();
    private TrimDialogFragment trimDialog;
    private AudioPlayer audioPlayer = new AudioPlayer();

    /**
     * Bound to the Looper of the thread that constructs the view, so progressTicker runs on that
     * thread.
     */
    private Handler handler = new Handler();
    // Updates the trim dialog with the playback position and stops playback past the trim end.
    private Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            try {
                // Whole seconds played: a position of 12,750 ms gives 12.
                int seconds = audioPlayer.getCurrentPosition() / 1000;
                // An end of 0, which readDurationSec gives for an unreadable file, turns the stop
                // check off.
                if (trimEndSec > 0 && seconds > trimEndSec) {
                    onTurnToggled(false, false);
                } else {
                    if (trimDialog != null) {
                        trimDialog.setTextStartTime(seconds);
                    }
                    // Reschedules itself every 500 ms until a pause, a dismiss or the end removes
                    // it.
                    handler.postDelayed(this, 500);
                }
            } catch (Throwable ignored) {
            }
        }
    };


    /**
     * Trim bounds in whole seconds, reset to the whole file when the dialog opens and then set by
     * the dialog's callbacks.
     */
    private int trimStartSec;
    private int trimEndSec;

    /**
     * Path of the last MP3 whose ad completed; cutAudio trims it and finishWithCurrentPath returns
     * it, still null if nothing was picked.
     */
    public String selectedPath;
    public boolean useMediaStore;
    /**
     * Parent of the starting storage directory; going up stops once currentDir's parent equals it,
     * so the starting directory is the highest folder reached.
     */
    public String rootPath;
    public int selectedIndex;
    public File currentDir;

    /**
     * Folder mode must set currentDir and rootPath before getData runs, because fetchData returns
     * null without them.
     */
    public ChooseFileTabView(Activity context, boolean useMediaStore) {
        super(context);
        this.useMediaStore = useMediaStore;
        if (!this.useMediaStore) {
            currentDir = FileUtils.getStorageDirectory(context, "");
            rootPath = currentDir.getParent();
            onDirectoryChanged(currentDir);
        }
        this.getData();
    }

    private boolean isMp3(String fileName) {
        // Compares in lower case with the default locale, so "Song.MP3" matches.
        return fileName.toLowerCase(Locale.getDefault()).endsWith(".mp3");
    }

    private ArrayList<File> listAudioFiles(File folder) {
        // Keeps visible MP3 files and visible subfolders; an unreadable folder, where listFiles
        // returns null, yields an empty list.
        File[] files = folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File f) {
                if (f.isHidden()) {
                    return false;
                }
                if (f.isFile()) {
                    return isMp3(f.getName());
                }
                return f.isDirectory();
            }
        });
        if (files != null) {
            return new ArrayList<>(Arrays.asList(files));
        }
        return new ArrayList<>();
    }


    /**
     * Resets the range to the whole file, from 0 to its duration, and opens the dialog. It then
     * restarts the ticker so only one run is pending. Any failure, such as an activity that is not
     * a FragmentActivity, leaves trimDialog null.
     */
    private void showTrimDialog(File file) {
        try {
            FragmentActivity fragmentActivity = (FragmentActivity) activity;
            this.trimStartSec = 0;
            this.trimEndSec = readDurationSec(file.getPath());
            trimDialog = TrimDialogFragment.newInstance(file.getName(), trimEndSec);
            trimDialog.setListener(this);
            trimDialog.show(fragmentActivity.getSupportFragmentManager(), "dialog-trim");

            handler.removeCallbacks(progressTicker, null);
            handler.postDelayed(progressTicker, 500);

        } catch (Throwable ignored) {
            trimDialog = null;
        }
    }

    public void stopTimer() {
        // Runs when the view leaves the window.
        audioPlayer.release();
    }


    /**
     * Duration in whole seconds from the file's metadata, so 185,400 ms gives 185; missing,
     * unparsable or unreadable data gives 0, and the retriever is released on every path.
     */
    private int readDurationSec(String path) {
        MediaMetadataRetriever mediaRetriever = null;
        try {
            mediaRetriever = new MediaMetadataRetriever();
            mediaRetriever.setDataSource(path);
            int duration = ParseUtils.parseIntOrDefault(mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), 0);
            return duration / 1000;
        } catch (Throwable ignored) {
        } finally {
            try {
                if (mediaRetriever != null) {
                    mediaRetriever.release();
                }
            } catch (Throwable ignored2) {
            }
        }

        return 0;
    }

    /**
     * Writes selectedPath's range into a same-named file in the ".audio" cache folder and returns
     * that file's path. A missing file or an empty range returns the untrimmed path at once.
     */
    private void cutAudio() {
        if (!(activity instanceof FFmpegActivity)) {
            throw new IllegalStateException("Activity not extend from FFmpegActivity");
        }

        File inputFile = new File(selectedPath != null ? selectedPath : "");
        // A start of 5 and an end of 5 leave a zero-length range, so no cut runs.
        boolean doCut = inputFile.exists()
                && trimStartSec > -1
                && trimEndSec - trimStartSec > 0;

        if (doCut) {
            FFmpegActivity ffmpegActivity = (FFmpegActivity) activity;
            ffmpegActivity.isFfmpegInitialized();

            File tmpDir = FileUtils.getCacheDir(activity, ".audio");
            final File outputFile = new File(tmpDir, inputFile.getName());

            // Start and end, seconds made ms: a start of 10 and an end of 40 give a 30-second range
            // from second 10.
            TrimRange trimRange = new TrimRange(trimStartSec * 1000L, trimEndSec * 1000L);
            TrimCallback trimCallback = new TrimCallback() {
                @Override
                public void onStart() {
                    // Creates the wait dialog; onProgress and the finish callbacks look up the
                    // same dialog by activity.
                    ProgressDialogHelper.create(activity, activity.getString(R.string.dialog_message_wait)).show();
                }

                @Override
                public void onProgress(String line) {
                    ProgressDialogHelper.get(activity).setMessage(line);
                }

                @Override
                public void onSuccess(String command) {
                    ProgressDialogHelper.get(activity).dismiss();
                    // If FFmpeg reports success but no output file exists, the untrimmed path is
                    // returned instead.
                    if (outputFile != null && outputFile.exists()) {
                        returnResult(outputFile.getPath());
                    } else {
                        finishWithCurrentPath();
                    }
                }

                @Override
                public void onFailure(String message) {
                    ProgressDialogHelper.get(activity).dismiss();
                    finishWithCurrentPath();
                }
            };

            String[] cmd = AudioTrimmer.createTrimCommand(inputFile.getAbsolutePath(), trimRange, true, outputFile.getAbsolutePath()).getCommand();
            ffmpegActivity.runFFmpeg(cmd, trimCallback);
        } else {
            finishWithCurrentPath();
        }
    }

    @Override
    public void onTrimChanged(float startSec, float endSec, boolean byUser) {
        this.trimStartSec = (int) startSec;
        this.trimEndSec = (int) endSec;

        int seconds = audioPlayer.getCurrentPosition() / 1000;
        if (endSec > 0 && seconds > endSec) {
            onTurnToggled(false, false);
        } else if (byUser) {
            // Only changes made by the user pass the new start to audioPlayer.
            audioPlayer.seekTo(trimStartSec * 1000);
        }
    }

    @Override
    public void onTurnToggled(boolean playing, boolean byUser) {
        if (playing) {
            handler.removeCallbacks(progressTicker, null);
            handler.postDelayed(progressTicker, 500);
            audioPlayer.start();
        } else {
            handler.removeCallbacks(progressTicker, null);
            audioPlayer.pause();

            if (trimDialog != null && !byUser) {
                trimDialog.toggleTurn();
            }
        }
    }


    @Override
    public void onItemClick(View v, int position) {
        boolean changeDirectory = false;
        selectedIndex = position;
        final File file = adapter.getItem(position);
        if (file != null && isMp3(file.getName())) {
            adapter.selectItem(position);
            ((AdActivity) activity).showInterstitialAd(new AdCallback() {
                @Override
                public void onComplete(AdNetwork network) {
                    // The tapped file's path, whatever a later click has selected since.
                    selectedPath = file.getPath();
                    audioPlayer.play(selectedPath);
                    showTrimDialog(file);
                }
            });
        } else if (position == 0 && currentDir != null && rootPath != null && !currentDir.getParent().equals(rootPath)) {
            if (file != null) {
                currentDir = file.getParentFile();
                changeDirectory = true;
            }
        } else {
            // Any other non-MP3 row is taken as a folder to open.
            changeDirectory = true;
            currentDir = file;
        }

        if (changeDirectory && !useMediaStore) {
            if (adapter != null) {
                // Clears the highlight first, since the reloaded rows no longer match the old
                // positions.
                adapter.clearSelection();
            }
            TaskExecutor.execute(new FileListLoader(this), new Void[0]);
        }
    }


    @Override
    public void onItemLongClick(View v, int position) {
    }

    @Override
    public void onTrimConfirmed() {
        onTurnToggled(false, false);
        cutAudio();
    }

    /**
     * Below the top folder in folder mode, starts loading the parent and returns false. At the
     * top, or in media-store mode, it returns true and changes nothing.
     */
    public boolean getRootFolder() {
        if (!useMediaStore && currentDir != null && rootPath != null && !currentDir.getParent().equals(rootPath)) {
            currentDir = currentDir.getParentFile();
            TaskExecutor.execute(new FileListLoader(this), new Void[0]);
            return false;
        }
        return true;
    }

    @Override
    protected ArrayList<File> fetchData() {
        ArrayList<File> musicList = null;
        try {
            if (useMediaStore) {
                final String[] CURSOR_COLS = new String[]{MediaStore.Audio.Media.DATA};
                Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;

                Cursor cursor = activity.getContentResolver().query(uri,
                        CURSOR_COLS, null, null, MediaStore.Audio.Media.DATA + " ASC");
                musicList = new ArrayList<>();
                if (cursor != null) {
                    // An empty result leaves an empty list; the cursor is closed whether or not it
                    // had rows.
                    if (cursor.moveToFirst()) {
                        int colIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
                        if (colIndex != -1) {
                            do {
                                String path = cursor.getString(colIndex);
                                File file = new File(path != null ? path : "");
                                // Only existing .mp3 paths are kept, so index rows for removed
                                // files, or with no path, are dropped.
                                if (isMp3(file.getName()) && file.exists()) {
                                    musicList.add(file);
                                }
                            } while (cursor.moveToNext());
                        }
                    }
                    cursor.close();
                }
            } else if (currentDir != null && rootPath != null) {
                // A cached empty list is ignored and the folder is read again.
                musicList = listCache.get(currentDir.getAbsolutePath());
                if (musicList != null && !musicList.isEmpty()) {
                    return musicList;
                }

                musicList = listAudioFiles(currentDir);
                try {
                    // Folders and files are sorted together by name, ignoring case, so "beta.mp3"
                    // follows "Alpha".
                    Collections.sort(musicList, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            return o1.getName().compareToIgnoreCase(o2.getName());
                        }
                    });
                } catch (Throwable ignored) {
                }

                try {
                    // Below the top, currentDir becomes row 0 as the row onItemClick uses to go
                    // up.
                    if (!currentDir.getParent().equals(rootPath)) {
                        musicList.add(0, currentDir);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return musicList;
    }

    @Override
    protected void showTabs(ArrayList<File> files) {
        super.showTabs(files);

        LayoutInflater inflater = activity.getLayoutInflater();
        View v = inflater.inflate(R.layout.layout_recycler_view, this, false);
        RecyclerView recyclerView = v.findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        adapter = new FileAdapter(activity, files) {
            @Override
            public boolean isRootFolderItem() {
                // isRootFolderItem is true in media-store mode or at the top folder, the cases in
                // which fetchData adds no up row.
                String parent = (useMediaStore || currentDir == null || rootPath == null) ?
                        null : currentDir.getParent();
                return useMediaStore || (!TextUtils.isEmpty(parent) && parent.equals(rootPath));
            }
        };
        adapter.setItemClickListener(this);
        recyclerView.setAdapter(adapter);
        setGravity(Gravity.TOP);
        addView(v);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops cached folder lists and releases the player when the view is detached.
        listCache.clear();
        stopTimer();
    }

    @Override
    public void onDismiss() {
        this.handler.removeCallbacks(progressTicker, null);
        this.trimDialog = null;
    }

    /**
     * Called from the constructor with the starting directory, and with currentDir after each
     * non-empty reload.
     */
    public abstract void onDirectoryChanged(File file);


    public void finishWithCurrentPath() {
        returnResult(selectedPath);
    }

    public void returnResult(String path) {
        // Returns RESULT_OK with the path under "KEY_FILE_PATH" and finishes the activity.
        Intent intent = new Intent();
        intent.putExtra("KEY_FILE_PATH", path);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }


    /**
     * Holds the view weakly so a pending load does not keep a detached view alive; when the view
     * is gone, both steps return without work.
     */
    private static class FileListLoader extends AsyncTask<Void, Void, ArrayList<File>> {
        private WeakReference<ChooseFileTabView> tabRef;

        FileListLoader(ChooseFileTabView tabView) {
            this.tabRef = new WeakReference<>(tabView);
        }

        @Override
        protected ArrayList<File> doInBackground(Void... params) {
            ChooseFileTabView tabView = tabRef.get();
            if (tabView == null) {
                return null;
            }

            return tabView.fetchData();
        }

        @Override
        protected void onPostExecute(ArrayList<File> musicList) {
            ChooseFileTabView tabView = tabRef.get();
            if (tabView == null) {
                return;
            }

            // A null or empty result keeps the previous items shown and skips onDirectoryChanged.
            if (musicList != null && !musicList.isEmpty()) {
                tabView.adapter.clearItems();
                tabView.adapter.addItems(musicList);
                tabView.adapter.notifyDataSetChanged();
                tabView.onDirectoryChanged(tabView.currentDir);
            }
        }
    }

}
