package com.rentavik.lib.component.networkcomponent;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs callbacks on the main thread after a fixed delay.
 */
public class DelayedCallbackExecutor {

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final long mDelayMillis;

    public DelayedCallbackExecutor(long delayMillis) {
        mDelayMillis = delayMillis;
    }

    public void execute(Runnable callback) {
        mHandler.postDelayed(callback, mDelayMillis);
    }
}
