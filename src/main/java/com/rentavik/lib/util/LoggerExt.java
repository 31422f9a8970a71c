package com.rentavik.lib.util;

import android.util.Log;

import com.rentavik.lib.constants.Constants;

import java.text.MessageFormat;

/**
 * SDK logger on top of android.util.Log. A message is a MessageFormat pattern only when
 * arguments follow it; debug lines are written only in debug mode.
 */
public final class LoggerExt {

    private static final LoggerExt INSTANCE = new LoggerExt();

    private LoggerExt() {
    }

    public static LoggerExt getInstance() {
        return INSTANCE;
    }

    public void logDebug(String tag, String pattern, Object... args) {
        if (Constants.IS_DEBUG_MODE) {
            Log.d(tag, format(pattern, args));
        }
    }

    public void logInfo(String tag, String pattern, Object... args) {
        Log.i(tag, format(pattern, args));
    }

    public void logWarning(String tag, String pattern, Object... args) {
        Log.w(tag, format(pattern, args));
    }

    public void logError(String tag, String pattern, Object... args) {
        Log.e(tag, format(pattern, args));
    }

    public void logThrowable(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }

    private static String format(String pattern, Object... args) {
        return args == null || args.length == 0 ? pattern : MessageFormat.format(pattern, args);
    }
}
