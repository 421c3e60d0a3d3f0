/*
 * Takes a list of paths from the "output" extra of its launching intent, logs them, and offers two
 * ways out. button1 returns the list without its first entry as RESULT_OK under the same "output"
 * key. button2 leaves through PickerLauncher.finishWithDefaultResult.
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

public class MultiResultActivity extends AppCompatActivity {

  private ArrayList<String> selectedPaths;
  private final View.OnClickListener removeFirstListener = new View.OnClickListener() {

    @Override
    public void onClick(View view) {
      // The paths are copied into a new list, so the list read from the intent stays unchanged.
      // ["a", "b", "c"] gives ["b", "c"]. A null or empty input gives an empty list.
      ArrayList<String> results = new ArrayList<>();
      if (selectedPaths != null && !selectedPaths.isEmpty()) {
        results.addAll(selectedPaths);
        results.remove(0);
        results.trimToSize();
      }
      finishWithResult(results);
    }
  };
  private final View.OnClickListener closeListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      openPicker();
    }
  };

  private void finishWithResult(ArrayList<String> results) {
    Intent data = new Intent();
    // The "output" key matches the one that ExampleActivity and onCreate read.
    data.putStringArrayListExtra("output", results);
    setResult(RESULT_OK, data);
    finish();
  }

  private void openPicker() {
    PickerLauncher.finishWithDefaultResult(this);
  }

  private void logPaths() {
    if (selectedPaths != null && !selectedPaths.isEmpty()) {
      for (String path : selectedPaths) {
        Log.v("MultiResult@jdoe", path);
      }
    }
  }

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceLayoutsMp.mp_activity_example_multi);

    findViewById(ResourceIdsMp.button1).setOnClickListener(removeFirstListener);
    findViewById(ResourceIdsMp.button2).setOnClickListener(closeListener);
    Intent intent = getIntent();
    selectedPaths = intent != null
        ? intent.getStringArrayListExtra("output")
        : null;
    logPaths();
  }
}
