package androidx.appsupport.madnetwork.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the maker's ad box: a frame holding the placeholder (template) view and the view
 * an ad would go into. No ad is loaded, so both stay empty and nothing shimmers.
 */
public class FrameAdLayout extends FrameLayout {
  private final FrameLayout templateView;
  private final FrameLayout monetizeView;

  public FrameAdLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    templateView = new FrameLayout(context);
    monetizeView = new FrameLayout(context);
    addView(templateView);
    addView(monetizeView);
  }

  public View getTemplateView() {
    return templateView;
  }

  public ViewGroup getMonetizeView() {
    return monetizeView;
  }

  /** The placeholder would shimmer until an ad comes, with no time limit. */
  public void setNoShimmerTimeout() {
  }

  /** The placeholder would stop shimmering after the SDK's default time. */
  public void setDefaultShimmerTimeout() {
  }
}
