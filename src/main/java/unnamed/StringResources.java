/*
 * Re-exports the media-picker's string ids from the app's generated R.string class, so picker
 * dialogs, labels and toasts read their texts through these names.
 */
package unnamed;

import com.jalvomex.videoeditor.photos.music.R;

/**
 * The media-picker library's strings (R.string).
 */
public final class StringResources {
    public static final int mp_dialog_button_settings = R.string.mp_dialog_button_settings;
    public static final int mp_dialog_message_grant_settings = R.string.mp_dialog_message_grant_settings;
    public static final int mp_dialog_title_permissions = R.string.mp_dialog_title_permissions;
    public static final int mp_label_done = R.string.mp_label_done;
    public static final int mp_label_pause = R.string.mp_label_pause;
    public static final int mp_label_play = R.string.mp_label_play;
    public static final int mp_max_reached = R.string.mp_max_reached;
    public static final int mp_title_all = R.string.mp_title_all;
}
