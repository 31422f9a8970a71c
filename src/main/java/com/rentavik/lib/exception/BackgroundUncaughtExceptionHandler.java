package com.rentavik.lib.exception;

import com.rentavik.lib.util.LoggerExt;

/**
 * Logs what escapes a background request instead of letting it end the app.
 */
public class BackgroundUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "BackgroundUncaughtExceptionHandler";

    private static final LoggerExt LOG = LoggerExt.getInstance();

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LOG.logError(TAG, "Uncaught exception in {0}", thread.getName());
        LOG.logThrowable(TAG, ex);
    }
}
