/*
 * Opens SettingActivity under Robolectric and clicks its rows and dialogs, checking the intents
 * they start, the version texts and when the screen finishes. Clicks run synchronously, so a
 * started activity can be read straight after one. Dialogs and deferred finishing need the main
 * looper idled first.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.WeakAlertDialog;

import com.jalvomex.videoeditor.photos.music.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
  /**
   * This is the store page that the vote and update rows and the rate dialog's Rate button must
   * open.
   */
  private static final String STORE = "market://details?id=com.jalvomex.videoeditor.photos.music";
  private SettingActivity activity;

  @Before
  public void open() {
    // Each test gets a fresh activity that setup has created, started and resumed, so intents and
    // dialogs do not carry over between tests.
    activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
  }

  /**
   * Clicks the view with that id and returns the next activity started since the last read, or
   * null when there is none.
   */
  private Intent click(int id) {
    activity.findViewById(id).performClick();
    return shadowOf(activity).getNextStartedActivity();
  }

  /**
   * Idles the main looper first, so a dialog whose show was posted is registered before the latest
   * one is fetched.
   */
  private static Dialog latestDialog() {
    shadowOf(Looper.getMainLooper()).idle();
    return ShadowDialog.getLatestDialog();
  }

  @Test
  public void rowsFireTheirIntents() {
    // The version row carries a V- prefix, while the about dialog and the mail subject use the
    // bare 1.4.0.
    assertEquals("V-1.4.0", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());

    assertEquals(STORE, click(R.id.ll_vote_app).getDataString());
    assertEquals(STORE, click(R.id.ll_update_app).getDataString());
    // The more-apps row searches by publisher, and only the start of its link is checked.
    assertTrue(click(R.id.ll_more_app).getDataString().startsWith("market://search?q=pub:"));

    Intent privacy = click(R.id.ll_privacy);
    assertEquals(Intent.ACTION_VIEW, privacy.getAction());
    assertEquals(activity.getString(R.string.text_publisher_policy), privacy.getDataString());
    // The privacy page must open in a new task.
    assertTrue((privacy.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

    // The mail app opens with the address as recipient and the app and version in the subject.
    Intent mail = click(R.id.ll_feedback);
    // The intent names one mail app package explicitly.
    assertEquals("com.google.android.gm", mail.getComponent().getPackageName());
    assertEquals("mailto:" + activity.getString(R.string.text_publisher_mail), mail.getDataString());
    // Only the subject's start is fixed, and whatever follows the opening bracket is not checked.
    assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(activity.getString(R.string.app_name) + "(1.4.0): ["));
  }

  @Test
  public void aboutDialogShowsTheVersionAndSendsFeedback() {
    activity.findViewById(R.id.ll_information).performClick();
    Dialog dialog = latestDialog();
    // The about box must be a WeakAlertDialog that is already showing.
    assertTrue(dialog instanceof WeakAlertDialog && dialog.isShowing());
    assertEquals("1.4.0", ((TextView) dialog.findViewById(R.id.app_version)).getText().toString());

    dialog.findViewById(R.id.btnFeedback).performClick();
    // The dialog's feedback button starts an intent for the same mail package as the feedback row.
    assertEquals("com.google.android.gm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
  }

  @Test
  public void backLeavesOnceTheInterstitialStepIsOver() {
    // Back does not finish synchronously. The finish only happens once the main looper runs its
    // posted work.
    activity.onBackPressed();
    assertFalse(activity.isFinishing());
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void rateDialogButtonsDoWhatTheySay() {
    // No exit dialog is ready, so an exit request shows the rate dialog, whose "Later" leaves.
    activity.onExitRequested();
    Dialog dialog = latestDialog();
    dialog.findViewById(R.id.btn_later).performClick();
    assertFalse(dialog.isShowing());
    assertTrue(activity.isFinishing());

    // A second activity is used because the first one is finishing. With showRateDialog(false),
    // Later only closes the dialog, without finishing the activity or starting anything.
    SettingActivity other = Robolectric.buildActivity(SettingActivity.class).setup().get();
    other.showRateDialog(false);
    dialog = latestDialog();
    dialog.findViewById(R.id.btn_later).performClick();
    assertFalse(other.isFinishing());
    assertNull(shadowOf(other).getNextStartedActivity());

    other.showRateDialog(false);
    dialog = latestDialog();
    // Rate closes the dialog and opens the store page, still without finishing the activity.
    dialog.findViewById(R.id.btn_rate).performClick();
    assertFalse(dialog.isShowing());
    assertEquals(STORE, shadowOf(other).getNextStartedActivity().getDataString());
    assertFalse(other.isFinishing());
  }
}
