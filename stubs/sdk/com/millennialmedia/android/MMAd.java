/*
 * Stand-in for the outside Millennial Media SDK's ad type (com.millennialmedia.android.MMAd),
 * written from the callers in com.rentavik.lib.component.networkcomponent.millennial.
 */
package com.millennialmedia.android;

/**
 * A banner or an interstitial, as the broadcast callbacks name it.
 */
public interface MMAd {
}
