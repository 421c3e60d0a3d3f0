package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for Firebase Analytics (not served here): events go to the log while collection is
 * enabled, and nowhere else.
 */
public class FirebaseAnalytics {
  private static FirebaseAnalytics instance;
  private boolean enabled;

  public static final class Event {
    public static final String SCREEN_VIEW = "screen_view";
  }

  public static final class Param {
    public static final String SCREEN_NAME = "screen_name";
    public static final String SCREEN_CLASS = "screen_class";
  }

  public static synchronized FirebaseAnalytics getInstance(Context context) {
    if (instance == null) {
      instance = new FirebaseAnalytics();
    }
    return instance;
  }

  public void setAnalyticsCollectionEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void logEvent(String name, Bundle params) {
    if (enabled) {
      Log.i("FirebaseAnalytics", name + " " + params);
    }
  }
}
