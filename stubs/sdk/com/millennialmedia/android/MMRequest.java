/*
 * Stand-in for the outside Millennial Media SDK's request (com.millennialmedia.android.MMRequest),
 * written from the callers in com.rentavik.lib.component.networkcomponent.millennial. The
 * stand-in network does no targeting: it keeps only the user location, for a test to read back.
 */
package com.millennialmedia.android;

import android.location.Location;

import java.util.Map;

public class MMRequest {

    public void setMetaValues(Map<String, String> metaValues) {
    }

    private static volatile Location sUserLocation;

    public static void setUserLocation(Location location) {
        sUserLocation = location;
    }

    public static Location getUserLocation() {
        return sUserLocation;
    }
}
