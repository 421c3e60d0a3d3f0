package unnamed;

import java.util.List;

/**
 * Stand-in for the maker's ad SDK request of the native/banner box. No ad loads, so of what the
 * builder is given only the networks to try are kept.
 */
public class AdConfig {
  public enum PrimaryFormat { NATIVE_LARGE }

  public enum SecondaryFormat { NATIVE_LARGE }

  public enum TertiaryFormat { NATIVE_LARGE }

  public enum QuaternaryFormat { BANNER }

  List<AdNetwork> networks;

  public static class Builder {
    private final AdConfig config = new AdConfig();

    public Builder setChecker(AdConfigChecker checker) {
      return this;
    }

    public Builder setAdListener(AdCallback2 listener) {
      return this;
    }

    public Builder setNetworks(List<AdNetwork> networks) {
      config.networks = networks;
      return this;
    }

    public Builder setPrimaryFormat(PrimaryFormat format) {
      return this;
    }

    public Builder setSecondaryFormat(SecondaryFormat format) {
      return this;
    }

    public Builder setTertiaryFormat(TertiaryFormat format) {
      return this;
    }

    public Builder setQuaternaryFormat(QuaternaryFormat format) {
      return this;
    }

    public AdConfig build() {
      return config;
    }
  }
}
