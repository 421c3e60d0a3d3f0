/*
 * Builds and starts picker intents after checking storage permissions. PickerIntentBuilder
 * collects options in a Bundle. Each subclass seeds that bundle with its MEDIA_TYPES value (1
 * image, 2 video, 3 audio), and buildIntent copies it into the intent at start. When the read and
 * write storage permissions are granted, the picker activity starts. Otherwise the builder
 * requests the permissions with request code 9009, or, when a prior request is recorded and no
 * rationale applies, shows a dialog that leads to the app's settings page. The static helpers end
 * a picker with a result code.
 */
package androidx.appsupport.mediapicker.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import androidx.appcompat.app.WeakAlertDialog;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

import unnamed.StringResources;

public final class PickerLauncher {

    @SuppressWarnings({"WeakerAccess"})
    public static class PickerIntentBuilder {

        // Every check uses this same array in this order, so the preference key PermissionUtils
        // derives from it stays the same.
        private final String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        // One intent and one bundle per builder; each start reuses them, so extras put there by
        // earlier calls stay in place.
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        Class<?> activityClass;

        PickerIntentBuilder() {

        }

        private Intent buildIntent(Context context) {
            // MediaPickerActivity is the target unless setActivityClass chose another class.
            final Class<?> activityClass = this.activityClass != null ? this.activityClass : MediaPickerActivity.class;
            intent.setClass(context, activityClass);
            // Copies the bundle's current contents, so options set after a start apply only to the
            // next start.
            intent.putExtras(extras);
            return intent;
        }

