/*
 * Demo screen whose three buttons each set up a PickerLauncher builder and start a picker. button1
 * starts an image picker for a result. button2 starts a video picker that is given two result
 * activities, and button3 starts an audio picker that opens MultiResultActivity. Only the image
 * picker answers here, through onActivityResult with request code 1001, where each path in the
 * "output" string list is logged. The listeners are fields bound in onCreate, so the layout must
 * hold button1, button2 and button3.
 */
package androidx.appsupport.mediapicker.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appsupport.mediapicker.activity.PickerLauncher;

import java.util.ArrayList;

import unnamed.ResourceIdsMp;
import unnamed.ResourceLayoutsMp;

public class ExampleActivity extends AppCompatActivity {

  private final View.OnClickListener onPickClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      startPickerForResult();
    }
  };
  private final View.OnClickListener onResultsClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      openResultActivities();
    }
  };
  private final View.OnClickListener onMultiClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      openMultiResultActivity();
    }
  };

  private void openMultiResultActivity() {
    new PickerLauncher.AudioPickerBuilder()
        .setMaxCount(10)
        .setFinishActivity(false)
        .setShowMultiSelected(true)
        .setSelectedItems(null)
        .start(this, MultiResultActivity.class);
  }

  /**
   * Request code 1001 must match the check in onActivityResult; a result under any other code is
   * ignored there.
   */
  private void startPickerForResult() {
    new PickerLauncher.ImagePickerBuilder()
        .setColumnCount(4)
        .setMaxCount(1)
        .setShowCamera(true)
        .setFinishActivity(false)
        .setShowMultiSelected(false)
        .setSelectedItems(null)
        .startForResult(this, 1001);
  }

  private void openResultActivities() {
    new PickerLauncher.VideoPickerBuilder()
        .setColumnCount(3)
        .setMaxCount(6)
        .setFinishActivity(false)
        .startWithClasses(this, SingleResultActivity.class, MultiResultActivity.class);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Both checks are needed: a cancelled picker or a result for another request code falls
    // through without reading data.
    if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
      // data can be null even on RESULT_OK, and the extra can be absent; both leave selected null,
      // so nothing is logged.
      ArrayList<String> selected = data != null
          ? data.getStringArrayListExtra("output") : null;
      if (selected != null && !selected.isEmpty()) {
        for (String path : selected) {
          Log.v("ExampleActivity@jdoe", path);
        }
      }
    }
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceLayoutsMp.mp_activity_example);

    findViewById(ResourceIdsMp.button1).setOnClickListener(onPickClickListener);
    findViewById(ResourceIdsMp.button2).setOnClickListener(onResultsClickListener);
    findViewById(ResourceIdsMp.button3).setOnClickListener(onMultiClickListener);
  }
}
