/*
 * Saves the current slideshow as a video from a foreground service. startSaving resets the static
 * state and starts the service with action 1, which shows an indeterminate progress notification
 * and runs SaveTask on TaskExecutor. SaveTask draws every frame from the PhotoRenderer singleton
 * into a temp file through VideoRecorder, then on the main thread either mixes the chosen audio in
 * through RenderManager or moves the silent file to a timestamped output file. Progress and
 * outcome go to the notification and, as EventBus RenderEvents with codes 0, 1, 3 and 4, to other
 * screens, while the static status and savedVideoPath let callers poll. Action 2, sent by the
 * notification's Cancel button, stops the task and the service.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.jalvomex.videoeditor.photos.music.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import unnamed.AudioTrimmer;
import unnamed.FileUtils;
import unnamed.FolderNames;
import unnamed.MediaScanner;
import unnamed.MediaUtils;
import unnamed.PhotoRenderer;
import unnamed.ConfigStore;
import unnamed.RenderEvent;
import unnamed.RenderListener;
import unnamed.RenderManager;
import unnamed.TaskExecutor;
import unnamed.VideoRecorder;

public class JalvoMexService extends Service {

    // 0 = started, 1 = rendering, 3 = finished, 4 = cancelled
    private static int status;

    /**
     * Set only after a successful save and cleared when a new save starts, so a failed or
     * cancelled save leaves none.
     */
    private static String savedVideoPath;

    /**
     * Passed as the "clear_task" extra of the progress notification's activity intent; startSaving
     * resets it to false before each save.
     */
    private static boolean clearTask;

    /**
     * The task started by the latest action 1, kept so that action 2 can cancel it.
     */
    private SaveTask saveTask;

    /**
     * Fetched once in onCreate; the notify and channel paths check it for null before use.
     */
    private NotificationManager notificationManager;

    /**
     * Any Throwable from EventBus is dropped, so a failing subscriber cannot break the save or the
     * service callbacks.
     */
    private static void postEvent(Object data) {
        try {
            EventBus.getDefault().post(data);
        } catch (Throwable e) {
        }
    }

    /**
     * Tapping the notification opens SaveVideoActivity with from_notify and the current clearTask,
     * and the Cancel action sends action_id 2 back to this service.
     */
    private NotificationCompat.Builder buildProgressNotification() {
        String channelId = getString(R.string.default_notification_channel_id);
        Intent activityIntent = new Intent(this, SaveVideoActivity.class);
        activityIntent.putExtra("from_notify", true);
        activityIntent.putExtra("clear_task", clearTask);
        activityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Intent serviceIntent = new Intent(this, JalvoMexService.class);
        serviceIntent.putExtra("action_id", 2);
        serviceIntent.setPackage(getPackageName());
        // The service intent uses request code 1 and the content intent uses 0, so the two
        // PendingIntents stay distinct. FLAG_UPDATE_CURRENT refreshes the extras of an intent
        // already issued, and FLAG_IMMUTABLE is required on recent Android versions.
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 1, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId).addAction(R.drawable.ic_notification_stopservice, getString(R.string.dialog_button_cancel), stopPendingIntent).setSmallIcon(R.drawable.ic_notification_60).setContentTitle(getString(R.string.dialog_message_process_save_video)).setContentText(getString(R.string.dialog_message_wait)).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setAutoCancel(true).setContentIntent(PendingIntent.getActivity(this, 0, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // The channel is created before the builder is returned, so it exists by the time the
        // notification is posted on API 26+.
        createNotificationChannel(channelId);
        return notificationBuilder;
    }

    /**
     * An empty title falls back to "Saved!" and a null text to an empty string. Only a successful
     * save gets a content intent, which opens ActivityMyVideo; a failure notification just
     * auto-cancels when tapped.
     */
    private NotificationCompat.Builder buildResultNotification(boolean success, String contentTitle, String contentText) {
        String channelId = getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId).setSmallIcon(R.drawable.ic_notification_60).setContentTitle(!TextUtils.isEmpty(contentTitle) ? contentTitle : "Saved!").setContentText(contentText != null ? contentText : "").setPriority(NotificationCompat.PRIORITY_LOW).setAutoCancel(true).setOngoing(false);
        if (success) {
            Intent intent = new Intent(this, ActivityMyVideo.class);
            intent.putExtra("from_notify", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            notificationBuilder.setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        createNotificationChannel(channelId);
        return notificationBuilder;
    }

    /**
     * Called for action 2. A null task means nothing was started in this instance, so only the
     * stop that follows applies. cancel(true) also ends the frame loop, which checks isCancelled
     * on every frame.
     */
    private void cancelTask() {
        if (this.saveTask != null) {
            this.saveTask.cancel(true);
            // The sound is mixed by RenderManager after the task has finished, so that run is
            // ended too.
            if (this.saveTask.addingSound) {
                RenderManager.get(this).cancel();
            }
        }
    }

    private void createNotificationChannel(String channelId) {
        if (Build.VERSION.SDK_INT >= 26) {
            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            if (this.notificationManager == null || this.notificationManager.getNotificationChannel(channelId) != null) {
                return;
            }
            // Low importance with no sound and no vibration keeps the frequent progress updates
            // silent.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(channelId, this.getString(R.string.app_name), importance);
            // Configure the notification channel.
            channel.setSound(null, null);
            channel.enableVibration(false);
            channel.setShowBadge(true);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            this.notificationManager.createNotificationChannel(channel);
        }
    }

    public static String getSavedVideoPath() {
        return savedVideoPath;
    }

    /**
     * Both completion (3) and cancellation (4) count as finished; 0 and 1 do not.
     */
    public static boolean isFinished() {
        return status == 3 || status == 4;
    }

    public static boolean isProcessing() {
        return status == 1;
    }

    /**
     * With foreground true, the service is promoted through startForeground, which must follow
     * startForegroundService. Otherwise the manager re-posts under the same id, 1001, and replaces
     * the previous progress notification. An empty title or text keeps the builder's defaults. For
     * example, max 100 and progress 42 show a 42% bar.
     */
    private void updateProgressNotification(boolean foreground, int max, int progress, boolean indeterminate, String title, String text) {
        NotificationCompat.Builder notificationBuilder = buildProgressNotification();
        notificationBuilder.setProgress(max, progress, indeterminate);
        if (!TextUtils.isEmpty(title)) {
            notificationBuilder.setContentTitle(title);
        }
        if (!TextUtils.isEmpty(text)) {
            notificationBuilder.setContentText(text);
        }
        Notification notification = notificationBuilder.build();
        if (foreground) {
            startForeground(1001, notification);
        } else if (this.notificationManager != null) {
            this.notificationManager.notify(1001, notification);
        }
    }

    /**
     * The foreground notification is removed first, then the result is posted under the same id so
     * it outlives the service, which then stops. status becomes 3 even when no manager is
     * available.
     */
    private void showResultNotification(boolean success, String title, String text) {
        status = 3;
        if (this.notificationManager != null) {
            stopForeground(true);
            NotificationCompat.Builder notificationBuilder = buildResultNotification(success, title, text);
            notificationBuilder.setProgress(0, 0, false);
            this.notificationManager.notify(1001, notificationBuilder.build());
        }
        stopSelf();
    }

    /**
     * The static state is reset before the intent is delivered, so pollers see no result left from
     * an earlier save. A null context makes this a no-op.
     */
    public static void startSaving(Context context, String audioPath, int videoQuality) {
        if (context != null) {
            clearTask = false;
            status = 0;
            savedVideoPath = null;
            Intent intent = new Intent(context, JalvoMexService.class);
            intent.putExtra("action_id", 1);
            intent.putExtra("audio_path", audioPath);
            intent.putExtra("video_quality", videoQuality);
            ContextCompat.startForegroundService(context, intent);
        }
    }

    /**
     * Holds the service only through a WeakReference, and every callback first checks it and does
     * nothing once it is cleared. progressRender is the last shown percent. addingSound switches
     * the progress title and tells cancelTask to stop RenderManager as well.
     */
    private static class SaveTask extends AsyncTask<Void, String, Void> {
        private File savedFile;
        private int progressRender;
        private boolean addingSound;
        private WeakReference<JalvoMexService> serviceRef;
        private String audioPath;
        private int videoQuality;
        private File tempFile;
        private String fileName;
        private File outFile;

        /**
         * videoQuality is used as both width and height, so the default quality of 720 gives 720x720
         * frames.
         */
        SaveTask(JalvoMexService service, String audioPath, int videoQuality) {
            this.serviceRef = new WeakReference<>(service);
            this.audioPath = audioPath;
            this.videoQuality = videoQuality;
            // The temp file has a fixed name in the internal ".video" folder, so each save
            // overwrites the previous one.
            this.tempFile = new File(FileUtils.getInternalDir(service, ".video"), "temp_video.mp4");
            File outputDir = FileUtils.getOutputDir(service, FolderNames.VIDEO_OUTPUT);
            // The name has one-second resolution, so two saves within the same second share a file
            // name.
            this.fileName = "Video_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".mp4";
            this.outFile = new File(outputDir, this.fileName);
            // Removes any file of that name, so the existence check in resolveOutputFile sees only
            // this save's output and renameTo can move onto the name.
            this.outFile.delete();

            // Code 0 (started) is posted as soon as the task is built, before it executes.
            JalvoMexService.postEvent(new RenderEvent(0, null));
        }

        // A result below 5 KB is treated as a failed render
        private void resolveOutputFile() {
            // && binds tighter than ||: an output of at least 5120 bytes already written by the
            // audio step is kept, otherwise the silent temp file is moved into place. If both
            // fail, savedFile stays null and the save is reported as failed.
            if (this.outFile.exists() && this.outFile.length() >= 5120L || this.renameFile(this.tempFile, this.outFile)) {
                this.savedFile = this.outFile;
            }
        }

        /**
         * Waits half a second and resets the renderer, then calls onProgressUpdate directly with
         * no values to report the result. An interrupt during the wait is ignored.
         */
        private void finishSaving() {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
            }

            PhotoRenderer.getInstance().reset();
            this.onProgressUpdate(new String[0]);
        }

        /**
         * Reads a pattern list from the ConfigStore key FFMPEG_ASYNC; an empty value gives false
         * without matching. It returns true if either the manufacturer or the model matches, and
         * the result is passed to AudioTrimmer.create.
         */
        private boolean isFfmpegAsyncDevice(Context context) {
            String devicePattern = ConfigStore.getString(context, "FFMPEG_ASYNC", "");
            return !TextUtils.isEmpty(devicePattern) && (this.matchesList(Build.MANUFACTURER, devicePattern) || this.matchesList(Build.MODEL, devicePattern));
        }

        // The list is comma separated and used as a regex alternation
        private boolean matchesList(String value, String list) {
            if (!TextUtils.isEmpty(value)) {
                try {
                    // matches needs the whole value to fit one alternative: "abc,def" becomes
                    // "abc|def", which matches "abc" but not "abcx". An invalid pattern throws and
                    // yields false.
                    return value.toLowerCase().matches(list.replace(",", "|"));
                } catch (Throwable e) {
                    return false;
                }
            }

            return false;
        }

        /**
         * A null or missing source, a failed renameTo, or any thrown error all give false.
         */
        private boolean renameFile(File file, File out) {
            try {
                if (file != null && file.exists()) {
                    if (file.renameTo(out)) {
                        return true;
                    }
                }
            } catch (Throwable e) {
            }

            return false;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Stops quietly once the service is gone; onPostExecute then returns early too.
            JalvoMexService service = this.serviceRef.get();
            if (service == null) {
                return null;
            }

            if (service.getApplicationContext() == null) {
                return null;
            }

            PhotoRenderer processor = PhotoRenderer.getInstance();
            // Frames are square, with both sides equal to videoQuality.
            processor.onSizeChanged(this.videoQuality, this.videoQuality);

            // Used as the last frame index; the loop runs from 0 through this value inclusive, so
            // it draws one frame more than the value.
            int lastFrame = processor.getContentWidth();

            try {
                processor.enableAnimation();

                VideoRecorder recorder = new VideoRecorder(this.tempFile, this.videoQuality, this.videoQuality);
                recorder.prepare();

                long startTime = System.currentTimeMillis();
                // A cancel stops drawing between frames, and recorder.finish still runs on the
                // frames already written.
                for (int i = 0; i <= lastFrame && !isCancelled(); ++i) {
                    // Percent of frames drawn: with lastFrame 200, i = 50 gives 25. Publishing
                    // only when the integer changes caps updates at 101 per render.
                    int percent = (int) ((float) i / (float) lastFrame * 100.0F);
                    long elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000L;
                    if (percent != this.progressRender) {
                        this.progressRender = percent;
                        this.publishProgress(new String[]{(this.progressRender + "%, elapsed time: " + DateUtils.formatElapsedTime(elapsedSeconds))});
                    }

                    recorder.drawFrame(i);
                }

                recorder.finish();
                processor.enableAnimation();
            } catch (Throwable e) {
                processor.enableAnimation();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, and AsyncTask skips it for a cancelled task, so a cancelled
            // save never reaches audio mixing.
            JalvoMexService service = this.serviceRef.get();
            Context context = service != null ? service.getApplicationContext() : null;
            if (context == null) {
                return;
            }

            // There are three paths. With no temp file, the save fails because savedFile stays
            // null. With the temp file but no usable audio, the temp file is moved into place.
            // With audio, the two are mixed into outFile and the result is resolved afterwards.
            if (this.tempFile.exists()) {
                if (!TextUtils.isEmpty(audioPath) && (new File(audioPath)).exists()) {
                    final String outPath = this.outFile.getPath();
                    // The command reads the temp video and the audio and writes straight to
                    // outPath.
                    final String[] command = AudioTrimmer.create(this.tempFile.getPath(), audioPath, this.isFfmpegAsyncDevice(context), outPath).getCommand();

                    try {
                        // Set before the first update, so the title switches to the add-sound text
                        // and a cancel from now on also stops RenderManager.
                        this.addingSound = true;
                        final long startTime = System.currentTimeMillis();

                        // Called directly rather than through publishProgress, since this already
                        // runs on the main thread.
                        this.onProgressUpdate(new String[]{"0%, elapsed time: 00:00"});

                        // Any earlier RenderManager run is cancelled before this one starts.
                        RenderManager.get(context).cancel();
                        RenderManager.get(context).render(command, new RenderListener() {
                            @Override
                            public void onComplete() {
                                // A save cancelled while the sound is added keeps no video.
                                if (SaveTask.this.isCancelled()) {
                                    SaveTask.this.outFile.delete();
                                    return;
                                }
                                SaveTask.this.resolveOutputFile();
                                SaveTask.this.finishSaving();
                            }

                            @Override
                            public void onProgress(float progress, long time) {
                                long elapsedSeconds = (System.currentTimeMillis() - startTime) / 1000L;
                                // The float progress is truncated, so 37.8 shows as 37.
                                SaveTask.this.progressRender = (int) progress;
                                SaveTask.this.onProgressUpdate(new String[]{(SaveTask.this.progressRender + "%, elapsed time: " + DateUtils.formatElapsedTime(elapsedSeconds))});
                            }
                        });
                    } catch (Throwable e) {
                        // If starting the mix throws, the silent temp file is used, as in the
                        // no-audio path.
                        this.resolveOutputFile();
                        this.finishSaving();
                    }
                } else {
                    this.resolveOutputFile();
                    this.finishSaving();
                }
            } else {
                this.finishSaving();
            }

        }

        // An empty argument list signals that saving has ended; a cancelled save reports nothing
        @Override
        protected void onProgressUpdate(String... values) {
            JalvoMexService service = this.serviceRef.get();
            if (service == null || this.isCancelled()) {
                return;
            }

            // Each progress update sets status 1 and posts code 1 with addingSound and the
            // percent.
            if (values.length > 0) {
                String title = this.addingSound ? service.getString(R.string.dialog_message_add_sound_to_video) : null;
                service.updateProgressNotification(false, 100, this.progressRender, false, title, values[0]);
                JalvoMexService.status = 1;
                JalvoMexService.postEvent(new RenderEvent(1, this.addingSound, this.progressRender));
            } else {
                JalvoMexService.status = 3;
                // Uses the same 5120-byte floor as resolveOutputFile, so a smaller file is
                // reported as a failure.
                if (this.savedFile != null && this.savedFile.exists() && this.savedFile.length() >= 5120L) {
                    // Stored before code 3 is posted, so listeners can read getSavedVideoPath when
                    // they receive it.
                    JalvoMexService.savedVideoPath = this.savedFile.getPath();
                    MediaUtils.addToGallery(service.getApplicationContext(), JalvoMexService.savedVideoPath);
                    JalvoMexService.postEvent(new RenderEvent(3, JalvoMexService.savedVideoPath));
                    service.showResultNotification(true, this.savedFile.getName(), service.getString(R.string.dialog_message_tap_here));
                    MediaScanner.scanFile(service.getApplicationContext(), JalvoMexService.savedVideoPath);
                } else {
                    // A failure is reported as code 3 with a null path.
                    JalvoMexService.postEvent(new RenderEvent(3, null));
                    service.showResultNotification(false, service.getString(R.string.toast_error), null);
                }
            }

        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        // Runs on every destruction, so code 4 also follows the code 3 of a finished save, since
        // showResultNotification calls stopSelf.
        PhotoRenderer.getInstance().reset();
        postEvent(new RenderEvent(4, null));
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is ignored. START_NOT_STICKY means a killed service is not restarted, so
        // an interrupted save is not resumed.
        if (intent != null) {
            int action = intent.getIntExtra("action_id", -1);
            switch (action) {
                case 1:
                    // startForeground runs first, as startForegroundService requires, then the
                    // task starts. Quality defaults to 720 when the extra is missing.
                    this.updateProgressNotification(true, 0, 0, true, null, null);
                    status = 0;
                    TaskExecutor.execute(this.saveTask = new SaveTask(this, intent.getStringExtra("audio_path"), intent.getIntExtra("video_quality", 720)), new Void[0]);
                    break;
                case 2:
                    status = 4;
                    this.cancelTask();
                    this.stopForeground(true);
                    this.stopSelf();
                    // A cancel is reported to listeners as code 3 with a null path, like a
                    // failure, while status stays 4, so isFinished is true.
                    postEvent(new RenderEvent(3, null));
                    break;
                default:
                    // Any other action, including a missing one (-1), only keeps the service in
                    // the foreground with the progress notification.
                    startForeground(1001, buildProgressNotification().build());
                    break;
            }
        }

        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
