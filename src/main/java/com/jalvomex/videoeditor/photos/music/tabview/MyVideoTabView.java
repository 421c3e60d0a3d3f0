/*
 * Lists the video files in the app's video output folder, newest first, each showing size, date
 * and duration. The user can open a video in ActivityShare after an interstitial ad, share it, or
 * delete it after a confirmation. fetchData reads the folder and sets loaded to false. From then
 * on, every regain of window focus runs loadVideosInBackground, which rereads the folder on a
 * plain thread. It then either builds the list through showTabs or refreshes the existing adapter
 * on the UI thread.
 */
package com.jalvomex.videoeditor.photos.music.tabview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.WeakAlertDialog;
import androidx.appsupport.internal.ads.app.AdActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.R;
import com.jalvomex.videoeditor.photos.music.activity.ActivityShare;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import unnamed.AdCallback;
import unnamed.AdNetwork;
import unnamed.FileSizeFormatter;
import unnamed.FileUtils;
import unnamed.FolderNames;
import unnamed.ItemAdapter;
import unnamed.MediaUtils;
import unnamed.NetworkUtils;
import unnamed.ParseUtils;
import unnamed.VideoAdapter;
import unnamed.VideoItem;

@SuppressLint("ViewConstructor")
public class MyVideoTabView extends AbstractTabView<VideoItem> implements ItemAdapter.ItemClickListener {

    private File folder;
    private VideoAdapter videoAdapter;
    /**
     * Starts true so no reload happens before the first fetch; fetchData sets it false and nothing
     * sets it true again.
     */
    private boolean loaded = true;

    public MyVideoTabView(Activity activity) {
        super(activity);
        folder = FileUtils.getOutputDir(activity, FolderNames.VIDEO_OUTPUT);
        this.getData();
    }

    private boolean isVideoFile(String name) {
        // Matches only all-lowercase or all-uppercase extensions, so "clip.Mp4" is left out.
        return name.endsWith(".mp4") || name.endsWith(".MP4")
                || name.endsWith(".avi") || name.endsWith(".AVI")
                || name.endsWith(".mkv") || name.endsWith(".MKV")
                || name.endsWith(".mpeg") || name.endsWith(".MPEG");
    }

