/*
 * Default hook for MediaGlideModule: both registration callbacks do nothing, and it reports
 * manifest parsing as enabled, which the module returns whenever a hook is set.
 */
package androidx.appsupport.mediapicker.glide;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

public class GlideHook {

  public void applyOptions(Context context, GlideBuilder builder) {
    //do nothing
  }

  public boolean isManifestParsingEnabled() {
    return true;
  }

  public void registerComponents(Context context, Glide glide, Registry registry) {
    //do nothing
  }
}
