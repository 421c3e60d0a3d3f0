/*
 * Exposes the media picker's progress bar and retry button view ids as constants.
 */
package unnamed;

import com.jalvomex.videoeditor.photos.music.R;

public class MediaPickerIds {
    public static final int mp_progress_bar = R.id.mp_progress_bar;
    public static final int mp_button_retry = R.id.mp_button_retry;
}
