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
}
