/*
 * Tests SdCardWatchingService. A listener added before startWatching is told the current storage
 * state at start and again on each mount or unmount broadcast. After stopWatching, neither a
 * further broadcast nor another start and stop reaches it. change sets the shadow storage state,
 * sends the matching intent and idles the main looper, so the receiver runs before the test
 * checks.
 */
package com.rentavik.lib.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The SD-card watcher: listeners told of each storage change, dropped on stop. */
@RunWith(RobolectricTestRunner.class)
public class SdCardWatchingServiceTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    private void change(String state, String action) {
        ShadowEnvironment.setExternalStorageState(state);
        mApp.sendBroadcast(new Intent(action, Uri.parse("file:///sdcard")));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tellsListenersOfStorageChangesUntilStopped() throws Exception {
        // a watcher left by an earlier test is registered on that test's application: forget it
        Field instance = SdCardWatchingService.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        List<Boolean> states = new ArrayList<Boolean>();
        SdCardWatchingService.addNotificationListener(states::add);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SdCardWatchingService.startWatching(mApp);
        change(Environment.MEDIA_UNMOUNTED, Intent.ACTION_MEDIA_UNMOUNTED);
        change(Environment.MEDIA_MOUNTED, Intent.ACTION_MEDIA_MOUNTED);
        // True at start for the mounted card, then false and true for the two broadcasts.
        assertEquals(Arrays.asList(true, false, true), states);

        SdCardWatchingService.stopWatching();
        change(Environment.MEDIA_UNMOUNTED, Intent.ACTION_MEDIA_UNMOUNTED);
        // Restarting and stopping at once adds no entry, so stopWatching dropped the listener
        // rather than keeping it for the next start.
        SdCardWatchingService.startWatching(mApp);
        SdCardWatchingService.stopWatching();
        assertEquals(3, states.size());
    }
}
