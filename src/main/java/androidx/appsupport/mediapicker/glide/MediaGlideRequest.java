/*
 * RequestBuilder subclass that narrows the return type of the chaining methods, so a call chain
 * keeps methods such as loadUri and loadFile in reach. Each method calls the RequestBuilder
 * version and casts the result back. The cast holds because those versions return this builder or
 * a clone of it, and cloning keeps the runtime class. MediaGlideRequestManager.as creates the
 * instances.
 */
package androidx.appsupport.mediapicker.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;


public class MediaGlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

  /**
   * Package-private, so code outside this package obtains instances through
   * MediaGlideRequestManager instead of constructing them.
   */
  MediaGlideRequest(Glide glide, RequestManager requestManager,
      Class<TranscodeType> transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  @Override
  public MediaGlideRequest<TranscodeType> clone() {
    // Object cloning copies the runtime class, so the copy is a MediaGlideRequest as well.
    return (MediaGlideRequest<TranscodeType>) super.clone();
  }

  @Override
  public MediaGlideRequest<TranscodeType> addListener(RequestListener<TranscodeType> argument) {
    // Listeners accumulate: each call adds one more and keeps the earlier ones.
    return (MediaGlideRequest<TranscodeType>) super.addListener(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> fitCenter() {
    return (MediaGlideRequest<TranscodeType>) super.fitCenter();
  }

  @Override
  public MediaGlideRequest<TranscodeType> encodeQuality(
      int argument) {
    return (MediaGlideRequest<TranscodeType>) super.encodeQuality(argument);
  }

  /**
   * Not an override: it takes several bitmap transformations and passes the array to the varargs
   * transform of the parent.
   */
  public MediaGlideRequest<TranscodeType> transforms(
      Transformation<Bitmap>... argument0) {
    return (MediaGlideRequest<TranscodeType>) super.transform(argument0);
  }

  @Override
  public MediaGlideRequest<TranscodeType> error(int argument) {
    // The int is a drawable resource id, shown when the load fails.
    return (MediaGlideRequest<TranscodeType>) super.error(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> fallback(int argument) {
    // The int is a drawable resource id, shown when the model is null.
    return (MediaGlideRequest<TranscodeType>) super.fallback(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> decode(Class<?> argument) {
    return (MediaGlideRequest<TranscodeType>) super.decode(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> diskCacheStrategy(DiskCacheStrategy argument) {
    return (MediaGlideRequest<TranscodeType>) super.diskCacheStrategy(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> downsample(DownsampleStrategy argument) {
    return (MediaGlideRequest<TranscodeType>) super.downsample(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> optionalCenterCrop() {
    return (MediaGlideRequest<TranscodeType>) super.optionalCenterCrop();
  }

  @Override
  public MediaGlideRequest<TranscodeType> optionalCenterInside() {
    return (MediaGlideRequest<TranscodeType>) super.optionalCenterInside();
  }

  @Override
  public MediaGlideRequest<TranscodeType> optionalCircleCrop() {
    return (MediaGlideRequest<TranscodeType>) super.optionalCircleCrop();
  }

  @Override
  public MediaGlideRequest<TranscodeType> optionalFitCenter() {
    return (MediaGlideRequest<TranscodeType>) super.optionalFitCenter();
  }

  @Override
  public MediaGlideRequest<TranscodeType> override(int argument0, int argument1) {
    // Width and height in pixels take the place of the target's own size when decoding.
    return (MediaGlideRequest<TranscodeType>) super.override(argument0, argument1);
  }

  @Override
  public MediaGlideRequest<TranscodeType> placeholder(int argument) {
    return (MediaGlideRequest<TranscodeType>) super.placeholder(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> priority(Priority argument) {
    return (MediaGlideRequest<TranscodeType>) super.priority(argument);
  }

  @Override
  public <Y> MediaGlideRequest<TranscodeType> set(Option<Y> option, Y value) {
    // The compiler checks that the value's type matches the Option's type parameter Y.
    return (MediaGlideRequest<TranscodeType>) super.set(option, value);
  }

  @Override
  public MediaGlideRequest<TranscodeType> signature(Key argument) {
    return (MediaGlideRequest<TranscodeType>) super.signature(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> sizeMultiplier(float argument) {
    return (MediaGlideRequest<TranscodeType>) super.sizeMultiplier(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> skipMemoryCache(boolean argument) {
    return (MediaGlideRequest<TranscodeType>) super.skipMemoryCache(argument);
  }

  /**
   * The float is a size multiplier: 0.25 loads a quarter-size thumbnail alongside the full
   * request.
   */
  @Override
  public MediaGlideRequest<TranscodeType> thumbnail(float argument) {
    return (MediaGlideRequest<TranscodeType>) super.thumbnail(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> transform(Transformation<Bitmap> argument) {
    return (MediaGlideRequest<TranscodeType>) super.transform(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> argument) {
    return (MediaGlideRequest<TranscodeType>) super.transition(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> useAnimationPool(boolean argument) {
    return (MediaGlideRequest<TranscodeType>) super.useAnimationPool(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> apply(BaseRequestOptions<?> argument) {
    // Merges the given options into this request's options; options set explicitly on the argument
    // take precedence.
    return (MediaGlideRequest<TranscodeType>) super.apply(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> override(int size) {
    // Uses one value for both width and height, so override(200) equals override(200, 200).
    return (MediaGlideRequest<TranscodeType>) super.override(size);
  }

  public MediaGlideRequest<TranscodeType> loadUri(Uri uri) {
    // Loads from a Uri and casts the result like the other methods, so the chain stays on this
    // class.
    return (MediaGlideRequest<TranscodeType>) super.load(uri);
  }

  public MediaGlideRequest<TranscodeType> loadFile(File file) {
    return (MediaGlideRequest<TranscodeType>) super.load(file);
  }

  /**
   * Accepts any model; the registered loaders, such as the one for MediaCacheKey, decide how it is
   * fetched.
   */
  @Override
  public MediaGlideRequest<TranscodeType> load(Object model) {
    return (MediaGlideRequest<TranscodeType>) super.load(model);
  }

  @Override
  public MediaGlideRequest<TranscodeType> load(String s) {
    return (MediaGlideRequest<TranscodeType>) super.load(s);
  }
}
