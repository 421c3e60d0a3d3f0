package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the maker's ad SDK waterfall base: it keeps the container, the listener, the
 * request and the index of the next network to try. Subclasses load in loadNext.
 */
public abstract class BaseAdLoader {
  /** The networks of the waterfall, in order; past the end there is none. */
  public static class Networks {
    private final List<AdNetwork> list;

    Networks(List<AdNetwork> list) {
      this.list = list;
    }

    public AdNetwork networkAt(int index) {
      return index >= 0 && index < list.size() ? list.get(index) : null;
    }
  }

  private final Context context;
  protected final ViewGroup adContainer;
  protected AdCallback2 adCallback;
  private AdConfig adConfig;
  private int index;

  /** Nothing in the SDK stand-in starts a waterfall, so no request is set. */
  public BaseAdLoader(Context context, Handler handler, ViewGroup adContainer) {
    this.context = context;
    this.adContainer = adContainer;
  }

  /** Runs before each attempt; a subclass tries the network at getIndex(). */
  protected void loadNext() {
  }

  public Context getContext() {
    return context;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  public Networks getNetworks() {
    return new Networks(adConfig != null && adConfig.networks != null ? adConfig.networks : Collections.emptyList());
  }

  public boolean isIgnored(AdNetwork network) {
    return false;
  }

  public AdConfig getAdConfig() {
    return adConfig;
  }

  /** No per-network sizes are set: the subclass uses its defaults. */
  public AdConfiguration getConfiguration() {
    return null;
  }

  public String getPlacement() {
    return null;
  }

  protected void onLoadAttempt(String size, AdNetwork network, int index) {
  }

  public boolean isUnitAvailable(AdNetwork network, String adUnitId) {
    return AdUnitValidator.isValidUnitId(adUnitId);
  }

  protected void onUnitUnavailable(AdNetwork network, String adUnitId) {
    AdReporter.notifyFailed(network, adContainer, network + ": no unit " + adUnitId, adCallback);
  }
}
