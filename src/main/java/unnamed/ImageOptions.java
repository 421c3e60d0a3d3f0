package unnamed;

import com.bumptech.glide.load.resource.bitmap.BitmapTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The app's Glide options: request options for apply(...) and a transition for transition(...).
 */
public class ImageOptions {

    public static RequestOptions placeholder(int resId) {
        return RequestOptions.placeholderOf(resId);
    }

    /**
     * Glide's own defaults: the image at the size asked for, cached.
     */
    public static RequestOptions defaultOptions() {
        return new RequestOptions();
    }

    public static BitmapTransitionOptions defaultTransition() {
        return BitmapTransitionOptions.withCrossFade();
    }

    private static RequestOptions thumbnailOptions;
    private static RequestOptions displayOptions;

    /**
     * For a photo decoded once to a bitmap and written to a file: kept out of the memory cache.
     */
    public static synchronized RequestOptions thumbnailOptions() {
        if (thumbnailOptions == null) {
            thumbnailOptions = RequestOptions.skipMemoryCacheOf(true).fitCenter();
        }
        return thumbnailOptions;
    }

    /**
     * For the full-frame filter and theme overlays: the image fills the square frame.
     */
    public static synchronized RequestOptions displayOptions() {
        if (displayOptions == null) {
            displayOptions = RequestOptions.centerCropTransform();
        }
        return displayOptions;
    }

    /**
     * Drops the options kept above; the next call makes them again.
     */
    public static synchronized void clearCache() {
        thumbnailOptions = null;
        displayOptions = null;
    }
}
