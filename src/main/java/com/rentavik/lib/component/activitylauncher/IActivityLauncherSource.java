package com.rentavik.lib.component.activitylauncher;

import android.content.Intent;

/**
 * What an ActivtyLauncher starts, whether it may, and whom it tells before and on failure.
 */
public interface IActivityLauncherSource {

    Intent getIntent();

    boolean isAllowedToLaunch();

    /**
     * Called right before the intent is started.
     */
    void beforeLaunch();

    /**
     * Called when no activity answers the intent.
     */
    void onActivityNotFound(String tag);
}
