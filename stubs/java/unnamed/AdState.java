package unnamed;

/** Stand-in for the maker's ad SDK app-open ad state; no app-open ad is shown, so none occurs. */
public enum AdState {
}
