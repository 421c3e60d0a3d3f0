package androidx.appsupport.mediapicker.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import unnamed.Lifecycle;
import unnamed.RequestManagerTreeNode;
import unnamed.RequestOptions;

/**
 * Request manager that hands out MediaGlideRequest builders. The casts in MediaGlideProvider
 * depend on Glide creating this class.
 */
public class MediaGlideRequestManager extends RequestManager {

  public MediaGlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  // Wraps foreign request options so that requests always carry MediaRequestOptions
  @Override
  protected void u(RequestOptions options) {
    if (options instanceof MediaRequestOptions) {
      super.u(options);
    } else {
      // apply copies the settings into a fresh MediaRequestOptions, so the caller's object is left
      // unchanged.
      super.u(new MediaRequestOptions().apply(options));
    }
  }

  @Override
  public MediaGlideRequest<Drawable> f() {
    return (MediaGlideRequest<Drawable>) super.f();
  }

  @Override
  public <ResourceType> MediaGlideRequest<ResourceType> as(
      Class<ResourceType> resourceClass) {
    // Builds the subclass directly instead of calling super. The casts in this class hold only for
    // builders created through this method.
    return new MediaGlideRequest<>(e, this, resourceClass, f);
  }

  @Override
  public MediaGlideRequest<Bitmap> d() {
    return (MediaGlideRequest<Bitmap>) super.d();
  }

  /**
   * Gives a name to the String overload of load.
   */
  public MediaGlideRequest<Drawable> loadPath(String string) {
    return (MediaGlideRequest<Drawable>) super.load(string);
  }
}
