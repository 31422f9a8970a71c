/*
 * Stand-in for the outside Millennial Media SDK's event receiver
 * (com.millennialmedia.android.MMBroadcastReceiver), written from the callers in
 * com.rentavik.lib.component.networkcomponent.millennial.
 */
package com.millennialmedia.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Turns each broadcast of the stand-in network into the callback of its name, for the ad it
 * names. The callbacks do nothing here; subclasses override them.
 */
public class MMBroadcastReceiver extends BroadcastReceiver {

    private static final String[] EVENTS = {"getAdSuccess", "getAdFailure", "overlayOpened",
            "overlayClosed", "fetchStartedCaching", "fetchFinishedCaching", "fetchFailure",
            "displayStarted", "overlayTap"};

    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        for (String event : EVENTS) {
            filter.addAction(MMSDK.ACTION_PREFIX + event);
        }
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MMAd ad = MMSDK.findAd(intent.getLongExtra(MMSDK.EXTRA_AD_ID, 0L));
        String action = intent.getAction();
        if (ad == null || action == null || !action.startsWith(MMSDK.ACTION_PREFIX)) {
            return;
        }
        switch (action.substring(MMSDK.ACTION_PREFIX.length())) {
            case "getAdSuccess": getAdSuccess(ad); break;
            case "getAdFailure": getAdFailure(ad); break;
            case "overlayOpened": overlayOpened(ad); break;
            case "overlayClosed": overlayClosed(ad); break;
            case "fetchStartedCaching": fetchStartedCaching(ad); break;
            case "fetchFinishedCaching": fetchFinishedCaching(ad); break;
            case "fetchFailure": fetchFailure(ad); break;
            case "displayStarted": displayStarted(ad); break;
            case "overlayTap": overlayTap(ad); break;
            default: break;
        }
    }

    public void getAdSuccess(MMAd ad) {
    }

    public void getAdFailure(MMAd ad) {
    }

    public void overlayOpened(MMAd ad) {
    }

    public void overlayClosed(MMAd ad) {
    }

    public void fetchStartedCaching(MMAd ad) {
    }

    public void fetchFinishedCaching(MMAd ad) {
    }

    public void fetchFailure(MMAd ad) {
    }

    public void displayStarted(MMAd ad) {
    }

    public void overlayTap(MMAd ad) {
    }
}
