package unnamed;

/**
 * Stand-in for the maker's ad SDK interstitial callback: called once when the interstitial step
 * is over, with the network that showed an ad (null when none did).
 */
public interface AdCallback {
  void onComplete(AdNetwork network);
}
