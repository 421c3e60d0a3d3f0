/*
 * Base activity for storage permissions. checkPermissions reports success at once when write and
 * read external storage are held. Otherwise it shows a dialog that either requests them or opens
 * the app's settings page. Results for request code 1003 reach the onPermissionResult hook, which
 * subclasses override. onCreate also runs the native setup.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.WeakAlertDialog;
import androidx.core.app.ActivityCompat;

import com.jalvomex.videoeditor.photos.music.R;

import unnamed.NetworkUtils;
import unnamed.PermissionHelper;

public class PermissionActivity extends SuperActivity {
    protected String[] getRequiredPermissions() {
        return new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    }

    protected String getPermissionMessage() {
        // Uses the storage message when PermissionHelper says a rationale should be shown, and the
        // generic message otherwise.
        return PermissionHelper.shouldShowRationale(this, getRequiredPermissions()) ? getString(R.string.dialog_message_storage_permission) : getString(R.string.dialog_message__permission);
    }

    protected void showPermissionDialog() {
        // Read once when the dialog is built, and it decides both the positive button's label and
        // its action.
        final boolean shouldShow = PermissionHelper.shouldShowRationale(this, getRequiredPermissions());
        new WeakAlertDialog.Builder(this).setCancelable(false).setTitle(R.string.dialog_title_permissions).setMessage(getPermissionMessage()).setNegativeButton(R.string.dialog_button_exit, null).setPositiveButton(shouldShow ? R.string.dialog_button_ok : R.string.dialog_button_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    if (shouldShow) {
                        // Runtime permission requests exist from API 23; on older versions the OK
                        // button only closes the dialog.
                        if (Build.VERSION.SDK_INT >= 23) {
                            ActivityCompat.requestPermissions(PermissionActivity.this, getRequiredPermissions(), 1003);
                            return;
                        }
                        return;
                    }
                    // When no rationale is due, the user is sent to this app's details screen in
                    // system settings, started as a new task.
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse("package:" + PermissionActivity.this.getPackageName()));
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    PermissionActivity.this.startActivity(intent);
                } catch (Throwable e) {
                }
            }
        }).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NativeLoader.native_setup(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are ignored for other request codes or when NetworkUtils.isActivityInvalid is
        // true.
        if (!NetworkUtils.isActivityInvalid(this) && requestCode == 1003) {
            onPermissionResult(PermissionHelper.handlePermissionResult(this, permissions, grantResults));
        }
    }

    protected void checkPermissions() {
        if (PermissionHelper.hasAllPermissions(this, getRequiredPermissions())) {
            onPermissionResult(true);
        } else {
            showPermissionDialog();
        }
    }

    /**
     * Empty hook. It gets true from checkPermissions when all permissions are already held, or
     * PermissionHelper's verdict after a request.
     */
    protected void onPermissionResult(boolean allGranted) {
    }
}
