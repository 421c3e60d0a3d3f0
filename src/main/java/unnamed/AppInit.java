package unnamed;

/**
 * App glue that MyApplication runs before the ad SDK starts. Nothing needs preparing before it.
 */
public final class AppInit {
  public static void prepare() {
  }
}
