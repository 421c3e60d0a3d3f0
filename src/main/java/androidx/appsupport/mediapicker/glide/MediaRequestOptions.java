package androidx.appsupport.mediapicker.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;

import unnamed.BaseRequestOptions;
import unnamed.RequestOptions;

/**
 * Every override only narrows the return type, so option chains stay MediaRequestOptions without
 * casts at call sites. The casts rely on the base methods returning this object or a clone of it,
 * as Glide's option builders do.
 */
public final class MediaRequestOptions extends RequestOptions implements Cloneable {

  /**
   * Object.clone keeps the runtime class, so the copy is still a MediaRequestOptions.
   */
  @Override
  public MediaRequestOptions clone() {
    return (MediaRequestOptions) super.clone();
  }

  @Override
  public MediaRequestOptions i(int argument) {
    return (MediaRequestOptions) super.i(argument);
  }

  @Override
  public MediaRequestOptions j(int argument) {
    return (MediaRequestOptions) super.j(argument);
  }

  @Override
  public MediaRequestOptions k(int argument) {
    return (MediaRequestOptions) super.k(argument);
  }

  /**
   * The argument's settings are copied into this object. The result keeps this type whatever the
   * argument's class is.
   */
  @Override
  public MediaRequestOptions apply(BaseRequestOptions<?> argument) {
    return (MediaRequestOptions) super.apply(argument);
  }

  @Override
  public MediaRequestOptions b() {
    return (MediaRequestOptions) super.b();
  }

  @Override
  public MediaRequestOptions c() {
    return (MediaRequestOptions) super.c();
  }

  @Override
  public MediaRequestOptions decode(Class<?> argument) {
    return (MediaRequestOptions) super.decode(argument);
  }

  @Override
  public MediaRequestOptions f() {
    return (MediaRequestOptions) super.f();
  }

  @Override
  public MediaRequestOptions g(com.bumptech.glide.load.engine.j argument) {
    return (MediaRequestOptions) super.g(argument);
  }

  @Override
  public MediaRequestOptions h(com.bumptech.glide.load.resource.bitmap.m argument) {
    return (MediaRequestOptions) super.h(argument);
  }

  @Override
  public MediaRequestOptions m(com.bumptech.glide.load.b argument) {
    return (MediaRequestOptions) super.m(argument);
  }

  @Override
  public MediaRequestOptions Q() {
    return (MediaRequestOptions) super.Q();
  }

  @Override
  public MediaRequestOptions R() {
    return (MediaRequestOptions) super.R();
  }

  @Override
  public MediaRequestOptions S() {
    return (MediaRequestOptions) super.S();
  }

  @Override
  public MediaRequestOptions T() {
    return (MediaRequestOptions) super.T();
  }

  @Override
  public MediaRequestOptions override(int argument0, int argument1) {
    return (MediaRequestOptions) super.override(argument0, argument1);
  }

  @Override
  public MediaRequestOptions Y(int argument) {
    return (MediaRequestOptions) super.Y(argument);
  }

  @Override
  public MediaRequestOptions priority(Priority argument) {
    return (MediaRequestOptions) super.priority(argument);
  }

  /**
   * The value type Y must match the Option's type, which the generic signature enforces at compile
   * time.
   */
  @Override
  public <Y> MediaRequestOptions set(Option<Y> m, Y y) {
    return (MediaRequestOptions) super.set(m, y);
  }

  @Override
  public MediaRequestOptions signature(Key argument) {
    return (MediaRequestOptions) super.signature(argument);
  }

  @Override
  public MediaRequestOptions g0(float argument) {
    return (MediaRequestOptions) super.g0(argument);
  }

  @Override
  public MediaRequestOptions h0(boolean argument) {
    return (MediaRequestOptions) super.h0(argument);
  }

  @Override
  public MediaRequestOptions i0(Transformation<Bitmap> argument) {
    return (MediaRequestOptions) super.i0(argument);
  }

  @Override
  public MediaRequestOptions n0(boolean argument) {
    return (MediaRequestOptions) super.n0(argument);
  }
}
