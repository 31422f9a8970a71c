/*
 * Stand-in for the outside Millennial Media SDK's interstitial
 * (com.millennialmedia.android.MMInterstitial), written from the callers in
 * com.rentavik.lib.component.networkcomponent.millennial.
 */
package com.millennialmedia.android;

import android.content.Context;

/**
 * fetch() broadcasts getAdSuccess when an apid is set, getAdFailure when not; display() of a
 * fetched interstitial broadcasts overlayOpened and answers true, once.
 */
public class MMInterstitial implements MMAd {

    private final long mAdId = MMSDK.register(this);

    private final Context mContext;

    private String mApid;

    private boolean mFetched;

    public MMInterstitial(Context context) {
        mContext = context;
    }

    public void setApid(String apid) {
        mApid = apid;
    }

    public void setIgnoresDensityScaling(boolean ignores) {
    }

    public void setMMRequest(MMRequest request) {
    }

    public void fetch() {
        mFetched = mApid != null;
        MMSDK.broadcastLoad(mContext, mApid, mAdId);
    }

    /**
     * @return whether a fetched interstitial was shown; showing it uses it up.
     */
    public boolean display() {
        if (!mFetched) {
            return false;
        }
        mFetched = false;
        MMSDK.broadcast(mContext, "overlayOpened", mAdId);
        return true;
    }
}
