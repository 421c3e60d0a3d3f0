package com.jalvomex.videoeditor.photos.music;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.util.Map;
import java.util.WeakHashMap;

import unnamed.NetworkUtils;

/**
 * One progress dialog per activity: get hands back the activity's current dialog, so the part
 * that shows it and the callback that updates or dismisses it reach the same one.
 */
public class ProgressDialogHelper {

    private static final Map<Activity, ProgressDialogHelper> dialogs = new WeakHashMap<>();

    private final Activity activity;
    private final ProgressDialog dialog;

    private ProgressDialogHelper(Activity activity, String message) {
        this.activity = activity;
        dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setIndeterminate(true);
        dialog.setMessage(message);
    }

    public static synchronized ProgressDialogHelper get(Activity activity) {
        ProgressDialogHelper helper = dialogs.get(activity);
        return helper != null ? helper : create(activity, null);
    }

    /**
     * A new dialog with the message becomes the activity's current one; the old one is closed.
     */
    public static synchronized ProgressDialogHelper create(Activity activity, String message) {
        ProgressDialogHelper old = dialogs.get(activity);
        if (old != null) {
            old.dismiss();
        }
        ProgressDialogHelper helper = new ProgressDialogHelper(activity, message);
        dialogs.put(activity, helper);
        return helper;
    }

    public void show() {
        if (!NetworkUtils.isActivityInvalid(activity)) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
    }

    /**
     * Percent done; the bar stops spinning at the first value.
     */
    public void setProgress(int progress) {
        dialog.setIndeterminate(false);
        dialog.setProgress(progress);
    }

    public void setMessage(String message) {
        dialog.setMessage(message);
    }

    /**
     * A button that runs the listener and closes the dialog.
     */
    public void setCancelButton(String text, DialogInterface.OnClickListener listener) {
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, listener);
    }
}
