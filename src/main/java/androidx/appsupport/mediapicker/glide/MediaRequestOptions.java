/*
 * RequestOptions subclass that narrows each chaining method's return type, so option chains stay
 * typed as MediaRequestOptions. MediaGlideRequestManager wraps other options into this type. Each
 * method delegates to RequestOptions and casts the result back. The cast holds because the parent
 * returns this object or, under auto-clone, a clone, and cloning keeps the runtime class.
 */
package androidx.appsupport.mediapicker.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;


public final class MediaRequestOptions extends RequestOptions implements Cloneable {

  @Override
  public MediaRequestOptions clone() {
    // Returns a copy that can be changed without affecting this instance.
    return (MediaRequestOptions) super.clone();
  }

  @Override
  public MediaRequestOptions encodeQuality(int argument) {
    // Quality from 0 to 100, used when compressing bitmaps written to the cache.
    return (MediaRequestOptions) super.encodeQuality(argument);
  }

  @Override
  public MediaRequestOptions error(int argument) {
    return (MediaRequestOptions) super.error(argument);
  }

  @Override
  public MediaRequestOptions fallback(int argument) {
    return (MediaRequestOptions) super.fallback(argument);
  }

  @Override
  public MediaRequestOptions apply(BaseRequestOptions<?> argument) {
    // Options set explicitly on the argument overwrite the same options here; options it leaves
    // unset keep their current values.
    return (MediaRequestOptions) super.apply(argument);
  }

  @Override
  public MediaRequestOptions autoClone() {
    // After this call, each further change is made on a clone instead of on this object, so shared
    // options are not changed.
    return (MediaRequestOptions) super.autoClone();
  }

  @Override
  public MediaRequestOptions centerCrop() {
    // Unlike optionalCenterCrop, this transformation is required, so a resource type it cannot
    // transform makes the load fail.
    return (MediaRequestOptions) super.centerCrop();
  }

  @Override
  public MediaRequestOptions decode(Class<?> argument) {
    return (MediaRequestOptions) super.decode(argument);
  }

  @Override
  public MediaRequestOptions disallowHardwareConfig() {
    // Keeps decoded bitmaps out of hardware memory, so their pixels stay readable by the app.
    return (MediaRequestOptions) super.disallowHardwareConfig();
  }

  @Override
  public MediaRequestOptions diskCacheStrategy(DiskCacheStrategy argument) {
    return (MediaRequestOptions) super.diskCacheStrategy(argument);
  }

  @Override
  public MediaRequestOptions downsample(DownsampleStrategy argument) {
    return (MediaRequestOptions) super.downsample(argument);
  }

  @Override
  public MediaRequestOptions format(DecodeFormat argument) {
    return (MediaRequestOptions) super.format(argument);
  }

  @Override
  public MediaRequestOptions optionalCenterCrop() {
    return (MediaRequestOptions) super.optionalCenterCrop();
  }

  @Override
  public MediaRequestOptions optionalCenterInside() {
    return (MediaRequestOptions) super.optionalCenterInside();
  }

  @Override
  public MediaRequestOptions optionalCircleCrop() {
    return (MediaRequestOptions) super.optionalCircleCrop();
  }

  @Override
  public MediaRequestOptions optionalFitCenter() {
    return (MediaRequestOptions) super.optionalFitCenter();
  }

  @Override
  public MediaRequestOptions override(int argument0, int argument1) {
    return (MediaRequestOptions) super.override(argument0, argument1);
  }

  @Override
  public MediaRequestOptions placeholder(int argument) {
    return (MediaRequestOptions) super.placeholder(argument);
  }

  @Override
  public MediaRequestOptions priority(Priority argument) {
    return (MediaRequestOptions) super.priority(argument);
  }

  @Override
  public <Y> MediaRequestOptions set(Option<Y> option, Y value) {
    // The value must match the Option's type parameter; a later set for the same option replaces
    // the earlier value.
    return (MediaRequestOptions) super.set(option, value);
  }

  @Override
  public MediaRequestOptions signature(Key argument) {
    return (MediaRequestOptions) super.signature(argument);
  }

  @Override
  public MediaRequestOptions sizeMultiplier(float argument) {
    return (MediaRequestOptions) super.sizeMultiplier(argument);
  }

  @Override
  public MediaRequestOptions skipMemoryCache(boolean argument) {
    // true keeps this load from reading or writing the memory cache; the disk cache is governed
    // separately by diskCacheStrategy.
    return (MediaRequestOptions) super.skipMemoryCache(argument);
  }

  @Override
  public MediaRequestOptions transform(Transformation<Bitmap> argument) {
    return (MediaRequestOptions) super.transform(argument);
  }

  @Override
  public MediaRequestOptions useAnimationPool(boolean argument) {
    return (MediaRequestOptions) super.useAnimationPool(argument);
  }
}
