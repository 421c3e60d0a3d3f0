package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Google Mobile Ads' ad request: the extras for each mediation adapter. */
public class AdRequest {
  protected final Map<Class<?>, Bundle> networkExtras = new HashMap<>();
}
