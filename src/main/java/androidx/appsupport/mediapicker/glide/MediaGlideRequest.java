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

import java.io.File;

import unnamed.BaseRequestOptions;
import unnamed.RequestListener;

/**
 * RequestBuilder whose overrides only narrow return types, so a chain keeps MediaGlideRequest
 * throughout. The casts rely on the base builder returning itself or a clone.
 */
public class MediaGlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

  /**
   * Instances come from MediaGlideRequestManager.as.
   */
  MediaGlideRequest(Glide glide, RequestManager requestManager,
      Class<TranscodeType> transcodeClass, Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Object.clone keeps the runtime class, so the cast holds for the copy.
   */
  @Override
  public MediaGlideRequest<TranscodeType> clone() {
    return (MediaGlideRequest<TranscodeType>) super.clone();
  }

  @Override
  public MediaGlideRequest<TranscodeType> o0(RequestListener<TranscodeType> argument) {
    return (MediaGlideRequest<TranscodeType>) super.o0(argument);
  }

  /**
   * dontTransition, placeholderResId, transforms and errorResId only rename inherited methods.
   * They add nothing beyond the cast.
   */
  public MediaGlideRequest<TranscodeType> dontTransition() {
    return (MediaGlideRequest<TranscodeType>) super.l();
  }

  public MediaGlideRequest<TranscodeType> placeholderResId(
      int argument) {
    return (MediaGlideRequest<TranscodeType>) super.i(argument);
  }

  /**
   * Because this is a generic varargs method, callers get an unchecked generic-array warning
   * unless they suppress it.
   */
  public MediaGlideRequest<TranscodeType> transforms(
      Transformation<Bitmap>... argument0) {
    return (MediaGlideRequest<TranscodeType>) super.m0(argument0);
  }

  @Override
  public MediaGlideRequest<TranscodeType> j(int argument) {
    return (MediaGlideRequest<TranscodeType>) super.j(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> k(int argument) {
    return (MediaGlideRequest<TranscodeType>) super.k(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> decode(Class<?> argument) {
    return (MediaGlideRequest<TranscodeType>) super.decode(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> g(com.bumptech.glide.load.engine.j argument) {
    return (MediaGlideRequest<TranscodeType>) super.g(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> h(com.bumptech.glide.load.resource.bitmap.m argument) {
    return (MediaGlideRequest<TranscodeType>) super.h(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> Q() {
    return (MediaGlideRequest<TranscodeType>) super.Q();
  }

  @Override
  public MediaGlideRequest<TranscodeType> R() {
    return (MediaGlideRequest<TranscodeType>) super.R();
  }

  @Override
  public MediaGlideRequest<TranscodeType> S() {
    return (MediaGlideRequest<TranscodeType>) super.S();
  }

  @Override
  public MediaGlideRequest<TranscodeType> T() {
    return (MediaGlideRequest<TranscodeType>) super.T();
  }

  @Override
  public MediaGlideRequest<TranscodeType> override(int argument0, int argument1) {
    return (MediaGlideRequest<TranscodeType>) super.override(argument0, argument1);
  }

  @Override
  public MediaGlideRequest<TranscodeType> Y(int argument) {
    return (MediaGlideRequest<TranscodeType>) super.Y(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> priority(Priority argument) {
    return (MediaGlideRequest<TranscodeType>) super.priority(argument);
  }

  @Override
  public <Y> MediaGlideRequest<TranscodeType> set(Option<Y> m, Y y) {
    return (MediaGlideRequest<TranscodeType>) super.set(m, y);
  }

  @Override
  public MediaGlideRequest<TranscodeType> signature(Key argument) {
    return (MediaGlideRequest<TranscodeType>) super.signature(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> g0(float argument) {
    return (MediaGlideRequest<TranscodeType>) super.g0(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> h0(boolean argument) {
    return (MediaGlideRequest<TranscodeType>) super.h0(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> J0(float argument) {
    return (MediaGlideRequest<TranscodeType>) super.J0(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> i0(Transformation<Bitmap> argument) {
    return (MediaGlideRequest<TranscodeType>) super.i0(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> transition(TransitionOptions<?, ? super TranscodeType> argument) {
    return (MediaGlideRequest<TranscodeType>) super.transition(argument);
  }

  @Override
  public MediaGlideRequest<TranscodeType> n0(boolean argument) {
    return (MediaGlideRequest<TranscodeType>) super.n0(argument);
  }

  /**
   * The argument's settings are merged into this builder, and the result keeps this type.
   */
  @Override
  public MediaGlideRequest<TranscodeType> apply(BaseRequestOptions<?> argument) {
    return (MediaGlideRequest<TranscodeType>) super.apply(argument);
  }

  public MediaGlideRequest<TranscodeType> errorResId(int resourceId) {
    return (MediaGlideRequest<TranscodeType>) super.W(resourceId);
  }

  /**
   * loadUri and loadFile fix the overload at compile time, so a Uri or File always reaches its
   * typed load rather than load(Object).
   */
  public MediaGlideRequest<TranscodeType> loadUri(Uri uri) {
    return (MediaGlideRequest<TranscodeType>) super.load(uri);
  }

  public MediaGlideRequest<TranscodeType> loadFile(File file) {
    return (MediaGlideRequest<TranscodeType>) super.load(file);
  }

  /**
   * Java picks overloads by static type, so a String passed as Object lands here, not in
   * load(String).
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
