/*
 * Drives PermissionActivity's storage flow through a subclass that records every value passed to
 * onPermissionResult. When both storage permissions are held, checkPermissions reports true at
 * once and shows no dialog. Otherwise it shows a dialog whose positive button requests the two
 * permissions with code 1003. Once the user has refused for good, that button opens the app's
 * settings page instead. Answers reaching onRequestPermissionsResult are reported only when they
 * carry code 1003.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalvomex.videoeditor.photos.music.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {
  private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
  private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

  /** A screen on the permission flow that keeps what it is told. */
  public static class StorageScreen extends PermissionActivity {
    /**
     * One entry per callback, in call order, so tests check both the values and how many calls
     * came.
     */
    final List<Boolean> results = new ArrayList<>();

    @Override
    protected void onPermissionResult(boolean allGranted) {
      results.add(allGranted);
    }
  }

  private StorageScreen screen;

  @Before
  public void open() {
    // A fresh screen for each test, created, started and resumed.
    screen = Robolectric.buildActivity(StorageScreen.class).setup().get();
  }

  private AlertDialog askAndGetDialog() {
    // Storage is not granted here, so a dialog is shown; the idle runs posted work before the
    // dialog is fetched.
    screen.checkPermissions();
    shadowOf(Looper.getMainLooper()).idle();
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    return dialog;
  }

  private static void press(AlertDialog dialog) {
    // The dialog hands the click on through the main looper.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static String text(AlertDialog dialog, int id) {
    // Looks the view up inside the dialog, e.g. android.R.id.message for its message text.
    return ((TextView) dialog.findViewById(id)).getText().toString();
  }

  @Test
  public void grantedStorageCallsBackAtOnce() {
    // Both permissions are granted up front, so the check should report true at once.
    shadowOf(screen.getApplication()).grantPermissions(STORAGE);
    screen.checkPermissions();
    assertEquals(List.of(true), screen.results);
    // No dialog was created at all.
    assertNull(ShadowDialog.getLatestDialog());
  }

  @Test
  public void firstAskExplainsAndRequestsThenReportsTheAnswer() {
    AlertDialog dialog = askAndGetDialog();
    assertEquals(screen.getString(R.string.dialog_message_storage_permission), text(dialog, android.R.id.message));
    assertEquals(screen.getString(R.string.dialog_button_ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    press(dialog);

    ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
    // 1003 is the request code the screen answers to, as the calls below show.
    assertEquals(1003, request.requestCode);
    assertArrayEquals(STORAGE, request.requestedPermissions);

    // Another request code is not ours; a denial is reported as not granted.
    screen.onRequestPermissionsResult(1, STORAGE, DENIED);
    screen.onRequestPermissionsResult(1003, STORAGE, DENIED);
    shadowOf(screen.getApplication()).grantPermissions(STORAGE);
    screen.onRequestPermissionsResult(1003, STORAGE, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    // Only the two 1003 answers were reported, the denial as false and the grant as true; the code
    // 1 call added nothing.
    assertEquals(List.of(false, true), screen.results);
  }

  @Test
  public void deniedForGoodSendsToTheAppSettings() {
    // Denied once while the system still offered an explanation: the set is marked as asked.
    for (String permission : STORAGE) {
      // Rationale true for both permissions sets up the first denial, the one the system could
      // still explain.
      shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
    }
    screen.onRequestPermissionsResult(1003, STORAGE, DENIED);
    // Then "don't ask again": no explanation any more, so only the settings page can help.
    for (String permission : STORAGE) {
      shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
    }

    // With the set marked as asked and no rationale offered now, the check picks the settings
    // dialog instead of the explanation.
    AlertDialog dialog = askAndGetDialog();
    assertEquals(screen.getString(R.string.dialog_message__permission), text(dialog, android.R.id.message));
    assertEquals(screen.getString(R.string.dialog_button_settings), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    press(dialog);

    Intent settings = shadowOf(screen).getNextStartedActivity();
    assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
    // The settings page is opened for this package through a package: URI.
    assertEquals("package:" + screen.getPackageName(), settings.getDataString());
    // The only result is the false from the earlier denial; opening settings reports nothing.
    assertEquals(List.of(false), screen.results);
  }
}
