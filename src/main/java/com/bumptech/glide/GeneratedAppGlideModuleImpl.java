package com.bumptech.glide;

import android.content.Context;

import androidx.appsupport.mediapicker.glide.MediaGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * Registers the library's MediaGlideModule with Glide, which looks this class up by name, and has
 * Glide build MediaGlideRequestManager, as Glide's annotation processor would generate it.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final MediaGlideModule appGlideModule = new MediaGlideModule();

  GeneratedAppGlideModuleImpl(Context context) {
  }

  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(Context context, Glide glide, Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @Override
  public Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }

  @Override
  GeneratedRequestManagerFactory getRequestManagerFactory() {
    return new GeneratedRequestManagerFactory();
  }
}
