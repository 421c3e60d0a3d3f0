/*
 * Re-exports the media-picker's view ids from the app's generated R.id class under the same names.
 * Picker layouts and code look views up through these fields, so a view id renamed in a layout
 * must be renamed here too or this class stops compiling.
 */
package unnamed;

import com.jalvomex.videoeditor.photos.music.R;

/**
 * The media-picker library's view ids (R.id).
 */
public final class ResourceIdsMp {
    /**
     * The three buttonN ids have no mp_ prefix, so any layout in the app that declares the same id
     * name gets this same id value.
     */
    public static final int button1 = R.id.button1;
    public static final int button2 = R.id.button2;
    public static final int button3 = R.id.button3;
    public static final int mp_ad_container = R.id.mp_ad_container;
    public static final int mp_album_spinner = R.id.mp_album_spinner;
    public static final int mp_back = R.id.mp_back;
    public static final int mp_browse = R.id.mp_browse;
    public static final int mp_camera = R.id.mp_camera;
    public static final int mp_check = R.id.mp_check;
    public static final int mp_done = R.id.mp_done;
    public static final int mp_empty = R.id.mp_empty;
    public static final int mp_name = R.id.mp_name;
    public static final int mp_play = R.id.mp_play;
    public static final int mp_recycler_gridView = R.id.mp_recycler_gridView;
    public static final int mp_recycler_listView = R.id.mp_recycler_listView;
    public static final int mp_thumb = R.id.mp_thumb;
    public static final int mp_title = R.id.mp_title;
    public static final int mp_view_pager = R.id.mp_view_pager;
}
