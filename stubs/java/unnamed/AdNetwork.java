package unnamed;

/** Stand-in for the maker's ad SDK list of ad networks. */
public enum AdNetwork {
  FAN, ADM, UNITY, MAD, DFP;

  public String getLabel() {
    return name();
  }
}
