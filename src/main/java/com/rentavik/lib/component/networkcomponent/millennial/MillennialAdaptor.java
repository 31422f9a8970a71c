/*
 * Drives one Millennial Media ad slot as a banner or an interstitial, as chosen by
 * MillennialConfigurator from the server parameters. checkParameters must run first: it reads the
 * parameters and registers a MillennialListener broadcast receiver, which reports load results and
 * overlay events back through the adaptor listener. doGetNewAd returns a wrapped banner view, or
 * null for an interstitial whose outcome arrives only through the receiver. For precaching,
 * mIsPrecacheRequest makes the receiver store a loaded interstitial in mInterstitialCachedView
 * until showPrecachedInterstitialAd displays it. A LocationValet is recreated on each load when
 * location targeting is allowed, and follows pause, resume and destroy.
 */
package com.rentavik.lib.component.networkcomponent.millennial;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.rentavik.lib.component.AbstractAdaptor;
import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.rentavik.lib.component.networkcomponent.ClickAwareWrapper;
import com.rentavik.lib.component.networkcomponent.DelayedCallbackExecutor;
import com.rentavik.lib.util.LoggerExt;
import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMBroadcastReceiver;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Map;

final class MillennialAdaptor extends AbstractAdaptor {
    
    static final LoggerExt LOG = LoggerExt.getInstance();

    private static final String NETWORK_NAME = "millennial";

    static final IRentavikAdaptorListener.FullscreenInfo FULLSCREEN_INFO =
            new IRentavikAdaptorListener.FullscreenInfo(NETWORK_NAME, true);
    
    /**
     * Set by the receiver when a precache request succeeds and cleared once it is shown or the
     * adaptor is destroyed; while it is non-null, requestInterstitial displays it instead of
     * fetching a new one.
     */
    MMInterstitial mInterstitialCachedView;

    /**
     * Read by the receiver on success to choose between holding the interstitial and displaying it
     * at once; doGetNewAd clears it and precacheInterstitialAd sets it.
     */
    boolean mIsPrecacheRequest;

    private MMAdView mView;
    
    private MillennialListener mListener;
    
    /** Reports the shown precached interstitial with a fixed delay of 1 second. */
    private DelayedCallbackExecutor mExecutor = new DelayedCallbackExecutor(1000L);
    private final MillennialConfigurator mConfigurator;
    
    private LocationValet mLocationValet;

    MillennialAdaptor(final Context ctx, final String viewId) {
        super(ctx, viewId);
        this.mTag = viewId + " MillennialAdaptor";
        mConfigurator = new MillennialConfigurator(mTag);
    }

    @Override
    protected void checkParameters(final Map<String, ?> paramsFromServer) throws IllegalArgumentException {
        // Parameters are read before the receiver is registered, so if reading throws, no receiver
        // is left registered and stop will do nothing.
        mConfigurator.initConfigurator(paramsFromServer);
        
        final IntentFilter filter = MMBroadcastReceiver.createIntentFilter();
        mListener = new MillennialListener(this, mTag);
        getContext().registerReceiver(mListener, filter);
    }

    private MMAdView createBanner() {
        MMAdView adView = new MMAdView(getContext());
        adView.setApid(mConfigurator.getAppId());
        adView.setIgnoresDensityScaling(mConfigurator.isIgnoreDensity());
        adView.setId(MMSDK.getDefaultAdId());
        
        // Size is applied only when both width and height are non-zero; if either is zero the
        // SDK's own sizing is kept.
        if(mConfigurator.getWidth() != 0 && mConfigurator.getHeight() != 0) {
            adView.setWidth(mConfigurator.getWidth());
            adView.setHeight(mConfigurator.getHeight());
        }
        
        return adView;
    }
    
    private MMInterstitial createInterstitial() {
        MMInterstitial interstitial = new MMInterstitial(getContext());
        interstitial.setApid(mConfigurator.getAppId());
        interstitial.setIgnoresDensityScaling(mConfigurator.isIgnoreDensity());
        return interstitial;
    }

    /*
     * (non-Javadoc)
     * @see com.rentavik.lib.component.IRentavikAdaptor#getAdType()
     */
    @Override
    public IRentavikAdaptor.RentavikAdType getAdType() {
        return mConfigurator.isInterstitial() ? IRentavikAdaptor.RentavikAdType.INTERSTITIAL_AD_TYPE
                : IRentavikAdaptor.RentavikAdType.BANNER_AD_TYPE;
    }

