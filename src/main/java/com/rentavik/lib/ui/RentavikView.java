/*
 * Shows one ad zone and keeps it fresh. Attaching to a window starts an ad request, and a
 * successful response reaches showAd on the UI thread. showAd swaps in an adaptor chosen by the
 * response's type, and that adaptor reports back through the listener methods. A load, a failure
 * or a fullscreen dismissal each schedule the next request after the session life. Detaching
 * cancels the pending refresh, aborts the current request and destroys the adaptor.
 */
package com.rentavik.lib.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.rentavik.lib.component.AdaptorFactoryCache;
import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.rentavik.lib.component.networkcomponent.rentavik.AbstractRentavikAdaptor;
import com.rentavik.lib.component.networkcomponent.rentavik.video.RentavikVideoAdaptor;
import com.rentavik.lib.component.preinitialize.PreinitializeManager;
import com.rentavik.lib.constants.Constants;
import com.rentavik.lib.constants.UriConstants;
import com.rentavik.lib.feature.networks.IAdaptorFactory;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.network.request.DefaultRequestCallback;
import com.rentavik.lib.network.request.IAbortableRequest;
import com.rentavik.lib.network.request.RequestManager;
import com.rentavik.lib.util.LoggerExt;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad view: asks the server for its zone's ad, shows it through the ad's adaptor and refreshes
 * it every session life.
 */
public class RentavikView extends FrameLayout implements IRentavikAdaptorListener {

    private static final String TAG = "RentavikView";

    private static final LoggerExt LOG = LoggerExt.getInstance();

    private final String mZoneId;

    /**
     * The refresh period in seconds; 0 means no refresh.
     */
    private final int mDefaultSessionLife;

    private final RequestManager mRequestManager;

    /**
     * The handler is bound to the main looper, so a refresh scheduled from the worker thread in
     * onFailInBackground still runs requestAd on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mRefresh = new Runnable() {
        @Override
        public void run() {
            requestAd();
        }
    };

    private IAbortableRequest mRequest;

    private IRentavikAdaptor mAdaptor;

    /**
     * Holds the response behind mAdaptor. showAd sets it before the adaptor is initialized, so
     * didLoad can read it.
     */
    private ResponseBean mResponse;