        private void showSettingsDialog(final Activity activity) {
            final DialogInterface.OnClickListener tapListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Opens the app details screen for this package, where the user can grant
                        // the permissions by hand.
                        final Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + activity.getPackageName()));
                        settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // NEW_TASK lets the settings screen open in its own task.
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(settingsIntent);
                    } catch (Throwable ignored) {
                    }
                }
            };
            // Not cancelable, so back presses and outside taps do not dismiss it; the single
            // button leads to settings.
            new WeakAlertDialog.Builder(activity)
                    .setTitle(StringResources.mp_dialog_title_permissions)
                    .setMessage(StringResources.mp_dialog_message_grant_settings)
                    .setCancelable(false)
                    .setPositiveButton(StringResources.mp_dialog_button_settings, tapListener)
                    .show();
        }

        @SuppressWarnings({"WeakerAccess"})
        public PickerIntentBuilder putClassExtra(Class<?> clazz) {
            // Stored under CLASS_NAME_3; a Class object is Serializable, so it fits in the bundle.
            this.extras.putSerializable("CLASS_NAME_3", clazz);
            return this;
        }

        public PickerIntentBuilder setActivityClass(Class<?> activityClass) {
            this.activityClass = activityClass;
            return this;
        }

        public void start(Activity activity, Class<?> targetActivity) {
            // Passes the same class as both the single-selection and the multi-selection target.
            startWithClasses(activity, targetActivity, targetActivity);
        }

        public void startWithClasses(Activity activity, Class<?> singleTarget, Class<?> multiTarget) {
            if (PermissionUtils.hasPermissions(activity, permissions)) {
                // The class extras are added only on this granted path; a permission request adds
                // nothing to the bundle.
                extras.putSerializable("CLASS_NAME_1", singleTarget);
                extras.putSerializable("CLASS_NAME_2", multiTarget);
                activity.startActivity(buildIntent(activity));
            } else {
                boolean shouldStart = true;
                final String preferenceKey = "firstRequestPermission";
                // The rationale check runs only once the "firstRequestPermission" preference
                // exists; without it the permissions are always requested.
                if (PreferenceManager.getDefaultSharedPreferences(activity).contains(preferenceKey)) {
                    // A false result means the permissions were asked before and no rationale
                    // applies, so the settings dialog is shown instead of another request.
                    if (!PermissionUtils.shouldShowRationale(activity, permissions)) {
                        shouldStart = false;
                    }
                }
                if (shouldStart) {
                    // The result reaches the calling activity under request code 9009; the picker
                    // is not started on this path.
                    ActivityCompat.requestPermissions(activity, permissions, 9009);
                } else {
                    showSettingsDialog(activity);
                }
            }
        }

        public void startForResult(Activity activity, int requestCode) {
            if (PermissionUtils.hasPermissions(activity, permissions)) {
                // Unlike startWithClasses, this adds no CLASS_NAME_1 or CLASS_NAME_2 extras before
                // starting.
                activity.startActivityForResult(buildIntent(activity), requestCode);
            } else {
                boolean shouldStart = true;
                final String preferenceKey = "firstRequestPermission";
                // Same permission decision as in startWithClasses: request again, or show the
                // settings dialog.
                if (PreferenceManager.getDefaultSharedPreferences(activity).contains(preferenceKey)) {
                    if (!PermissionUtils.shouldShowRationale(activity, permissions)) {
                        shouldStart = false;
                    }
                }
                if (shouldStart) {
                    ActivityCompat.requestPermissions(activity, permissions, 9009);
                } else {
                    showSettingsDialog(activity);
                }
            }
        }

    }

    public static final class ImagePickerBuilder extends PickerIntentBuilder {

        public ImagePickerBuilder() {
            super();
            // 1 selects images; OptionPickerActivity maps it to the image extension list.
            this.extras.putInt("MEDIA_TYPES", 1);
        }

        /**
         * @param finishActivity Whether the picker finishes the activity.
         * @return ImagePickerBuilder
         */
        public ImagePickerBuilder setFinishActivity(boolean finishActivity) {
            // Stored through putSerializable as a boxed Boolean rather than with putBoolean.
            this.extras.putSerializable("FINISH_ACTIVITY", finishActivity);
            return this;
        }

        /**
         * @param columnCount The column count.
         * @return ImagePickerBuilder
         */
        public ImagePickerBuilder setColumnCount(int columnCount) {
            this.extras.putInt("COLUMN_COUNT", columnCount);
            return this;
        }

        /**
         * @param maxCount The maximum number of items.
         * @return ImagePickerBuilder
         */
        public ImagePickerBuilder setMaxCount(int maxCount) {
            this.extras.putInt("MAX_COUNT", maxCount);
            return this;
        }

        /**
         * @param selectedItems List of already selected item paths. Optional
         * @return ImagePickerBuilder
         */
        public ImagePickerBuilder setSelectedItems(ArrayList<String> selectedItems) {
            this.extras.putStringArrayList("SELECTED_ITEMS", selectedItems);
            return this;
        }

        /**
         * @param showCamera Whether to show the camera.
         * @return ImagePickerBuilder
         */
        public ImagePickerBuilder setShowCamera(boolean showCamera) {
            this.extras.putBoolean("SHOW_CAMERA", showCamera);
            return this;
        }

        /**
         * @param showMultiSelected Whether to enable multi selection mode or single selection.
         * @return ImagePickerBuilder
         */
        public ImagePickerBuilder setShowMultiSelected(boolean showMultiSelected) {
            this.extras.putSerializable("SHOW_MULTI_SELECTED", showMultiSelected);
            return this;
        }
    }

    public static final class VideoPickerBuilder extends PickerIntentBuilder {

        public VideoPickerBuilder() {
            super();
            // 2 selects videos; OptionPickerActivity maps it to the video extension list.
            this.extras.putInt("MEDIA_TYPES", 2);
        }

        /**
         * @param finishActivity Whether the picker finishes the activity.
         * @return VideoPickerBuilder
         */
        public VideoPickerBuilder setFinishActivity(boolean finishActivity) {
            this.extras.putSerializable("FINISH_ACTIVITY", finishActivity);
            return this;
        }

        /**
         * @param columnCount The column count.
         * @return VideoPickerBuilder
         */
        public VideoPickerBuilder setColumnCount(int columnCount) {
            this.extras.putInt("COLUMN_COUNT", columnCount);
            return this;
        }

        /**
         * @param maxCount The maximum number of items.
         * @return VideoPickerBuilder
         */
        public VideoPickerBuilder setMaxCount(int maxCount) {
            this.extras.putInt("MAX_COUNT", maxCount);
            return this;
        }
    }

    public static final class AudioPickerBuilder extends PickerIntentBuilder {

        public AudioPickerBuilder() {
            super();
            // 3 selects audio; OptionPickerActivity maps it to the audio extension list.
            this.extras.putInt("MEDIA_TYPES", 3);
        }

        /**
         * @param finishActivity Whether the picker finishes the activity.
         * @return AudioPickerBuilder
         */
        public AudioPickerBuilder setFinishActivity(boolean finishActivity) {
            this.extras.putSerializable("FINISH_ACTIVITY", finishActivity);
            return this;
        }

        /**
         * @param maxCount The maximum number of items.
         * @return AudioPickerBuilder
         */
        public AudioPickerBuilder setMaxCount(int maxCount) {
            this.extras.putInt("MAX_COUNT", maxCount);
            return this;
        }

        /**
         * @param selectedItems List of already selected item paths. Optional
         * @return AudioPickerBuilder
         */
        public AudioPickerBuilder setSelectedItems(ArrayList<String> selectedItems) {
            this.extras.putStringArrayList("SELECTED_ITEMS", selectedItems);
            return this;
        }

        /**
         * @param showMultiSelected Whether to enable multi selection mode or single selection.
         * @return AudioPickerBuilder
         */
        public AudioPickerBuilder setShowMultiSelected(boolean showMultiSelected) {
            this.extras.putSerializable("SHOW_MULTI_SELECTED", showMultiSelected);
            return this;
        }
    }

    public static void finishWithDefaultResult(Activity activity) {
        // Delegates with result code 2.
        finishWithResult(activity, 2);
    }

    public static void finishWithResult(Activity activity, int result) {
        // Sets only the result code; no data intent is attached.
        activity.setResult(result);
        activity.finish();
    }

}
