package unnamed;

/** Stand-in for the maker's ad SDK per-network ad sizes of a placement. */
public class AdConfiguration {
  public enum UnitySize { BANNER, NATIVE_BANNER }

  public enum FanSize { BANNER_HEIGHT_50, BANNER_HEIGHT_90, RECTANGLE_HEIGHT_250, NATIVE_LARGE, NATIVE_MEDIUM, NATIVE_SMALL }

  public enum AdmSize { SMART_BANNER, LARGE_BANNER, MEDIUM_RECTANGLE, FLUID, NATIVE_LARGE, NATIVE_SMALL, NATIVE_MEDIUM }

  public enum DfpSize { BANNER, LARGE_BANNER, SMART_BANNER, MEDIUM_RECTANGLE, NATIVE_STYLE, NATIVE_LARGE, NATIVE_SMALL }

  public enum MadSize { BANNER, NATIVE_LARGE, NATIVE_BANNER }

  public static class Sizes {
    UnitySize unitySize;
    FanSize fanSize;
    AdmSize admSize;
    DfpSize dfpSize;
    MadSize madSize;

    public UnitySize getUnitySize() {
      return unitySize;
    }

    public FanSize getFanSize() {
      return fanSize;
    }

    public AdmSize getAdmSize() {
      return admSize;
    }

    public DfpSize getDfpSize() {
      return dfpSize;
    }

    public MadSize getMadSize() {
      return madSize;
    }
  }

  private final Sizes sizes = new Sizes();

  public Sizes getSizes() {
    return sizes;
  }

  public static class Builder {
    private final Sizes sizes = new Sizes();

    public Builder admSize(AdmSize size) {
      sizes.admSize = size;
      return this;
    }

    public Builder fanSize(FanSize size) {
      sizes.fanSize = size;
      return this;
    }

    public Builder madSize(MadSize size) {
      sizes.madSize = size;
      return this;
    }

    public Builder unitySize(UnitySize size) {
      sizes.unitySize = size;
      return this;
    }

    public Builder placement(String placement) {
      return this;
    }

    public AdConfiguration build() {
      AdConfiguration configuration = new AdConfiguration();
      configuration.sizes.unitySize = sizes.unitySize;
      configuration.sizes.fanSize = sizes.fanSize;
      configuration.sizes.admSize = sizes.admSize;
      configuration.sizes.dfpSize = sizes.dfpSize;
      configuration.sizes.madSize = sizes.madSize;
      return configuration;
    }
  }
}
