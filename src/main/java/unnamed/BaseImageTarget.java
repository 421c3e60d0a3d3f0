package unnamed;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A Glide target for the image loaded from path, with a hook for its download progress.
 */
public abstract class BaseImageTarget<Z> extends SimpleTarget<Z> {

    protected final String path;

    public BaseImageTarget(String path) {
        this.path = path;
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
    }

    /**
     * The part of the image downloaded so far, in percent.
     */
    public void onLoadProgress(int progress) {
    }
}
