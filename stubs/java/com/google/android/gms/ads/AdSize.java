package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad sizes; no ad is drawn here, so they only name a size. */
public final class AdSize {
  public static final AdSize BANNER = new AdSize();
  public static final AdSize LARGE_BANNER = new AdSize();
  public static final AdSize MEDIUM_RECTANGLE = new AdSize();
  public static final AdSize FLUID = new AdSize();
  public static final AdSize SMART_BANNER = new AdSize();
}
