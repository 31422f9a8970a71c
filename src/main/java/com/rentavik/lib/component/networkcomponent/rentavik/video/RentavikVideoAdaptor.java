/*
 * Runs a video interstitial: it takes the video URL and an optional caching key from the server
 * response, looks the video up in VideoCache, and opens a fullscreen player activity through
 * ActivtyLauncher. checkParameters fills mVideoUrl and mCacheUrl, and supports() and doGetNewAd()
 * may then swap mVideoUrl for a cached local path. play() records whether the video counts as
 * prepared and starts the launch. The launch hooks isAllowedToLaunch, beforeLaunch, getIntent and
 * onActivityNotFound set and clear shared static state: the VideoFullscreen.sIsShowingVideoNow
 * flag and the FullscreenParams stored in RentavikFullscreenConfiguration under the video URL.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.video;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.rentavik.lib.component.activitylauncher.ActivtyLauncher;
import com.rentavik.lib.component.activitylauncher.IActivityLauncherSource;
import com.rentavik.lib.component.networkcomponent.rentavik.AbstractRentavikAdaptor;
import com.rentavik.lib.component.networkcomponent.rentavik.RentavikFullscreenActivity;
import com.rentavik.lib.component.networkcomponent.rentavik.RentavikFullscreenConfiguration;
import com.rentavik.lib.component.networkcomponent.rentavik.FullscreenParams;
import com.rentavik.lib.constants.Constants;
import com.rentavik.lib.network.beans.DestinationType;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.service.SdCardWatchingService;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class RentavikVideoAdaptor extends AbstractRentavikAdaptor {

    static final String NETWORK_NAME = "rentavikVideo";
    
    /**
     * Starts as the server URL and is overwritten with a local file path once the cache has the
     * video; it is also the key for the stored fullscreen params.
     */
    String mVideoUrl;
    /**
     * Key used to look up and store the video in VideoCache; it is the video URL unless the
     * response carries a caching key.
     */
    String mCacheUrl;
    
    private VideoCache mVideoCache;
    /**
     * Set by play() and read in beforeLaunch, where it becomes the player's isPrepared value.
     */
    private boolean mPlayFromCache;
    static final IRentavikAdaptorListener.FullscreenInfo FULLSCREEN_INFO = new IRentavikAdaptorListener.FullscreenInfo(
            NETWORK_NAME, false);

    // most recently created video adaptor, cleared on destroy
    static RentavikVideoAdaptor sCurrentInstance;
    
    /**
     * Starts SD card watching and initialises the shared video cache before taking its instance,
     * then records this adaptor as the current one.
     */
    public RentavikVideoAdaptor(Context context, String logTag) {
        super(context, logTag);
        mTag = logTag + " VideoAdaptor";
        SdCardWatchingService.startWatching(context);
        VideoCache.initCache(context);
        mVideoCache = VideoCache.getInstance();
        sCurrentInstance = this;
    }

    /**
     * With video URL "a.mp4" and no caching key, both fields become "a.mp4"; with a caching key
     * "k", mCacheUrl becomes "k". The fields are assigned before validation, so they hold the bad
     * value when an empty or null URL throws.
     */
    @Override
    protected void checkParameters(Map<String, ?> paramsFromServer) throws IllegalArgumentException {
        super.checkParameters(paramsFromServer);
        ResponseBean.ResponseData responseData = getResponseData();
        mVideoUrl = responseData.getVideoUrl();
        mCacheUrl = mVideoUrl;
        if (responseData.getCachingKey() != null) {
            mCacheUrl = responseData.getCachingKey();
        }
        if (mVideoUrl == null || mVideoUrl.length() == 0) {
            throw new IllegalArgumentException("video url can not be null");
        }
    }

    @Override
    public View precacheAd() {
        //no need for this 
        return null;
    }

    @Override
    public RentavikAdType getAdType() {
        return RentavikAdType.INTERSTITIAL_AD_TYPE;
    }

    @Override
    public String getNetworkName() {
        return NETWORK_NAME;
    }

    @Override
    protected View doGetNewAd() {
        // A non-null result is the local file path, and it replaces mVideoUrl, so the intent and
        // stored params then point at the local copy.
        String cachedVideoFile = mVideoCache.hasFileInCache(mVideoUrl, mCacheUrl);
        boolean locallyCached = false;
        if (cachedVideoFile != null) {
            mVideoUrl = cachedVideoFile;
            locallyCached = true;
        }
        play(locallyCached);
        return null;
    }

    @Override
    public void precacheInterstitialAd() {
        // Reports the load at once; supports() returns false for the precache action until the
        // file is in the cache.
        getAdaptorListener().didLoad(NETWORK_NAME, true);
    }

    @Override
    public void showPrecachedInterstitialAd() {
        // The precached path always plays with isPrepared set to true.
        play(true);
    }
    
    private void play(boolean isVideoCached) {
        mPlayFromCache = isVideoCached;
        showActivity(getContext(), mTag, this);
    }
    
    /**
     * For example, a custom destination with URL "invalid:none" hides the visit button, while any
     * other destination type shows it.
     */
    private FullscreenParams createParametersObject(boolean isPrecached) {
        FullscreenParams videoParams = new FullscreenParams();
        FullscreenParams.VideoParams rawParams = videoParams.getVideoParams();
        
        final ResponseBean.ResponseData responseData = getResponseData();   
        rawParams.setVideoComponent(new WeakReference<RentavikVideoAdaptor>(this));
        rawParams.setIsPrepared(isPrecached);
        
        // visit button is hidden only for custom destinations with an "invalid:" url
        boolean isVisitButtonShouldBeHidden = (responseData.getDestType().equals(DestinationType.DestinationType_custom.getValue()))
            && (responseData.getUrl() != null && responseData.getUrl().startsWith("invalid:"));
        
        rawParams.setShowVisitButton(!isVisitButtonShouldBeHidden);
        
        final Integer skipTime = responseData.getSkipButtonActivationTime();
        if (skipTime != null) {
            // Scaled by Constants.MILLIS, per the comment, from seconds; with no skip time the
            // params keep their own default.
            rawParams.setShowSkipButtonAfter(skipTime * Constants.MILLIS); // Time in responceData in seconds
        }
        // Middle and end playback callbacks come from the response's validated arrays.
        rawParams.setMiddleVideoCallback(responseData.getValidCbmArray());
        rawParams.setEndVideoCallback(responseData.getValidCbeArray());
        
        return videoParams;
    }

    @Override
    public Intent getIntent() {
        // Uses mVideoUrl as it stands at launch, which may already be a local cached path.
        return getIntentWithUrl(super.getIntent(), mVideoUrl);
    }

    private static Intent getIntentWithUrl(Intent intent, String videoUrl) {
        intent.putExtra("videoUrl", videoUrl);
        // The extra keys are read by name, so their spelling must stay as is; the flag keeps the
        // player out of the recent apps list.
        intent.putExtra("imlementationIdKey", VideoFullscreen.IMPLEMENTATION_ID)
            .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return intent;
    }

    @Override
    public boolean isAllowedToLaunch() {
        // prevent showing of more than 1 video activity at time
        return !VideoFullscreen.sIsShowingVideoNow;
    }

    @Override
    public void beforeLaunch() {
        // set the flag here not only on activity start
        // because possible delays between activity start and data read by activity 
        // In this case 'isShowingVideoNow' is set to true and the second activity 
        // won't be launched and we won't be notified about this 
        VideoFullscreen.sIsShowingVideoNow = true;
        // store given parameters and url.
        FullscreenParams params = createParametersObject(mPlayFromCache);
        // Params are keyed by mVideoUrl; onActivityNotFound removes them with the same key, so
        // mVideoUrl must not change between these calls.
        RentavikFullscreenConfiguration.setFullscreenParams(mVideoUrl, params);
        // notify about shown ad and filled parameters
        IRentavikAdaptorListener listener = getAdaptorListener();
        // The flag and params are stored even when no listener exists or the adaptor is stopped;
        // only the notifications are skipped.
        if (listener != null && !isStopped()) {
            listener.didLoad(NETWORK_NAME, true);
            listener.shownFullscreen(FULLSCREEN_INFO);
        }
    }

    @Override
    public void onActivityNotFound(String tag) {
        //restore the flag if activity can not be launched
        VideoFullscreen.sIsShowingVideoNow = false;
        RentavikFullscreenConfiguration.removeFullscreenParams(mVideoUrl);
    }
    
    /**
     * Lets a player open without an adaptor instance. The flag and params are set before
     * startActivity so the activity can read them, and both are undone when no activity is found,
     * which returns false.
     */
    public static boolean showActivity(Context context, String videoUrl, 
        FullscreenParams videoParams, String logTag) {
        boolean success = true;
        try {
            //set flag 'Is playing some video play' before controller will be shown
            VideoFullscreen.sIsShowingVideoNow = true;
            
            RentavikFullscreenConfiguration.setFullscreenParams(videoUrl, videoParams);
            context.startActivity(getIntentWithUrl(new Intent(context, RentavikFullscreenActivity.class), videoUrl));
        } catch (ActivityNotFoundException e) {
            //restore 'Is playing some video play' flag on fail
            RentavikFullscreenConfiguration.removeFullscreenParams(videoUrl);
            VideoFullscreen.sIsShowingVideoNow = false;
            LOG.logError(logTag, "Cannot load Rentavik video player. "
                + "Did you add com.rentavik.lib.component." 
                + "networkcomponent.rentavik.RentavikFullscreenActivity activity to your manifest file?");
            success = false;
        }
        return success;
    }

    @Override
    public void destroy() {
        // Drops the static reference so the destroyed adaptor is no longer reachable through
        // sCurrentInstance.
        super.destroy();
        sCurrentInstance = null;
    }

    /**
     * Does nothing once stopped; otherwise this adaptor is passed as the source of the launch
     * hooks.
     */
    private void showActivity(Context context, String logTag, IActivityLauncherSource modelSource) {
        if (!isStopped()) {
            new ActivtyLauncher(modelSource, context)
                    .setNetworkName(NETWORK_NAME)
                    .setTag(logTag)
                    .launchActivity();
        }
    }
    
    /**
     * On a cache hit, for any action, mVideoUrl is switched to the local path and true is
     * returned. On a miss, the precache action starts a download and returns false, and every
     * other action returns true.
     */
    @Override
    public boolean supports(String action) {
        String cachedVideoFile = mVideoCache.hasFileInCache(mVideoUrl, mCacheUrl);
        if (cachedVideoFile == null) {
            if (action.equals(IRentavikAdaptor.AdaptorAction.PRECACHE_INTERSTITIAL.getCode())) {
                mVideoCache.cacheVideo(mVideoUrl, mCacheUrl);

                // prevent calling of precacheInterstitialAd
                return false;
            }
        } else {
            mVideoUrl = cachedVideoFile;
        }
        return true;
    }

}