    public RentavikView(Context context, String zoneId, int defaultSessionLife) {
        super(context);
        mZoneId = zoneId;
        mDefaultSessionLife = defaultSessionLife;
        RequestManager.initRquestManager(context);
        mRequestManager = new RequestManager(context, zoneId);
        // The first ad shown can be the last one saved.
        mRequestManager.getResponseSaver().setAllowedToLoad(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RequestManager.addToNetworkStateWatcher(this);
        requestAd();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        RequestManager.removeFromNetworkStateWatcher(this);
        mHandler.removeCallbacks(mRefresh);
        if (mRequest != null) {
            mRequest.abortRequest();
        }
        destroyAdaptor();
    }

    /**
     * The zone id goes both as the encoded zone query parameter and as the request's view id. Only
     * the latest request is kept, so detaching aborts just that one.
     */
    private void requestAd() {
        mRequest = mRequestManager.makeAdRequest(new RequestManager.RequestDataObject<ResponseBean>(
                UriConstants.SINGLE_AD_URI + "?zone=" + Uri.encode(mZoneId), null, mZoneId,
                new DefaultRequestCallback<ResponseBean>() {
                    @Override
                    public void onFailInBackground(ResponseBean result) {
                        // A failed request has no adaptor to report back, so the retry is
                        // scheduled here.
                        startDelayedRequest();
                    }

                    @Override
                    public void onSuccessUi(ResponseBean result) {
                        showAd(result);
                    }
                }, ResponseBean.class));
    }

    /**
     * Hands the response to its network's adaptor; the adaptor's view replaces the content.
     */
    private void showAd(ResponseBean response) {
        // The old adaptor is destroyed before the new one is built, but its view stays in the
        // layout until the new adaptor has initialized.
        destroyAdaptor();
        mResponse = response;
        IRentavikAdaptor adaptor = createAdaptor(response.getType());
        if (adaptor == null) {
            // Reporting an unknown type through failedToLoad still schedules the next request, so
            // the view keeps refreshing.
            failedToLoad(response.getType(), false, "No adaptor for the ad type.");
            return;
        }
        mAdaptor = adaptor;
        adaptor.setAdaptorListener(this);
        Map<String, Object> params = new HashMap<String, Object>();
        if (response.getParams() != null) {
            params.putAll(response.getParams());
        }
        // This is put after the server's params, so the response data wins if a param uses the
        // same key.
        params.put(AbstractRentavikAdaptor.RESPONSE_DATA_KEY, response.getData());
        try {
            adaptor.init(params);
        } catch (IllegalArgumentException e) {
            // mAdaptor stays set on this path, so the next showAd or a detach still destroys it.
            LOG.logWarning(TAG, "Wrong ad parameters: {0}", e.getMessage());
            failedToLoad(adaptor.getNetworkName(), false, e.getMessage());
            return;
        }
        View adView = adaptor.getNewAd();
        removeAllViews();
        if (adView != null) {
            addView(adView);
        }
    }

    private IRentavikAdaptor createAdaptor(String type) {
        if (Constants.RENTAVIK_VIDEO.equals(type)) {
            return new RentavikVideoAdaptor(getContext(), mZoneId);
        }
        // For other types, the type is the factory's class name. A factory missing from the cache
        // is preinitialized with the view's context and then looked up once more; null comes back
        // if it still isn't there.
        IAdaptorFactory factory = AdaptorFactoryCache.getFactory(type);
        if (factory == null) {
            Map<String, Object> initParams = new HashMap<String, Object>();
            initParams.put("context", getContext());
            PreinitializeManager.preinitializeAdaptor(type, initParams);
            factory = AdaptorFactoryCache.getFactory(type);
        }
        return factory == null ? null : factory.createAdaptor(getContext(), mZoneId);
    }

    private void destroyAdaptor() {
        if (mAdaptor != null) {
            mAdaptor.destroy();
            mAdaptor = null;
        }
    }

    @Override
    public void didLoad(String network, boolean isInterstitial) {
        // A response that came from the cache isn't saved again. Only a fresh response that
        // actually loaded replaces the saved last one.
        if (!mResponse.isLoadedFromCache()) {
            mRequestManager.getResponseSaver().setAllowedToSave(true);
            mRequestManager.getResponseSaver().saveLastResponse(mResponse);
        }
        startDelayedRequest();
    }

    @Override
    public void failedToLoad(String network, boolean isInterstitial, String reason) {
        LOG.logInfo(TAG, "{0} failed to load: {1}", network, reason);
        startDelayedRequest();
    }

    @Override
    public void shownFullscreen(FullscreenInfo info) {
        // No refresh runs while the ad is fullscreen, so it is not replaced while showing;
        // dismissal starts the timer again.
        mHandler.removeCallbacks(mRefresh);
    }

    @Override
    public void dismissedFullscreen(FullscreenInfo info) {
        startDelayedRequest();
    }

    @Override
    public void clicked(String network) {
        RequestManager.makeTrackEventRequest("http://" + UriConstants.getInstance().getPrimaryHost()
                + UriConstants.SINGLE_TRACK_CLICK_URI + "?zone=" + Uri.encode(mZoneId)
                + "&network=" + Uri.encode(network), mZoneId);
    }

    public int getDefaultSessionLife() {
        return mDefaultSessionLife;
    }

    /**
     * Replaces any pending refresh with one after the session life; none without a session life.
     */
    public void startDelayedRequest() {
        // Removing first keeps at most one refresh pending, so repeated didLoad and failedToLoad
        // calls don't stack. With a session life of 30, the refresh runs after 30 *
        // Constants.MILLIS; with 0 or a negative value, none is posted.
        mHandler.removeCallbacks(mRefresh);
        if (mDefaultSessionLife > 0) {
            mHandler.postDelayed(mRefresh, mDefaultSessionLife * Constants.MILLIS);
        }
    }
}
