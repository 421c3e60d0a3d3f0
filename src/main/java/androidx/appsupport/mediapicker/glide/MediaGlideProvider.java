/*
 * Returns Glide's request manager for a context or an activity, cast to MediaGlideRequestManager.
 * The cast throws ClassCastException unless Glide is set up to create that type.
 */
package androidx.appsupport.mediapicker.glide;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class MediaGlideProvider {

  public static MediaGlideRequestManager getMediaGlide(Context context) {
    return (MediaGlideRequestManager) Glide.with(context);
  }

  public static MediaGlideRequestManager getMediaGlide(FragmentActivity activity) {
    return (MediaGlideRequestManager) Glide.with(activity);
  }

}
