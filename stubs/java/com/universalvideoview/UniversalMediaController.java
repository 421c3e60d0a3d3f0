package com.universalvideoview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for UniversalVideoView's media controller (the library is not served): a bar with a
 * play/pause and a fullscreen button, and an error view (id error_layout, as in the library) shown
 * when the video cannot be played.
 */
public class UniversalMediaController extends FrameLayout {

    private final TextView errorView;
    private final TextView playButton;
    private UniversalVideoView videoView;

    public UniversalMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a play/pause and a fullscreen button are built. The library's controller also shows
        // a seek bar and the playback times.
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(0x80000000);
        playButton = button(context, "Pause");
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
                playButton.setText(videoView.isPlaying() ? "Pause" : "Play");
            }
        });
        TextView fullscreenButton = button(context, "Full screen");
        fullscreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.setFullscreen(!videoView.isFullscreen());
            }
        });
        bar.addView(playButton);
        bar.addView(fullscreenButton);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        errorView = button(context, "Cannot play this video here. Tap to open it in another app.");
        errorView.setGravity(Gravity.CENTER);
        errorView.setBackgroundColor(Color.BLACK);
        errorView.setId(getResources().getIdentifier("error_layout", "id", context.getPackageName()));
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private static TextView button(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setPadding(24, 16, 24, 16);
        return view;
    }

    void setVideoView(UniversalVideoView videoView) {
        this.videoView = videoView;
    }

    void showError(boolean shown) {
        errorView.setVisibility(shown ? VISIBLE : GONE);
    }

    public void setOnErrorViewClick(OnClickListener listener) {
        errorView.setOnClickListener(listener);
    }
}
