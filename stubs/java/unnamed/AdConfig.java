package unnamed;

import java.util.List;

/**
 * Stand-in for the maker's ad SDK request of the native/banner box: the listener, the networks to
 * try and the format to ask for first, second, third and last.
 */
public class AdConfig {
  public enum PrimaryFormat { NATIVE_LARGE, BANNER }

  public enum SecondaryFormat { NATIVE_LARGE, BANNER }

  public enum TertiaryFormat { NATIVE_LARGE, BANNER }

  public enum QuaternaryFormat { NATIVE_LARGE, BANNER }

  AdConfigChecker checker;
  AdCallback2 adListener;
  List<AdNetwork> networks;
  PrimaryFormat primaryFormat;
  SecondaryFormat secondaryFormat;
  TertiaryFormat tertiaryFormat;
  QuaternaryFormat quaternaryFormat;

  public static class Builder {
    private final AdConfig config = new AdConfig();

    public Builder setChecker(AdConfigChecker checker) {
      config.checker = checker;
      return this;
    }

    public Builder setAdListener(AdCallback2 listener) {
      config.adListener = listener;
      return this;
    }

    public Builder setNetworks(List<AdNetwork> networks) {
      config.networks = networks;
      return this;
    }

    public Builder setPrimaryFormat(PrimaryFormat format) {
      config.primaryFormat = format;
      return this;
    }

    public Builder setSecondaryFormat(SecondaryFormat format) {
      config.secondaryFormat = format;
      return this;
    }

    public Builder setTertiaryFormat(TertiaryFormat format) {
      config.tertiaryFormat = format;
      return this;
    }

    public Builder setQuaternaryFormat(QuaternaryFormat format) {
      config.quaternaryFormat = format;
      return this;
    }

    public AdConfig build() {
      return config;
    }
  }
}
