/*
 * Logs each path passed in the launching intent's "output" extra at verbose level. It offers one
 * button, button2, which leaves through PickerLauncher.finishWithDefaultResult.
 */
package androidx.appsupport.mediapicker.demo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appsupport.mediapicker.activity.PickerLauncher;

import java.util.ArrayList;

import unnamed.ResourceIdsMp;
import unnamed.ResourceLayoutsMp;

public class SingleResultActivity extends AppCompatActivity {

  /**
   * Null until onCreate reads the intent; afterwards only logPaths reads it.
   */
  private ArrayList<String> selectedPaths;
  private final View.OnClickListener openPickerListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      openPicker();
    }
  };

  private void openPicker() {
    PickerLauncher.finishWithDefaultResult(this);
  }

  private void logPaths() {
    if (selectedPaths != null && !selectedPaths.isEmpty()) {
      for (String path : selectedPaths) {
        Log.v("SingleResult@jdoe", path);
      }
    }
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceLayoutsMp.mp_activity_example_single);

    findViewById(ResourceIdsMp.button2).setOnClickListener(openPickerListener);
    Intent intent = getIntent();
    // A missing intent or a missing extra leaves selectedPaths null, and logPaths then logs
    // nothing.
    selectedPaths = intent != null
        ? intent.getStringArrayListExtra("output")
        : null;
    logPaths();
  }
}
