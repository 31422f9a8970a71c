/*
 * Tracks the device location for one listener. startAquire checks for a fine or coarse location
 * permission, then registers a single LocationListener with every enabled provider, optionally
 * feeding each provider's last known fix first. Every fix, from either path, goes through
 * onLocation, which keeps the best one so far and forwards a fix only when it is newer or more
 * accurate. stopAquire unregisters that listener from all providers at once.
 */
package com.rentavik.lib.component.networkcomponent.millennial;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.rentavik.lib.util.LoggerExt;

/**
 * Follows the device location through the enabled providers and reports each location that is
 * better than the last one reported: newer, or more accurate.
 */
public class LocationValet {

    private static final LoggerExt LOG = LoggerExt.getInstance();

    private static final String TAG = "LocationValet";

    /**
     * Passed with the distance below to requestLocationUpdates for each provider, so updates are
     * asked no more often than once a minute and per 100 meters of movement.
     */
    private static final long MIN_UPDATE_TIME_MILLIS = 60000L;

    private static final float MIN_UPDATE_DISTANCE_METERS = 100f;

    /**
     * Told of each better location.
     */
    public interface ILocationValetListener {
        void onBetterLocationFound(Location aBetterLocation);
    }

    private final Context mContext;

    private final ILocationValetListener mListener;

    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onLocation(location);
        }
    };

    private Location mBestLocation;

    public LocationValet(Context context, ILocationValetListener listener) {
        mContext = context;
        mListener = listener;
    }

    /**
     * Asks for updates when the app holds a location permission.
     * @param reportLastKnown whether the providers' last known locations are reported at once.
     */
    public void startAquire(boolean reportLastKnown) {
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                && !hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LOG.logWarning(TAG, "No location permission, location not followed");
            return;
        }
        LocationManager manager = getLocationManager();
        // getProviders(true) lists only enabled providers. A provider enabled later is not
        // followed until startAquire runs again.
        for (String provider : manager.getProviders(true)) {
            if (reportLastKnown) {
                onLocation(manager.getLastKnownLocation(provider));
            }
            // Updates arrive on the main looper, whatever thread calls startAquire.
            manager.requestLocationUpdates(provider, MIN_UPDATE_TIME_MILLIS,
                    MIN_UPDATE_DISTANCE_METERS, mUpdates, Looper.getMainLooper());
        }
    }

    public void stopAquire() {
        getLocationManager().removeUpdates(mUpdates);
    }

    private void onLocation(Location location) {
        // A null last known location is skipped. Either test is enough: a later fix wins even if
        // it is less accurate. An older fix also wins when its accuracy radius is smaller, for
        // example 20 m against a best of 50 m.
        if (location != null && (mBestLocation == null
                || location.getTime() > mBestLocation.getTime()
                || location.getAccuracy() < mBestLocation.getAccuracy())) {
            mBestLocation = location;
            mListener.onBetterLocationFound(location);
        }
    }

    private boolean hasPermission(String permission) {
        return mContext.checkCallingOrSelfPermission(permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    private LocationManager getLocationManager() {
        return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }
}
