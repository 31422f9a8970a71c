package com.rentavik.lib.component;

import android.view.View;

import java.util.Map;

/**
 * An adaptor that shows the ads of one network: a caller sets its listener, hands it the
 * server's parameters through init, then asks it for ads.
 */
public interface IRentavikAdaptor {

    enum RentavikAdType {
        BANNER_AD_TYPE, INTERSTITIAL_AD_TYPE
    }

    /**
     * Actions a caller may ask about through supports.
     */
    enum AdaptorAction {
        PRECACHE_INTERSTITIAL("precacheInterstitial");

        private final String mCode;

        AdaptorAction(String code) {
            mCode = code;
        }

        public String getCode() {
            return mCode;
        }
    }

    /**
     * @throws IllegalArgumentException when a parameter the network needs is missing.
     */
    void init(Map<String, ?> paramsFromServer) throws IllegalArgumentException;

    void setAdaptorListener(IRentavikAdaptorListener listener);

    RentavikAdType getAdType();

    String getNetworkName();

    /**
     * @return the ad's view, or null when the ad shows in its own screen.
     */
    View getNewAd();

    View precacheAd();

    void precacheInterstitialAd();

    void showPrecachedInterstitialAd();

    boolean supports(String action);

    void pause();

    void resume();

    void stop();

    void destroy();
}
