package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the maker's ad SDK styling of the ad box's placeholder (template) view. The
 * stand-in's placeholder is empty, so there is nothing to style.
 */
public class AdTemplateStyler {
  public static void styleTemplate(Activity activity, View templateView, boolean compact) {
  }

  public static void styleLargeTemplate(Activity activity, View templateView, boolean compact) {
  }
}