    /**
     * Reads the folder on a plain thread and applies the result on the UI thread. The UI update is
     * posted only while the activity is alive.
     */
    private void loadVideosInBackground() {
        new Thread(new Runnable() {
            // Written on the worker thread and read only in the posted UI runnable, after the read
            // has finished.
            ArrayList<VideoItem> items = null;

            @Override
            public void run() {
                try {
                    // Any error leaves items null, which the UI step treats as nothing to change.
                    items = fetchData();
                } catch (Throwable ignored) {
                }

                // When the activity is no longer usable, the UI step is skipped so a late thread
                // does not touch it.
                if (!NetworkUtils.isActivityInvalid(activity)) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed read leaves the current list unchanged; the first videos
                            // replace the retry button, and an empty read empties the list.
                            if (items != null && !items.isEmpty() && videoAdapter == null) {
                                showTabs(items);
                            } else if (items != null && videoAdapter != null) {
                                try {
                                    videoAdapter.clearItems();
                                    videoAdapter.addItems(items);
                                    videoAdapter.notifyDataSetChanged();
                                } catch (Throwable ignored) {
                                }
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    protected ArrayList<VideoItem> fetchData() {
        // Marks the list for rereading on the next regain of window focus.
        loaded = false;
        ArrayList<VideoItem> items = new ArrayList<>();
        if (folder.isDirectory()) {
            File[] files = folder.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return isVideoFile(name);
                }
            });

            if (files != null) {
                for (File file : files) {
                    // Info text is the formatted size, " - ", then the day, month and year of last
                    // modification.
                    String info = FileSizeFormatter.format(file.length()) + " - " + new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date(file.lastModified()));
                    VideoItem item = new VideoItem();
                    item.setFile(file);
                    item.setInfo(info);

                    // One metadata read per video, all on the calling thread.
                    readDuration(file.getPath(), item);
                    items.add(item);
                }
            }

            if (!items.isEmpty()) {
                try {
                    // Newest modification time first.
                    Collections.sort(items, new Comparator<VideoItem>() {
                        @Override
                        public int compare(VideoItem o1, VideoItem o2) {
                            File f1 = o1.getFile(), f2 = o2.getFile();
                            Long date1 = f1.lastModified(), date2 = f2.lastModified();
                            return date2.compareTo(date1);
                        }
                    });
                } catch (Throwable ignored) {
                }
            }
        }
        return items;
    }

    /**
     * Formats milliseconds as elapsed time, so 125,000 ms gives "02:05". Zero, missing or
     * unparsable values give "n/a", while an exception leaves the duration unset.
     */
    private void readDuration(String path, VideoItem item) {
        MediaMetadataRetriever mediaRetriever = null;
        try {
            mediaRetriever = new MediaMetadataRetriever();
            mediaRetriever.setDataSource(path);
            String durationStr = mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            long duration = ParseUtils.parseLong(durationStr, 0L);
            if (duration > 0) {
                item.setDuration(DateUtils.formatElapsedTime(duration / 1000));
            } else {
                item.setDuration("n/a");
            }

        } catch (Exception ignored) {
        } finally {
            try {
                if (mediaRetriever != null) {
                    mediaRetriever.release();
                }
            } catch (Throwable ignored2) {
            }
        }
    }

    @Override
    protected void showTabs(ArrayList<VideoItem> items) {
        super.showTabs(items);

        // Built in code, and each showTabs call adds another list view to this layout.
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        videoAdapter = new VideoAdapter(activity, items) {
            @Override
            public void onItemAction(View v, final VideoItem item, final int position) {
                // Share sends the file through ActivityShare; delete asks for confirmation only
                // while the file still exists.
                if (item != null && v != null) {
                    switch (v.getId()) {
                        case R.id.buttonShare:
                            ActivityShare.sendVideoIntent(MyVideoTabView.this.activity, null, item.getFile());
                            break;
                        case R.id.buttonDelete:
                            if (item.getFile() != null && item.getFile().exists()) {
                                MyVideoTabView.this.confirmDelete(item, position);
                            }
                            break;
                    }
                }
            }
        };
        videoAdapter.setItemClickListener(this);
        recyclerView.setAdapter(videoAdapter);

        setGravity(Gravity.TOP);
        addView(recyclerView);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus && !this.loaded) {
            loadVideosInBackground();
        }
    }

    /**
     * Removes the row at the position captured when the button was pressed, and notifies the media
     * index only after the file is actually deleted. A failed delete changes nothing.
     */
    private void confirmDelete(final VideoItem item, final int position) {
        new WeakAlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(item.getFile().getName())
                .setMessage(R.string.dialog_message_delete)
                .setNegativeButton(R.string.dialog_button_exit, null)
                .setPositiveButton(R.string.dialog_button_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            boolean deleted = item.getFile().delete();
                            if (deleted) {
                                videoAdapter.removeItem(position);
                                videoAdapter.notifyItemRemoved(position);
                                MediaUtils.notifyFileDeleted(activity, item.getFile());
                            }
                        } catch (Exception e) {
                        }
                    }
                }).show();
    }


    @Override
    public void onItemClick(View view, final int position) {
        // The item is looked up only after the ad completes, using the adapter current at that
        // time.
        if (videoAdapter != null) {
            ((AdActivity) activity).showInterstitialAd(new AdCallback() {
                @Override
                public void onComplete(AdNetwork network) {
                    final VideoAdapter adapter = videoAdapter;
                    if (adapter == null) {
                        return;
                    }

                    VideoItem item = adapter.getItem(position);
                    if (item != null && item.getFile() != null && item.getFile().exists()) {
                        // Opens ActivityShare for a result, passing the file's path under "path".
                        activity.startActivityForResult(new Intent(activity, ActivityShare.class)
                                .putExtra("path", item.getFile().getPath()), 1005);
                    }
                }
            });
        }
    }


    @Override
    public void onItemLongClick(View view, int position) {
    }

}
