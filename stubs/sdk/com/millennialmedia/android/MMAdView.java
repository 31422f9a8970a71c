/*
 * Stand-in for the outside Millennial Media SDK's banner view (com.millennialmedia.android.MMAdView),
 * written from the callers in com.rentavik.lib.component.networkcomponent.millennial.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.view.View;

/**
 * An empty banner: getAd() broadcasts getAdSuccess when an apid is set, getAdFailure when not.
 */
public class MMAdView extends View implements MMAd {

    private final long mAdId = MMSDK.register(this);

    private String mApid;

    public MMAdView(Context context) {
        super(context);
    }

    public void setApid(String apid) {
        mApid = apid;
    }

    public void setIgnoresDensityScaling(boolean ignores) {
    }

    public void setWidth(int width) {
    }

    public void setHeight(int height) {
    }

    public void setMMRequest(MMRequest request) {
    }

    public void getAd() {
        MMSDK.broadcastLoad(getContext(), mApid, mAdId);
    }
}
