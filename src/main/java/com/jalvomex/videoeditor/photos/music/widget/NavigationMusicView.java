/*
 * Manages a vertical list of up to maxCount (5) user-added audio files plus an optional theme
 * sound, and owns one AudioPlayer for previewing. addMusic appends a file with its duration read
 * by MediaMetadataRetriever and keeps the "[n/5]" badge and the empty hint in step. Each row's
 * close button does the reverse and reports the remaining count. Tapping a row sums the durations
 * of the rows before it to report where that segment starts. Playback state is held in
 * themeMediaPath and soundPath: setThemeSound and playSound each start the player and set one of
 * the two paths, and getCurrentMediaPath prefers the theme path while its file exists.
 */
package com.jalvomex.videoeditor.photos.music.widget;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appsupport.mediapicker.activity.AudioPlayer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvomex.videoeditor.photos.music.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.MusicItem;
import unnamed.ParseUtils;

public class NavigationMusicView extends LinearLayout implements View.OnClickListener {
    /**
     * Backs MusicAdapter; getMusicList returns this same list rather than a copy.
     */
    private ArrayList<MusicItem> musicList;
    private RecyclerView recyclerView;
    private MusicAdapter adapter;
    private TextView hintText;
    private TextView badgeText;
    private View themeSoundLayout;

    private TextView musicTitleText;
    /**
     * Created in the instance initializer, which runs before any constructor body, so initView and
     * every method can use it.
     */
    private final AudioPlayer mediaPlayer;
    /**
     * The last user sound started by playSound, cleared by stopAndClear.
     */
    private String soundPath;
    private String themeMediaPath; // Nhạc đính kèm theo chủ đề
    /**
     * The cap checked by addMusic and dispatchAddMusicClick and shown as the badge denominator.
     */
    private int maxCount = 5;
    private OnNavigationMusicListener navigationListener;
    private View addMusicLayout;

    public interface OnNavigationMusicListener {
        void onCloseClicked();

        /**
         * Chuyển đến vị trí nhạc được chọn
         *
         * @param startSecond giây bắt đầu
         * @param position    vị trí đoạn nhạc được chọn
         */
        void onMusicSegmentSelected(int startSecond, int position);

        /**
         * Đoạn nhạc đã bị xoá
         *
         * @param remainingCount số lượng đoạn nhạc còn lại
         */
        void onMusicRemoved(int remainingCount);
    }

    public NavigationMusicView(Context context) {
        this(context, null);
    }

    {
        mediaPlayer = new AudioPlayer();
    }

