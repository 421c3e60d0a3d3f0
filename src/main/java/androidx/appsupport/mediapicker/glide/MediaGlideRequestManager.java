/*
 * RequestManager that hands out MediaGlideRequest builders and makes its default options
 * MediaRequestOptions. as() builds every request type. asDrawable and asBitmap in RequestManager
 * route through it, which is what lets their results be cast here.
 */
package androidx.appsupport.mediapicker.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class MediaGlideRequestManager extends RequestManager {

  public MediaGlideRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  // Wraps foreign request options so that requests always carry MediaRequestOptions
  @Override
  protected void setRequestOptions(RequestOptions options) {
    if (options instanceof MediaRequestOptions) {
      super.setRequestOptions(options);
    } else {
      // apply copies the options explicitly set on the incoming object onto a fresh
      // MediaRequestOptions.
      super.setRequestOptions(new MediaRequestOptions().apply(options));
    }
  }

  @Override
  public MediaGlideRequest<Drawable> asDrawable() {
    return (MediaGlideRequest<Drawable>) super.asDrawable();
  }

  @Override
  public <ResourceType> MediaGlideRequest<ResourceType> as(
      Class<ResourceType> resourceClass) {
    return new MediaGlideRequest<>(glide, this, resourceClass, context);
  }

  @Override
  public MediaGlideRequest<Bitmap> asBitmap() {
    return (MediaGlideRequest<Bitmap>) super.asBitmap();
  }

  public MediaGlideRequest<Drawable> loadPath(String string) {
    // Goes through RequestManager.load(String), which starts from asDrawable, so the builder it
    // returns is a MediaGlideRequest.
    return (MediaGlideRequest<Drawable>) super.load(string);
  }
}
