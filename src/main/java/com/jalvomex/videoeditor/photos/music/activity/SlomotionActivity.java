/*
 * Slow-motion and speed-up variant of the cut screen. A spinner picks one of seven speeds.
 * Selecting one changes the player's playback rate live and stores it. The stored speed then
 * decides which export command is built and how long the result is reported to be.
 */
package com.jalvomex.videoeditor.photos.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.exoplayer2.PlaybackParameters;
import com.jalvomex.videoeditor.photos.music.R;

import java.util.Arrays;
import java.util.List;

import unnamed.AudioTrimmer;
import unnamed.TrimRange;
import unnamed.VideoCommand;

public class SlomotionActivity extends CutVideoActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Index-aligned with the spinner labels built in onCreate. Index 3 is normal speed.
     */
    private final List<Float> speedOptions = Arrays.asList(0.25f, 0.50f, 0.75f, 1.00f, 1.25f, 1.75f, 2.00f);
    private float speed = 1.00f;

    @Override
    protected VideoCommand buildCutCommand(String outPath) {
        // Returns null at normal speed, so no speed command is produced when nothing changes.
        // Otherwise the command includes the audio track only if the input has one.
        VideoCommand cmd = null;
        if (this.speed != 1.00f) {
            TrimRange range = new TrimRange(this.trimState.getStartMs(), this.trimState.getEndMs());
            cmd = this.trimState.hasAudio() ? AudioTrimmer.buildSpeedCommandWithAudio(this.trimState.getInputPath(), range, this.speed, outPath)
                    : AudioTrimmer.buildSpeedCommand(this.trimState.getInputPath(), range, this.speed, outPath);
        }
        return cmd;
    }

    @Override
    protected long getSelectedDurationMs() {
        // Output length scales by 1/speed. For example, a 10000 ms clip at 0.25 gives 40000 ms,
        // and at 2.00 gives 5000 ms.
        return (long) (this.trimState.getDurationMs() * (1 / this.speed));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.child_slomotion_view).setVisibility(View.VISIBLE);
        List<String> speedNameList = Arrays.asList("0.25x", "0.5x", "0.75x", getString(R.string.text_speed_up_normal), "1.25x", "1.75x", "2.0x");
        ArrayAdapter<String> speedNameAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item_normal, speedNameList);
        Spinner spinner = findViewById(R.id.spinner);
        spinner.setAdapter(speedNameAdapter);
        // Preselects index 3, matching the speed field's starting value of 1.00.
        spinner.setSelection(3);
        spinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int selected, long id) {
        // The bounds check guards against positions outside the seven options. The stored speed
        // only changes while a player exists, so a selection made with no player is not recorded.
        if (selected >= 0 && selected < this.speedOptions.size()) {
            if(player != null) {
                speed = speedOptions.get(selected);
                player.setPlaybackParameters(new PlaybackParameters(speed));
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