    /**
     * A null path gives false without touching the file system.
     */
    private boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    private void initView(Context context) {
        LinearLayout.inflate(context, R.layout.navigation_music_view, this);
        this.musicList = new ArrayList<>();
        this.recyclerView = findViewById(R.id.recycler_view);
        this.hintText = findViewById(R.id.text_hint);
        this.badgeText = findViewById(R.id.text_badge);
        this.addMusicLayout = findViewById(R.id.layout_add_music);
        this.themeSoundLayout = findViewById(R.id.layout_theme_sound);
        this.musicTitleText = findViewById(R.id.music_title);
        findViewById(R.id.image_close).setOnClickListener(this);
        // The badge starts at "[0/5]" and is rewritten on every add and remove.
        badgeText.setText("[0/" + maxCount + "]");
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MusicAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Forwards the tap only while below the cap, so with 5 files listed the add button does
     * nothing.
     */
    private void dispatchAddMusicClick(View.OnClickListener listener, View v) {
        if (musicList.size() < maxCount && listener != null) {
            listener.onClick(v);
        }
    }

    /**
     * A missing file or a full list is ignored silently.
     */
    public void addMusic(String path) {
        if (!fileExists(path)) {
            return;
        }
        // ArrayList.add returns true here, so the size cap alone decides. The duration is read
        // synchronously before the row is appended.
        if (this.musicList.size() < this.maxCount &&
                this.musicList.add(new MusicItem(path, getMediaDuration(path)))) {
            // notifyItemInserted and smoothScrollToPosition receive the index of the appended row, e.g. 2 for the third file.
            int length = this.musicList.size();
            this.adapter.notifyItemInserted(length - 1);
            // Hides the empty hint once the first row exists.
            if (length > 0 && this.hintText.getVisibility() == View.VISIBLE) {
                this.hintText.setVisibility(View.GONE);
            }
            // Example: after the third file the badge reads "[3/5]".
            this.badgeText.setText("[" + length + "/" + maxCount + "]");
            this.recyclerView.smoothScrollToPosition(length - 1);
        }
    }

    /**
     * Lấy đường dẫn nhạc đang được đính kèm. Nếu có nhạc chủ đề thì trả về đường dẫn nhạc chủ đề,
     * nếu không có thì trả về đường dẫn của nhạc tự thêm
     */
    @Nullable
    public String getCurrentMediaPath() {
        // A stored path whose file has since disappeared is skipped in favour of the other path,
        // or null.
        return fileExists(themeMediaPath) ? themeMediaPath :
                fileExists(soundPath) ? soundPath :
                        null;
    }

    /**
     * Returns 0 when no theme path is set or its file is missing.
     */
    public int getDurationThemeMedia() {
        return getMediaDuration(themeMediaPath);
    }

    public ArrayList<MusicItem> getMusicList() {
        return this.musicList;
    }

    @Nullable
    public String getThemeMediaPath() {
        return themeMediaPath;
    }

    public boolean hasThemeSound() {
        return fileExists(themeMediaPath);
    }

    /**
     * The duration is in milliseconds, as METADATA_KEY_DURATION reports it. A missing file,
     * unparseable metadata or any thrown error all give 0.
     */
    public int getMediaDuration(String path) {
        MediaMetadataRetriever retriever = null;
        int duration;
        try {
            if (!fileExists(path)) return 0;
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            duration = ParseUtils.parseIntOrDefault(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION), /* defaultValue= */ 0);
        } catch (Throwable ignored) {
            duration = 0;
        } finally {
            // The retriever is released on every path once created, and a failure during release
            // is swallowed so the result still returns.
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Throwable ignored1) {
                }
            }
        }
        return duration;
    }

    public void seekToSecond(int second) {
        // Converts to milliseconds for the player, e.g. 12 becomes 12000.
        mediaPlayer.seekTo(second * 1000);
    }

    /**
     * Empties the list, drops the navigation listener and releases the player. The badge and hint
     * text are left as they are.
     */
    public void reset() {
        if (musicList != null) {
            musicList.clear();
        }
        navigationListener = null;
        mediaPlayer.release();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.image_close) {
            if (navigationListener != null) {
                navigationListener.onCloseClicked();
            }
        }
    }

    public void startMedia() {
        mediaPlayer.start();
    }

    public void pauseMedia() {
        mediaPlayer.pause();
    }

    /**
     * With both paths cleared, getCurrentMediaPath returns null until a new sound is set.
     */
    public void stopAndClear() {
        themeMediaPath = null;
        soundPath = null;
        mediaPlayer.reset();
    }

    /**
     * Only when the theme row was showing does this hide it and fall back to soundPath. playSound
     * resets the player if that path is null or missing.
     */
    public void removeThemeSound() {
        themeMediaPath = null;
        if (this.themeSoundLayout.getVisibility() != View.GONE) {
            this.themeSoundLayout.setVisibility(View.GONE);
            playSound(soundPath);
        }
    }

    public void setErrorListener(MediaPlayer.OnErrorListener onErrorListener) {
        mediaPlayer.setErrorListener(onErrorListener);
    }

    public void setOnAddMusicListener(View.OnClickListener listener) {
        // Wraps the caller's listener in the cap check and attaches the press effect to the
        // add-music row.
        ViewPressEffect.attachPressEffect(addMusicLayout, (v) -> dispatchAddMusicClick(listener, v));
    }

    public void setOnNavigationMusicListener(OnNavigationMusicListener listener) {
        this.navigationListener = listener;
    }

    public void setPreparedListener(MediaPlayer.OnPreparedListener onPreparedListener) {
        mediaPlayer.setPreparedListener(onPreparedListener);
    }

    public void setThemeMediaPath(String path) {
        this.themeMediaPath = path;
    }

    /**
     * On success, the user sound takes over from the theme: the theme path is cleared, soundPath
     * is remembered and the theme row is hidden. If prepareAndPlay throws, the exception is
     * swallowed and both paths keep their old values.
     */
    public void playSound(String path) {
        try {
            if (fileExists(path)) {
                mediaPlayer.prepareAndPlay(path, /* looping= */ false, /* async= */ true);
                this.themeMediaPath = null;
                this.soundPath = path;
                this.themeSoundLayout.setVisibility(View.GONE);
            } else {
                mediaPlayer.reset();
            }
        } catch (Throwable throwable) {
        }

    }

    /**
     * Unlike playSound, this keeps soundPath, so removeThemeSound can later resume the user's
     * sound. The row title is always the fixed text "Music.mp3".
     */
    public void setThemeSound(String path) {
        try {
            if (fileExists(path)) {
                mediaPlayer.prepareAndPlay(path, /* looping= */ false, /* async= */ true);
                this.themeMediaPath = path;
                this.musicTitleText.setText("Music.mp3");
                this.themeSoundLayout.setVisibility(VISIBLE);
            } else {
                mediaPlayer.reset();
            }
        } catch (Throwable throwable) {
        }
    }


    private class MusicAdapter extends RecyclerView.Adapter<MusicViewHolder> {

        @Override
        public void onBindViewHolder(@NonNull final MusicViewHolder holder, int position) {
            final MusicItem musicItem = musicList.get(position);
            final String path = musicItem.getPath();
            final File file = new File(path);
            final String fileName = file.getName();
            // Only the file name is shown, e.g. "/x/y/song.mp3" shows "song.mp3".
            holder.musicTitle.setText(fileName);
            holder.closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read from holder.getAdapterPosition() at click time and range-checked;
                    // negative or out-of-range values do nothing.
                    final int pos = holder.getAdapterPosition();
                    if (pos < 0 || pos >= musicList.size()) {
                        return;
                    }
                    // The row is removed from the list before the adapter is notified, and the
                    // badge, hint and listener all see the new size. Playback is not touched.
                    musicList.remove(pos);
                    int size = musicList.size();
                    badgeText.setText("[" + size + "/" + maxCount + "]");
                    hintText.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
                    adapter.notifyItemRemoved(pos);
                    if (navigationListener != null) {
                        navigationListener.onMusicRemoved(size);
                    }
                }
            });

            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (navigationListener != null) {
                        int current = holder.getAdapterPosition();
                        int startMs = 0;
                        // A holder no longer in the adapter gives -1, which skips the sum and
                        // reports start 0 with position -1.
                        if (current > 0) {
                            for (int i = 0; i < current; ++i) {
                                int duration = 0;
                                // The bounds check makes a row index past the current list count
                                // as 0 ms.
                                MusicItem earlierItem = i < musicList.size() ? musicList.get(i) : null;
                                if (earlierItem != null) {
                                    duration = earlierItem.getDuration();
                                }
                                startMs += duration;
                            }
                        }
                        // Integer division truncates, e.g. earlier rows of 30000 and 45500 ms give
                        // 75500 ms, reported as 75 seconds.
                        navigationListener.onMusicSegmentSelected(startMs / 1000, holder.getAdapterPosition());
                    }
                }
            });
        }

        @NonNull
        @Override
        public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new MusicViewHolder(LayoutInflater.from(getContext()) //
                    .inflate(R.layout.navigation_music_item, parent, /* attachToRoot= */ false));
        }

        @Override
        public int getItemCount() {
            return musicList.size();
        }
    }

    private static class MusicViewHolder extends RecyclerView.ViewHolder {
        private TextView musicTitle;
        private ImageView closeButton;

        MusicViewHolder(@NonNull View itemView) {
            super(itemView);
            musicTitle = itemView.findViewById(R.id.music_title);
            closeButton = itemView.findViewById(R.id.image_close);
        }
    }

    public NavigationMusicView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, which runs initView.
     */
    public NavigationMusicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public NavigationMusicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }
}
