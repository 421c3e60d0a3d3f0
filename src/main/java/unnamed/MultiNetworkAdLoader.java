/*
 * Fills one ad container by trying ad networks in order, one network per loadNext call. loadNext
 * reads the network at the current index, advances the index, and hands the ad configuration to a
 * per-network method. That method picks a size, falls back to a fixed default when the size is
 * null, reports the attempt with onLoadAttempt and calls the matching static loader with the
 * shared container and callback. Networks marked as ignored are skipped with a failure report
 * instead. The index, container, callback and configuration are inherited from BaseAdLoader.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;

public class MultiNetworkAdLoader extends BaseAdLoader {
    /**
     * Fallback settings, used only when getConfiguration returns null. They set sizes for ADM,
     * FAN, MAD and Unity but not for DFP, and the placement is added on each use.
     */
    private final AdConfiguration.Builder settingsBuilder;

    public MultiNetworkAdLoader(Context context, Handler handler, ViewGroup adContainer) {
        super(context, handler, adContainer);
        settingsBuilder = new AdConfiguration.Builder()
                .admSize(AdConfiguration.AdmSize.NATIVE_MEDIUM)
                .fanSize(AdConfiguration.FanSize.NATIVE_MEDIUM)
                .madSize(AdConfiguration.MadSize.NATIVE_BANNER)
                .unitySize(AdConfiguration.UnitySize.BANNER);
    }

    private void loadUnityAd(AdConfiguration configuration, AdConfig config, int index) {
        AdConfiguration.UnitySize unitySize = configuration.getSizes().getUnitySize();
        // A null size means BANNER. BANNER and NATIVE_BANNER both load the same banner, and any
        // other size loads the default banner.
        unitySize = unitySize != null ? unitySize : AdConfiguration.UnitySize.BANNER;
        onLoadAttempt(unitySize.name(), AdNetwork.UNITY, index);
        switch (unitySize) {
            case BANNER:
                UnityAdLoader.loadBanner(getContext(), adContainer, config, adCallback);
                break;
            case NATIVE_BANNER:
                UnityAdLoader.loadBanner(getContext(), adContainer, config, adCallback);
                break;
            default:
                UnityAdLoader.loadDefaultBanner(getContext(), adContainer, config, adCallback);
                break;
        }
    }

    private void loadFanAd(AdConfiguration configuration, AdConfig config, int index) {
        AdConfiguration.FanSize fanSize = configuration.getSizes().getFanSize();
        // A null size means NATIVE_MEDIUM, and sizes without their own case load the small native
        // ad.
        fanSize = fanSize != null ? fanSize : AdConfiguration.FanSize.NATIVE_MEDIUM;
        onLoadAttempt(fanSize.name(), AdNetwork.FAN, index);
        switch (fanSize) {
            case BANNER_HEIGHT_50:
                FanAdLoader.loadBannerHeight50(getContext(), adContainer, config, adCallback);
                break;
            case BANNER_HEIGHT_90:
                FanAdLoader.loadBannerHeight90(getContext(), adContainer, config, adCallback);
                break;
            case RECTANGLE_HEIGHT_250:
                FanAdLoader.loadRectangleHeight250(getContext(), adContainer, config, adCallback);
                break;
            case NATIVE_LARGE:
                FanAdLoader.loadNativeLarge(getContext(), adContainer, config, adCallback);
                break;
            case NATIVE_MEDIUM:
                FanAdLoader.loadNativeMedium(getContext(), adContainer, config, adCallback);
                break;
            case NATIVE_SMALL:
                FanAdLoader.loadNativeSmall(getContext(), adContainer, config, adCallback);
                break;
            default:
                FanAdLoader.loadNativeSmall(getContext(), adContainer, config, adCallback);
                break;
        }
    }

    private void loadAdmAd(AdConfiguration configuration, AdConfig config, int index) {
        AdConfiguration.AdmSize admSize = configuration.getSizes().getAdmSize();
        admSize = admSize != null ? admSize : AdConfiguration.AdmSize.NATIVE_MEDIUM;
        onLoadAttempt(admSize.name(), AdNetwork.ADM, index);
        // Each ADM case first checks that its unit id is available. When it is not, the id is
        // remembered, no loader runs, and onUnitUnavailable is called after the switch.
        String adUnitId = "";
        boolean loadBackup = false;
        switch (admSize) {
            case SMART_BANNER:
                // The four banner sizes share the ADM banner unit id and differ only in the loader
                // they call.
                if (isUnitAvailable(AdNetwork.ADM, AdSettings.ADM_BANNER_ID)) {
                    AdmBannerLoader.loadSmartBanner(getContext(), adContainer, config, adCallback);
                } else {
                    adUnitId = AdSettings.ADM_BANNER_ID;
                    loadBackup = true;
                }
                break;
            case LARGE_BANNER:
                if (isUnitAvailable(AdNetwork.ADM, AdSettings.ADM_BANNER_ID)) {
                    AdmBannerLoader.loadLargeBanner(getContext(), adContainer, config, adCallback);
                } else {
                    adUnitId = AdSettings.ADM_BANNER_ID;
                    loadBackup = true;
                }
                break;
            case MEDIUM_RECTANGLE:
                if (isUnitAvailable(AdNetwork.ADM, AdSettings.ADM_BANNER_ID)) {
                    AdmBannerLoader.loadMediumRectangle(getContext(), adContainer, config, adCallback);
                } else {
                    adUnitId = AdSettings.ADM_BANNER_ID;
                    loadBackup = true;
                }
                break;
            case FLUID:
                if (isUnitAvailable(AdNetwork.ADM, AdSettings.ADM_BANNER_ID)) {
                    AdmBannerLoader.loadFluid(getContext(), adContainer, config, adCallback);
                } else {
                    adUnitId = AdSettings.ADM_BANNER_ID;
                    loadBackup = true;
                }
                break;
            case NATIVE_LARGE:
                if (isUnitAvailable(AdNetwork.ADM, AdSettings.ADM_NATIVE_LARGE_ID)) {
                    AdmNativeLoader.loadNativeLarge(getContext(), adContainer, config, adCallback);
                } else {
                    adUnitId = AdSettings.ADM_NATIVE_LARGE_ID;
                    loadBackup = true;
                }
                break;
            case NATIVE_SMALL:
                if (isUnitAvailable(AdNetwork.ADM, AdSettings.ADM_NATIVE_SMALL_ID)) {
                    AdmNativeLoader.loadNativeSmall(getContext(), adContainer, config, adCallback);
                } else {
                    adUnitId = AdSettings.ADM_NATIVE_SMALL_ID;
                    loadBackup = true;
                }
                break;
            default:
                // The default case also covers NATIVE_MEDIUM, the null fallback above; it checks
                // the small native unit id and loads the medium native ad.
                if (isUnitAvailable(AdNetwork.ADM, AdSettings.ADM_NATIVE_SMALL_ID)) {
                    AdmNativeLoader.loadNativeMedium(getContext(), adContainer, config, adCallback);
                } else {
                    adUnitId = AdSettings.ADM_NATIVE_SMALL_ID;
                    loadBackup = true;
                }
                break;
        }
        if (loadBackup) {
            // Runs at most once per call, with the unit id of whichever case was unavailable.
            onUnitUnavailable(AdNetwork.ADM, adUnitId);
        }
    }

    private void loadDfpAd(AdConfiguration configuration, AdConfig config, int index) {
        AdConfiguration.DfpSize dfpSize = configuration.getSizes().getDfpSize();
        // A null size means SMART_BANNER. NATIVE_STYLE maps to the fluid banner, and sizes without
        // a case load the medium native ad.
        dfpSize = dfpSize != null ? dfpSize : AdConfiguration.DfpSize.SMART_BANNER;
        onLoadAttempt(dfpSize.name(), AdNetwork.DFP, index);
        switch (dfpSize) {
            case BANNER:
                DfpBannerLoader.loadBanner(getContext(), adContainer, config, adCallback);
                break;
            case LARGE_BANNER:
                DfpBannerLoader.loadLargeBanner(getContext(), adContainer, config, adCallback);
                break;
            case SMART_BANNER:
                DfpBannerLoader.loadSmartBanner(getContext(), adContainer, config, adCallback);
                break;
            case MEDIUM_RECTANGLE:
                DfpBannerLoader.loadMediumRectangle(getContext(), adContainer, config, adCallback);
                break;
            case NATIVE_STYLE:
                DfpBannerLoader.loadFluidBanner(getContext(), adContainer, config, adCallback);
                break;
            case NATIVE_LARGE:
                DfpNativeLoader.loadNativeLarge(getContext(), adContainer, config, adCallback);
                break;
            case NATIVE_SMALL:
                DfpNativeLoader.loadNativeSmall(getContext(), adContainer, config, adCallback);
                break;
            default:
                DfpNativeLoader.loadNativeMedium(getContext(), adContainer, config, adCallback);
                break;
        }
    }

    private void loadMadAd(AdConfiguration configuration, AdConfig config, int index) {
        AdConfiguration.MadSize madSize = configuration.getSizes().getMadSize();
        // A null size means NATIVE_BANNER, and any size other than BANNER or NATIVE_LARGE loads
        // the native banner.
        madSize = madSize != null ? madSize : AdConfiguration.MadSize.NATIVE_BANNER;
        onLoadAttempt(madSize.name(), AdNetwork.MAD, index);
        switch (madSize) {
            case BANNER:
                MadAdLoader.loadBanner(getContext(), adContainer, config, adCallback);
                break;
            case NATIVE_LARGE:
                MadAdLoader.loadNativeLarge(getContext(), adContainer, config, adCallback);
                break;
            default:
                MadAdLoader.loadNativeBanner(getContext(), adContainer, config, adCallback);
                break;
        }
    }

    @Override
    protected void loadNext() {
        // The base class runs first, before the index is read.
        super.loadNext();

        int idx = getIndex();
        // The network at the current index may be null; it is passed as is to isIgnored and
        // replaced by ADM only afterwards.
        AdNetwork network = getNetworks().networkAt(idx);

        if (!isIgnored(network)) {
            AdConfig config = getAdConfig();
            AdConfiguration settings = getConfiguration();

            // Without a stored configuration the fallback builder is used, with the current
            // placement set before each build.
            if (settings == null) {
                settings = settingsBuilder.placement(getPlacement()).build();
            }

            // The index moves on before the loader runs, so a loadNext call made from within this
            // load's callbacks reads the next network instead of repeating this one.
            setIndex(idx + 1);

            network = network != null ? network : AdNetwork.ADM;
            // idx, not idx + 1, is passed down, so onLoadAttempt reports the position just tried.
            switch (network) {
                case FAN:
                    loadFanAd(settings, config, idx);
                    break;
                case DFP:
                    loadDfpAd(settings, config, idx);
                    break;
                case MAD:
                    loadMadAd(settings, config, idx);
                    break;
                case UNITY:
                    loadUnityAd(settings, config, idx);
                    break;
                case ADM:
                    loadAdmAd(settings, config, idx);
                    break;
                default:
                    // Networks without a case here fail at once, with a message built from their
                    // label.
                    AdReporter.notifyFailed(network, adContainer, network.getLabel() + " is undefined", adCallback);
                    break;
            }
        } else {
            // An ignored network still uses up its index and is reported as failed, and no loader
            // is called.
            setIndex(idx + 1);
            AdReporter.notifyFailed(network, adContainer, network.name() + ": ad ignored", adCallback);
        }

    }
}
