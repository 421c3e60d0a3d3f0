/*
 * Follows the launch path as a launcher would. It resolves the package's launcher activity, builds
 * it, and then builds each activity that screen starts, for at most five hops, printing each one.
 * The test passes only if the last screen reached is the main menu.
 */
package com.jalvomex.videoeditor.photos.music;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * Starts the program in its host as a person would: the activity of the manifest's launcher
 * intent, then each screen it hands over to. Prints the screen it reaches (README).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

  @Test
  public void startsFromTheLauncher() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(app.getPackageName());
    // Only the first match is used; an empty result ends the test with an
    // IndexOutOfBoundsException at get(0).
    List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
    intent.setClassName(app, found.get(0).activityInfo.name);
    Activity screen = null;
    // The loop stops when a screen starts nothing, or after 5 hops, so screens that hand back and
    // forth cannot keep the test running.
    for (int hop = 0; intent != null && hop < 5; hop++) {
      screen = Robolectric.buildActivity(
          Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
          .setup().get();
      System.out.println("Screen: " + screen.getClass().getName());
      // Ten seconds of looper time lets delayed handovers, such as a splash timer, post their
      // start.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
      // A null here ends the loop and leaves screen as the last screen built.
      intent = shadowOf(app).getNextStartedActivity();
    }
    System.out.println("Reached: " + screen.getClass().getName());
    assertEquals("ActivityMainMenu", screen.getClass().getSimpleName());
  }
}
