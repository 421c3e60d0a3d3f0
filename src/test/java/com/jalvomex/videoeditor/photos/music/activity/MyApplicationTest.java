/*
 * Checks that Robolectric starts the app as MyApplication, and that the Glide hook installed at
 * start stays: after a later hook answering false is set, a fresh MediaGlideModule still reports
 * manifest parsing enabled.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.appsupport.mediapicker.glide.GlideHook;
import androidx.appsupport.mediapicker.glide.MediaGlideModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

  @Test
  public void startSetsTheGlideHookThatALaterOneDoesNotReplace() {
    Application app = RuntimeEnvironment.getApplication();
    assertTrue(app instanceof MyApplication);

    // The first hook wins: the one set at start keeps answering, a later one is ignored.
    MediaGlideModule.setHook(new GlideHook() {
      @Override
      public boolean isManifestParsingEnabled() {
        return false;
      }
    });
    // The assertion holds only if the hook from start answers true.
    assertTrue(new MediaGlideModule().isManifestParsingEnabled());
  }
}
