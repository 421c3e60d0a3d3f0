/*
 * Re-exports the media-picker's layout ids from the app's generated R.layout class, so picker
 * screens and list items are inflated through these names. A layout removed from resources breaks
 * compilation here first.
 */
package unnamed;

import com.jalvomex.videoeditor.photos.music.R;

/**
 * The media-picker library's layouts (R.layout).
 */
public final class ResourceLayoutsMp {
    public static final int mp_activity_audio_picker = R.layout.mp_activity_audio_picker;
    public static final int mp_activity_example = R.layout.mp_activity_example;
    public static final int mp_activity_example_multi = R.layout.mp_activity_example_multi;
    public static final int mp_activity_example_single = R.layout.mp_activity_example_single;
    public static final int mp_activity_media_picker = R.layout.mp_activity_media_picker;
    public static final int mp_activity_option_picker = R.layout.mp_activity_option_picker;
    public static final int mp_item_file = R.layout.mp_item_file;
    public static final int mp_item_media = R.layout.mp_item_media;
}
