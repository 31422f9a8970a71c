/*
 * Stand-in for the outside Millennial Media SDK's entry class (com.millennialmedia.android.MMSDK),
 * written from its callers here. It also keeps the stand-in network's registry of live ads and
 * sends its broadcasts, each naming its ad by id.
 */
package com.millennialmedia.android;

import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class MMSDK {

    static final String ACTION_PREFIX = "com.millennialmedia.android.";

    static final String EXTRA_AD_ID = ACTION_PREFIX + "adId";

    private static final int DEFAULT_AD_ID = 0x4d4d0001;

    private static final AtomicLong NEXT_AD_ID = new AtomicLong();

    /**
     * Every ad made, kept so that a broadcast can name it (nothing is let go: a stand-in for
     * tests).
     */
    private static final Map<Long, MMAd> LIVE_ADS = new ConcurrentHashMap<Long, MMAd>();

    private static volatile boolean sBroadcastEvents;

    private MMSDK() {
    }

    public static void initialize(Context context) {
        // The stand-in network needs no start-up.
    }

    public static void setBroadcastEvents(boolean enabled) {
        sBroadcastEvents = enabled;
    }

    public static int getDefaultAdId() {
        return DEFAULT_AD_ID;
    }

    public static void trackConversion(Context context, String goalId, MMRequest request) {
        // The stand-in network tracks nothing.
    }

    /**
     * @return the id under which the ad's broadcasts name it.
     */
    static long register(MMAd ad) {
        long id = NEXT_AD_ID.incrementAndGet();
        LIVE_ADS.put(id, ad);
        return id;
    }

    static MMAd findAd(long id) {
        return LIVE_ADS.get(id);
    }

    /**
     * Broadcasts getAdSuccess when an apid is set, getAdFailure when not.
     */
    static void broadcastLoad(Context context, String apid, long adId) {
        broadcast(context, apid != null ? "getAdSuccess" : "getAdFailure", adId);
    }

    /**
     * Sends the event to the app's own receivers, once broadcast events are on.
     */
    static void broadcast(Context context, String event, long adId) {
        if (sBroadcastEvents) {
            context.sendBroadcast(new Intent(ACTION_PREFIX + event)
                    .setPackage(context.getPackageName()).putExtra(EXTRA_AD_ID, adId));
        }
    }
}
