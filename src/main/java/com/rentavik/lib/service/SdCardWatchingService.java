/*
 * Tracks whether external storage is mounted, readable and writable, and reports each recomputed
 * state to registered IWatcherNotificator listeners. startWatching creates a single instance. That
 * instance registers a receiver for media mounted and unmounted broadcasts and computes the state
 * once at once. Each broadcast recomputes the state and notifies every listener. stopWatching
 * unregisters the receiver, drops all listeners and discards the instance, so a later
 * startWatching registers again. Because the listener list is static, listeners added before
 * startWatching receive the state from its first check.
 */
package com.rentavik.lib.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.rentavik.lib.util.LoggerExt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class SdCardWatchingService {

    private static final String TAG = "SdCardWatchingService";

    private final static LoggerExt LOG = LoggerExt.getInstance();

    // Notificator - Rentavik sdk lib.
    private final static List<IWatcherNotificator> LISTENERS;

    private static SdCardWatchingService sInstance;

    static {
        LISTENERS = new ArrayList<IWatcherNotificator>();
    }

    private final Context mApplicationContext;

    /* Not-initialized SD card state indicator. */
    boolean mExternalStorageUsable = false;

    private BroadcastReceiver mExternalStorageReceiver;

    private SdCardWatchingService(Context ctxt) {
        mApplicationContext = ctxt.getApplicationContext();
        // Registration happens in the constructor, so creating the instance is enough to start
        // receiving broadcasts.
        startWatchingExternalStorage();
    }

    void updateExternalStorageState() {
        String state = Environment.getExternalStorageState();
        // Reset first so every state other than mounted, read-only included, reports false.
        mExternalStorageUsable = false;
        if (Environment.MEDIA_MOUNTED.equals(state)) { // We can read and write
                                                        // the media
            File externalDir = Environment.getExternalStorageDirectory();
            // Mounted media counts as usable only if the directory is both readable and writable.
            mExternalStorageUsable = externalDir.canRead() && externalDir.canWrite();
        } 

        // Listeners are called on every update, even when the value did not change.
        notifyListeners();
    }

    private void notifyListeners() {
        if (!LISTENERS.isEmpty()) {
            // Listeners are called in the order they were added.
            for (IWatcherNotificator l : LISTENERS) {
                l.notifySdCardStateChanged(mExternalStorageUsable);
            }
        }
    }

    private void startWatchingExternalStorage() {
        mExternalStorageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LOG.logInfo(TAG, "Storage: {0}", intent.getAction());

                updateExternalStorageState();
            }
        };

        IntentFilter filter = new IntentFilter();
        // Media broadcasts carry a file URI, so the filter needs the file scheme to match them.
        filter.addDataScheme("file");
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);

        mApplicationContext.registerReceiver(mExternalStorageReceiver, filter);

        // Initial check so listeners get the current state without waiting for a broadcast.
        updateExternalStorageState();
    }

    private void stopWatchingExternalStorage() {
        mApplicationContext.unregisterReceiver(mExternalStorageReceiver);
    }

    public static void addNotificationListener(IWatcherNotificator l) {
        if (l != null) {
            // Duplicates are kept, so a listener added twice is notified twice.
            LISTENERS.add(l);
        } else {
            LOG.logError(TAG, "Notification listener is NULL. Can not add.");
        }
    }

    public static void removeNotificationListener(IWatcherNotificator l) {
        if (l != null) {
            // Removes only the first occurrence of a listener added more than once.
            LISTENERS.remove(l);
        } else {
            LOG.logError(TAG, "Notification listener is NULL. Can not remove.");
        }
    }

    public synchronized static void startWatching(Context ctxt) {
        // Synchronized so concurrent calls create one instance and one receiver registration.
        if (sInstance == null) {
            LOG.logDebug(TAG, "Start watching after SD card state.");
            sInstance = new SdCardWatchingService(ctxt);
        } else {
            LOG.logDebug(TAG, "Watching is in progress. Ok.");
        }

    }

    public synchronized static void stopWatching() {
        if (sInstance != null) {
            LOG.logDebug(TAG, "Stop watching SD card status.");
            sInstance.stopWatchingExternalStorage();
            // Listeners are dropped as well, so they must be added again to hear from the next
            // watch.
            LISTENERS.clear();
            sInstance = null;
        } else {
            LOG.logDebug(TAG, "Watch has already been stopped. Skip call.");
        }
    }

    public static interface IWatcherNotificator {
        void notifySdCardStateChanged(boolean isUsable);
    }
}
