/*
 * Exposes the media picker's recycler view layout id as a constant.
 */
package unnamed;

import com.jalvomex.videoeditor.photos.music.R;

public class MediaPickerLayouts {
    public static final int mp_recycler_view = R.layout.mp_recycler_view;
}
