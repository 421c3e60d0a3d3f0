/*
 * Re-exports four media-picker icon ids from the app's generated R.drawable class, so picker code
 * refers to them through one class instead of the app's R.
 */
package unnamed;

import com.jalvomex.videoeditor.photos.music.R;

/**
 * The media-picker library's icons (R.drawable).
 */
public final class ResourceDrawablesMp {
    public static final int mp_ic_folder_black_24dp = R.drawable.mp_ic_folder_black_24dp;
    public static final int mp_ic_movie_black_24dp = R.drawable.mp_ic_movie_black_24dp;
    public static final int mp_ic_music_note_black_24dp = R.drawable.mp_ic_music_note_black_24dp;
    public static final int mp_ic_photo_size_select_actual_black_24dp = R.drawable.mp_ic_photo_size_select_actual_black_24dp;
}
