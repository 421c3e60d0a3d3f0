package com.google.ads.mediation.facebook;

/** Stand-in for the Facebook mediation adapter; only its class names a request's extras. */
public class FacebookAdapter {
}
