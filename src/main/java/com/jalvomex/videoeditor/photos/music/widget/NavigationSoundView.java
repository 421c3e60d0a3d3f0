/*
 * Offers an add-sound button and a row for a chosen sound. Initially only the button is visible,
 * and its tap is forwarded to the listener set by setOnItemAddSoundListener. The delete button
 * clears the stored path, swaps the row back for the button and releases the MediaPlayer.
 */
package com.jalvomex.videoeditor.photos.music.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvomex.videoeditor.photos.music.R;

import java.io.File;

@Deprecated
public class NavigationSoundView extends LinearLayout implements View.OnClickListener {
    private int mediaDuration;
    private TextView addSoundButton;
    private View soundLayout;
    private TextView soundTitle;
    private String soundPath;
    private MediaPlayer mediaPlayer;
    private View.OnClickListener addSoundListener;

    public NavigationSoundView(Context context) {
        this(context, null);
    }

    private void initView(Context context) {
        LinearLayout.inflate(context, R.layout.navigation_sound_view, this);
        this.addSoundButton = findViewById(R.id.btn_add_sound);
        this.soundLayout = findViewById(R.id.layout_sound);
        this.soundTitle = findViewById(R.id.sound_title);

        this.addSoundButton.setVisibility(VISIBLE);
        this.soundLayout.setVisibility(GONE);
        // The add button gets the press effect with this view as its click handler, so onClick
        // dispatches both buttons by view id.
        ViewPressEffect.attachPressEffect(this.addSoundButton, this);
        findViewById(R.id.btn_delete_sound).setOnClickListener(this);
    }

    /**
     * Resets before releasing, skips a null player and swallows any exception so the delete tap
     * always completes.
     */
    private void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
        } catch (Exception e) {
        }
    }

    public int getMediaDuration() {
        return mediaDuration;
    }

    /**
     * Returns null when no path is stored or its file no longer exists.
     */
    public File getSoundPath() {
        return soundPath != null ?
                new File(soundPath).exists() ?
                        new File(soundPath) : null
                : null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_add_sound) {
            if (addSoundListener != null) {
                addSoundListener.onClick(v);
            }
        } else if (id == R.id.btn_delete_sound) {
            // Clears the path first, so getSoundPath returns null even if releasing the player
            // fails.
            soundPath = null;
            addSoundButton.setVisibility(View.VISIBLE);
            soundLayout.setVisibility(View.GONE);
            releasePlayer();
        }
    }

    public void setOnItemAddSoundListener(View.OnClickListener onItemAddSoundListener) {
        this.addSoundListener = onItemAddSoundListener;
    }

    public NavigationSoundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, which runs initView.
     */
    public NavigationSoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NavigationSoundView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
}
