package com.rentavik.lib.component;

/**
 * Told by an adaptor what became of its ad.
 */
public interface IRentavikAdaptorListener {

    void didLoad(String network, boolean isInterstitial);

    void failedToLoad(String network, boolean isInterstitial, String reason);

    void shownFullscreen(FullscreenInfo info);

    void dismissedFullscreen(FullscreenInfo info);

    void clicked(String network);

    /**
     * The network of a fullscreen ad, and whether that network is an outside one.
     */
    static class FullscreenInfo {

        private final String mNetworkName;

        private final boolean mIsExternalNetwork;

        public FullscreenInfo(String networkName, boolean isExternalNetwork) {
            mNetworkName = networkName;
            mIsExternalNetwork = isExternalNetwork;
        }

        public String getNetworkName() {
            return mNetworkName;
        }

        public boolean isExternalNetwork() {
            return mIsExternalNetwork;
        }
    }
}
