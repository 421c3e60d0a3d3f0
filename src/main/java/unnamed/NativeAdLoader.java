/*
 * Loads one Google Mobile Ads native ad for the configured unit and either hands it to the caller
 * or inflates and binds a layout into a container. The three size helpers only choose a
 * NativeAdSize for loadNativeAd. That method reports the request, checks the context, container
 * and unit id, then builds an AdLoader whose listeners report loaded, failed and clicked events
 * through AdReporter. Errors are reported through notifyFailed with a message instead of being
 * thrown.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

@Deprecated
public class NativeAdLoader {

    public static void loadSmallNativeAd(final Context context, final ViewGroup container, final AdConfig config, final AdCallback2 adCallback2) {
        NativeAdLoader.loadNativeAd(context, container, NativeAdSize.NATIVE_SMALL, config, adCallback2);
    }

    public static void loadMediumNativeAd(final Context context, final ViewGroup container, final AdConfig config, final AdCallback2 adCallback2) {
        NativeAdLoader.loadNativeAd(context, container, NativeAdSize.NATIVE_MEDIUM, config, adCallback2);
    }

    public static void loadLargeNativeAd(final Context context, final ViewGroup container, final AdConfig config, final AdCallback2 adCallback2) {
        NativeAdLoader.loadNativeAd(context, container, NativeAdSize.NATIVE_LARGE, config, adCallback2);
    }

    public static void loadNativeAd(final Context context, final ViewGroup container, final NativeAdSize adSize, final AdConfig config, final AdCallback2 adCallback2) {
        try {
            // The request is reported before any check, so a rejected call still yields a
            // requested event followed by a failure.
            AdReporter.notifyRequested(adCallback2, AdSettings.dfpNativeUnitId);
            if (context != null && container != null && !TextUtils.isEmpty(AdSettings.dfpNativeUnitId)) {
                // Reached only with a non-empty unit id; this further rejects an id the validator
                // does not accept.
                if (AdUnitValidator.isValidUnitId(AdSettings.dfpNativeUnitId)) {
                    final AdLoader.Builder builder = new AdLoader.Builder(context, AdSettings.dfpNativeUnitId);
                    final AdLoader.Builder adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                        @Override
                        public void onNativeAdLoaded(final NativeAd unifiedNativeAd) {
                            // With custom rendering the container is left untouched and the ad
                            // goes straight to the callback.
                            if (AdConfigChecker.usesCustomRendering(config)) {
                                AdReporter.notifyLoaded(AdNetwork.DFP, container, unifiedNativeAd, adCallback2);
                            } else {
                                try {
                                    final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    if (layoutInflater != null) {
                                        final NativeAdView adView;
                                        // A null size falls back to the large layout; small and
                                        // medium share the medium layout and are told apart by the
                                        // boolean passed to bindMediumAd.
                                        if (adSize != null) {
                                            if (adSize == NativeAdSize.NATIVE_LARGE) {
                                                // The container is passed as parent for layout
                                                // params without attaching, so the view is added
                                                // explicitly below.
                                                adView = (NativeAdView) layoutInflater.inflate(NativeLayoutHelper.selectLargeLayout(config, LayoutIds.ap_ad_unified_large, LayoutIds.ap_ad_unified_large_horizontal), container, false);
                                                NativeLayoutHelper.bindLargeAd(unifiedNativeAd, adView, config);
                                            } else {
                                                adView = (NativeAdView) layoutInflater.inflate(NativeLayoutHelper.selectMediumLayout(config, LayoutIds.ap_ad_unified_medium), container, false);
                                                NativeLayoutHelper.bindMediumAd(unifiedNativeAd, adView, adSize == NativeAdSize.NATIVE_MEDIUM, config);
                                            }
                                        } else {
                                            adView = (NativeAdView) layoutInflater.inflate(LayoutIds.ap_ad_unified_large, container, false);
                                            NativeLayoutHelper.bindLargeAd(unifiedNativeAd, adView, config);
                                        }
                                        // Existing children are cleared so the container holds
                                        // only the new ad view, and it is made visible in case it
                                        // was hidden.
                                        container.removeAllViews();
                                        container.addView(adView);
                                        container.setVisibility(View.VISIBLE);
                                        AdReporter.notifyLoaded(AdNetwork.DFP, container, unifiedNativeAd, adCallback2);
                                    } else {
                                        AdReporter.notifyFailed(AdNetwork.DFP, container, "DFP (NativeUnified): LayoutInflater is null for UnifiedNativeAd", adCallback2);
                                    }
                                } catch (final Throwable th) {
                                    // Inflation or binding errors become a failure report rather
                                    // than escaping the load callback.
                                    AdReporter.notifyFailed(AdNetwork.DFP, container, "DFP (NativeUnified): " + th.getMessage(), adCallback2);
                                }
                            }
                        }
                    });
                    // The flag passed to buildRequestWithConsent is true only when
                    // compactNativeAds is set and the size is small or medium; a null or large
                    // size gives false.
                    adLoader.withAdListener(new AdListener() {
                        @Override
                        public void onAdClicked() {
                            AdReporter.notifyClicked(AdNetwork.DFP, container, adCallback2);
                        }

                        @Override
                        public void onAdFailedToLoad(final LoadAdError loadAdError) {
                            AdReporter.notifyFailed(AdNetwork.DFP, container, "ADM (NativeUnified): " + (loadAdError != null ? loadAdError.getMessage() : "null"), adCallback2);
                        }
                    }).build().loadAd(DfpBannerLoader.buildRequestWithConsent(AdSettings.compactNativeAds && adSize != null && adSize != NativeAdSize.NATIVE_LARGE));
                } else {
                    AdReporter.notifyFailed(AdNetwork.DFP, container, "DFP (NativeUnified): UnitID has not been configured or Invalid", adCallback2);
                }
            } else {
                // Covers a null context, a null container and an empty unit id.
                AdReporter.notifyFailed(AdNetwork.DFP, container, "DFP (NativeUnified): Context or AdContainer or UnitID must not be null", adCallback2);
            }
        } catch (Throwable throwable) {
            // Catches anything thrown synchronously while building or starting the load.
            AdReporter.notifyFailed(AdNetwork.DFP, container, "DFP (NativeUnified): " + throwable.getMessage(), adCallback2);
        }
    }

}
