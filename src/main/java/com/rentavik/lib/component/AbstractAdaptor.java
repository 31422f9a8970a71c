/*
 * Base of the network adaptors: init hands the server parameters to the subclass's
 * checkParameters, and getNewAd asks the subclass for a view through doGetNewAd only while the
 * adaptor is not stopped. stop and destroy both set the stopped flag, after which getNewAd gives
 * null. pause and resume do nothing here. The context, view id, listener and layout resolver are
 * kept for subclasses to read.
 */
package com.rentavik.lib.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.rentavik.lib.util.LoggerExt;

import java.util.Map;

/**
 * The common part of the adaptors: parameters checked on init, no ads once stopped.
 */
public abstract class AbstractAdaptor implements IRentavikAdaptor {

    protected static final LoggerExt LOG = LoggerExt.getInstance();

    /**
     * Log tag of the adaptor, the view id at first; it is protected so subclasses can replace it.
     */
    protected String mTag;

    private final Context mContext;

    private final String mViewId;

    private IRentavikAdaptorListener mAdaptorListener;

    /**
     * Volatile so a stop made on one thread is seen by getNewAd on another.
     */
    private volatile boolean mStopped;

    private final LayoutParamsResolver mLayoutParamsResolver = new LayoutParamsResolver();

    public AbstractAdaptor(Context context, String viewId) {
        mContext = context;
        mViewId = viewId;
        mTag = viewId;
    }

    protected abstract void checkParameters(Map<String, ?> paramsFromServer) throws IllegalArgumentException;

    protected abstract View doGetNewAd();

    @Override
    public void init(Map<String, ?> paramsFromServer) throws IllegalArgumentException {
        // Any IllegalArgumentException from the subclass passes straight through to the caller of
        // init.
        checkParameters(paramsFromServer);
    }

    @Override
    public View getNewAd() {
        return isStopped() ? null : doGetNewAd();
    }

    @Override
    public void setAdaptorListener(IRentavikAdaptorListener listener) {
        mAdaptorListener = listener;
    }

    public IRentavikAdaptorListener getAdaptorListener() {
        return mAdaptorListener;
    }

    public Context getContext() {
        return mContext;
    }

    public String getViewId() {
        return mViewId;
    }

    public boolean isStopped() {
        return mStopped;
    }

    @Override
    public void stop() {
        mStopped = true;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        stop();
    }

    public LayoutParamsResolver getLayoutParamsResolver() {
        return mLayoutParamsResolver;
    }

    /**
     * Gives the layout parameters of an ad view.
     */
    public static class LayoutParamsResolver {

        /**
         * @return fresh parameters of full width.
         */
        public ViewGroup.LayoutParams resolveParameters() {
            // Each call gives a new object, so a caller may change it freely. The width fills the
            // parent and the height wraps the ad.
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
