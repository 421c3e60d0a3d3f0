package com.jalvomex.videoeditor.photos.music;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Starts the program in its host as a person would: the activity of the manifest's launcher
 * intent, or, while there is none, the application. Prints the screen it reaches (README).
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

  @Test
  public void startsFromTheLauncher() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(app.getPackageName());
    List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
    if (found.isEmpty()) {
      System.out.println("Reached: application " + app.getClass().getName());
      return;
    }
    String name = found.get(0).activityInfo.name;
    launcher.setClassName(app, name);
    Activity screen = Robolectric.buildActivity(
        Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
    assertNotNull(screen);
    System.out.println("Reached: " + screen.getClass().getName());
  }
}
