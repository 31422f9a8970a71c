package com.rentavik.lib.component.networkcomponent;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.rentavik.lib.util.LoggerExt;

/**
 * Holds a network's ad view and tells the listener of a tap on it, leaving the tap to the ad.
 */
public class ClickAwareWrapper extends FrameLayout {

    private static final LoggerExt LOG = LoggerExt.getInstance();

    private static final String TAG = "ClickAwareWrapper";

    private final IRentavikAdaptorListener mListener;

    private final String mViewId;

    private final String mNetworkName;

    public ClickAwareWrapper(Context context, IRentavikAdaptorListener listener, String viewId,
            String networkName) {
        super(context);
        mListener = listener;
        mViewId = viewId;
        mNetworkName = networkName;
    }

    /**
     * A touch going down counts as the tap: every ACTION_DOWN passes here, whatever the ad does
     * with the gesture. Never intercepts.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mListener != null) {
            LOG.logDebug(TAG, "{0}: {1} ad tapped", mViewId, mNetworkName);
            mListener.clicked(mNetworkName);
        }
        return false;
    }
}
