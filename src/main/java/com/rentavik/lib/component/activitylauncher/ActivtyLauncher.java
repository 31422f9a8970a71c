package com.rentavik.lib.component.activitylauncher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.rentavik.lib.util.LoggerExt;

/**
 * Starts the activity of an IActivityLauncherSource when the source allows it.
 */
public final class ActivtyLauncher {

    private static final LoggerExt LOG = LoggerExt.getInstance();

    private static final String TAG = "ActivtyLauncher";

    private final IActivityLauncherSource mSource;

    private final Context mContext;

    private String mNetworkName;

    private String mTag = TAG;

    public ActivtyLauncher(IActivityLauncherSource source, Context context) {
        mSource = source;
        mContext = context;
    }

    public ActivtyLauncher setNetworkName(String networkName) {
        mNetworkName = networkName;
        return this;
    }

    public ActivtyLauncher setTag(String tag) {
        mTag = tag;
        return this;
    }

    /**
     * Calls beforeLaunch, then starts the source's intent, in a new task when the context is
     * not an Activity. A missing activity is logged and reported through onActivityNotFound.
     */
    public void launchActivity() {
        if (!mSource.isAllowedToLaunch()) {
            LOG.logWarning(mTag, "Launch of the {0} activity is not allowed now.", mNetworkName);
            return;
        }
        mSource.beforeLaunch();
        Intent intent = mSource.getIntent();
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LOG.logError(mTag, "No activity found for {0}: {1}", mNetworkName, intent);
            LOG.logThrowable(mTag, e);
            mSource.onActivityNotFound(mTag);
        }
    }
}
