package unnamed;

/** Stand-in for the maker's ad SDK native ad sizes. */
public enum NativeAdSize {
  NATIVE_SMALL, NATIVE_MEDIUM, NATIVE_LARGE
}