    /*
     * (non-Javadoc)
     * @see com.rentavik.lib.component.IRentavikAdaptor#getNetworkName()
     */
    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }
    
    /*
     * (non-Javadoc)
     * @see com.rentavik.lib.component.AbstractAdaptor#doGetNewAd()
     */
    @Override
    protected View doGetNewAd() {
        View ret = null;
        // A normal load is never a precache, so an interstitial loaded from here is displayed
        // straight away by the receiver.
        mIsPrecacheRequest = false;
        
        // The previous valet stops on every load.
        if(mLocationValet != null) {
            mLocationValet.stopAquire();
            mLocationValet = null;
        }
        // Keep the device location updated while location targeting is allowed.
        if(mConfigurator.isLocationAllowed()) {
            mLocationValet = new LocationValet(getContext(), mConfigurator);
            mLocationValet.startAquire(true);
        }
        
        if (mConfigurator.isInterstitial()) {
            MMInterstitial interstitial = createInterstitial();

            // No view is returned for an interstitial; success or failure is reported later by the
            // receiver or by requestInterstitial.
            requestInterstitial(interstitial);
        } else {
            mView = createBanner();

            MMRequest mmRequest = new MMRequest();
            configureRequest(mmRequest);
            mView.setMMRequest(mmRequest);

            mView.getAd();
            // The banner starts loading before it is wrapped and returned; its result comes back
            // asynchronously through the receiver.
            ret = wrap(mView);
        }

        return ret;
    }
    

    
    @Override
    public void pause() {
        super.pause();
        if(mLocationValet != null) {
            mLocationValet.stopAquire();
        }
    }

    @Override
    public void resume() {
        super.resume();
        if(mLocationValet != null) {
            mLocationValet.startAquire(false);
        }
    }

    @Override
    public void stop() {
        // stop acts only while a receiver is registered and then clears it, so calling stop again
        // is a no-op and never unregisters twice.
        if (mListener != null) {
            super.stop();
            getContext().unregisterReceiver(mListener);
            mListener = null;
        }
    }

    private void configureRequest(final MMRequest mmRequest) {
        mConfigurator.configure(mmRequest);
        String goalId = mConfigurator.getGoalId();
        // Conversion tracking is sent only when a goal id is configured, using the same request
        // that carries the targeting.
        if(goalId != null) {
            MMSDK.trackConversion(getContext(), goalId, mmRequest);
        }
    }

    private View wrap(final View view) {
        ViewGroup.LayoutParams layoutParams;
        // Configured sizes are in dp and converted to pixels: 320 by 50 at density 2.0 gives 640
        // by 100, with any fraction truncated by the int cast.
        if (mConfigurator.getWidth() != 0 && mConfigurator.getHeight() != 0) {
            int width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    mConfigurator.getWidth(), getContext().getResources().getDisplayMetrics());
            int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    mConfigurator.getHeight(), getContext().getResources().getDisplayMetrics());
            layoutParams = new ViewGroup.LayoutParams(width, height);
        } else {
            layoutParams = getLayoutParamsResolver().resolveParameters();
            // Without a fixed size, the resolver's parameters are used but the height is forced to
            // wrap the content.
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        view.setLayoutParams(layoutParams);

        // The ad view is placed inside a ClickAwareWrapper built with the adaptor listener, view
        // id and network name, and that wrapper is what callers receive.
        ViewGroup container = new ClickAwareWrapper(getContext(), getAdaptorListener(), getViewId(), NETWORK_NAME);
        container.addView(view);

        return container;
    }

    @Override
    public View precacheAd() {
        // Precaching a banner is just a normal load, so mIsPrecacheRequest stays false.
        return getNewAd();
    }

    @Override
    public void precacheInterstitialAd() {
        mIsPrecacheRequest = true;
        requestInterstitial(createInterstitial());
    }

    private void requestInterstitial(final MMInterstitial interstitial) {
        final MMRequest mmRequest = new MMRequest();
        configureRequest(mmRequest);
        interstitial.setMMRequest(mmRequest);
        // While a precached interstitial is held, display() is tried on it and its result is
        // reported instead of calling fetch().
        if (mInterstitialCachedView != null) {
            // The boolean from display() on the held interstitial becomes the load result,
            // reported as an interstitial either way.
            if (!mInterstitialCachedView.display()) {
                getAdaptorListener().failedToLoad(NETWORK_NAME, true, "Internal millennial error.");
            } else {
                getAdaptorListener().didLoad(NETWORK_NAME, true);
            }
        } else {
            interstitial.fetch();
        }
    }

    @Override
    public void showPrecachedInterstitialAd() {
        if (mInterstitialCachedView != null) {
            // The shownFullscreen report goes through the executor with its one-second delay,
            // while display() is called at once.
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    getAdaptorListener().shownFullscreen(FULLSCREEN_INFO);
                }
            });
            mInterstitialCachedView.display();
            // Clearing the reference makes a second call do nothing and lets the next request
            // fetch a fresh interstitial.
            mInterstitialCachedView = null;
        }
    }
    
    @Override
    public boolean supports(final String action) {
        // Every action is reported as supported, whatever string is passed.
        return true;
    }
    
    @Override
    public void destroy() {
        super.destroy();

        mView = null;
        mInterstitialCachedView = null;
        
        if(mLocationValet != null) {
            mLocationValet.stopAquire();
        }
        mLocationValet = null;
    }
    
    private static final class MillennialListener extends MMBroadcastReceiver {
        private final Reference<MillennialAdaptor> mAdaptor;
        private final String mLogTag;
        /**
         * Once set, later successes on this receiver are ignored entirely, including displaying or
         * caching an interstitial; a new receiver is created on each checkParameters call.
         */
        private boolean mFiredDidLoad; // didLoad is reported only once

        MillennialListener(final MillennialAdaptor adaptor, final String logTag) {
            this.mAdaptor = new WeakReference<MillennialAdaptor>(adaptor);
            this.mLogTag = logTag;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {
            super.onReceive(context, intent);

            // The adaptor is held weakly, so each callback first checks that it still exists and
            // has not been stopped before using it.
            final MillennialAdaptor adaptor = this.mAdaptor.get();
            if ((adaptor != null) && !adaptor.isStopped()) {
                LOG.logInfo(this.mLogTag, "Receive Millennial ad...");
            }
        }

        @Override
        public void getAdSuccess(final MMAd mmAd) {
            super.getAdSuccess(mmAd);

            if (!mFiredDidLoad) {
                mFiredDidLoad = true;
                final MillennialAdaptor adaptor = this.mAdaptor.get();
                if ((adaptor != null) && !adaptor.isStopped()) {
                    IRentavikAdaptorListener listener = adaptor.getAdaptorListener();
                    // The loaded ad's type alone decides whether the load is reported as an
                    // interstitial.
                    MMInterstitial interstitial = (mmAd instanceof MMInterstitial) ? (MMInterstitial) mmAd : null;
                    listener.didLoad(NETWORK_NAME, interstitial != null);
                    if (interstitial != null) {
                        if (adaptor.mIsPrecacheRequest) {
                            // The precached interstitial is held without being displayed;
                            // showPrecachedInterstitialAd or the next requestInterstitial call
                            // will display it.
                            adaptor.mInterstitialCachedView = interstitial;
                        } else {
                            interstitial.display();
                        }
                    }
                }
            }
        }

        @Override
        public void getAdFailure(final MMAd mmAd) {
            super.getAdFailure(mmAd);

            final MillennialAdaptor adaptor = this.mAdaptor.get();
            if ((adaptor != null) && !adaptor.isStopped()) {
                LOG.logInfo(this.mLogTag, "Failed to receive Millennial...");
                // The adaptor is stopped, which unregisters this receiver, before the failure is
                // reported with an empty message.
                adaptor.stop();
                adaptor.getAdaptorListener().failedToLoad(NETWORK_NAME, mmAd instanceof MMInterstitial, "");
            }
        }

        @Override
        public void overlayOpened(final MMAd mmAd) {
            super.overlayOpened(mmAd);

            final MillennialAdaptor adaptor = this.mAdaptor.get();
            if ((adaptor != null) && !adaptor.isStopped()) {
                adaptor.getAdaptorListener().shownFullscreen(FULLSCREEN_INFO);
            }
        }

        @Override
        public void overlayClosed(final MMAd mmAd) {
            super.overlayClosed(mmAd);

            final MillennialAdaptor adaptor = this.mAdaptor.get();
            if ((adaptor != null) && !adaptor.isStopped()) {
                adaptor.getAdaptorListener().dismissedFullscreen(FULLSCREEN_INFO);
            }
        }

        /**
         * This and the following overrides only pass the event to the SDK receiver and report
         * nothing to the adaptor listener.
         */
        @Override
        public void fetchStartedCaching(final MMAd mmAd) {
            super.fetchStartedCaching(mmAd);
        }

        @Override
        public void fetchFinishedCaching(final MMAd mmAd) {
            super.fetchFinishedCaching(mmAd);
        }

        @Override
        public void fetchFailure(final MMAd mmAd) {
            super.fetchFailure(mmAd);
        }

        @Override
        public void displayStarted(final MMAd mmAd) {
            super.displayStarted(mmAd);
        }

        @Override
        public void overlayTap(final MMAd mmAd) {
            super.overlayTap(mmAd);
        }
    }
}
