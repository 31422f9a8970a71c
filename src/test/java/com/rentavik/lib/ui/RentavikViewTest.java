/*
 * Tests RentavikView inside Robolectric Activities against AdServerStandIn. The millennial zone
 * shows a Millennial banner inside a ClickAwareWrapper, and a touch sends a click track. The saved
 * response file lets a second view show the banner while offline. Restoring the network after a
 * fullscreen show brings a new ad request. An unknown zone leaves the view empty and asks again
 * after its session life. attach drives an Activity to visible with the view as its content, and
 * waitFor alternates sleeping with idling the main looper so background results get posted.
 */
package com.rentavik.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.millennialmedia.android.MMAdView;
import com.rentavik.lib.component.networkcomponent.ClickAwareWrapper;
import com.rentavik.lib.network.request.RequestManager;
import com.rentavik.stub.AdServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The ad view in an Activity: its zone's ad shown, clicks tracked, the saved ad offline, refreshes. */
@RunWith(RobolectricTestRunner.class)
public class RentavikViewTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AdServerStandIn.start();
        AdServerStandIn.clear();
    }

    @After
    public void tearDown() {
        RequestManager.shutdown(mApp);
    }

    private static RentavikView attach(String zone, int sessionLife) {
        // The Activity is created before the view so the view has it as its context; start, resume
        // and visible then put the view on screen.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        RentavikView view = new RentavikView(controller.get(), zone, sessionLife);
        controller.get().setContentView(view);
        controller.start().resume().visible();
        return view;
    }

    /** Runs the main looper while background work goes on, until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // 200 rounds of 50 ms, about ten seconds, then the assertion runs, so a condition that
        // never holds fails the test.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Exactly one child, a ClickAwareWrapper whose first child is an MMAdView.
     */
    private static boolean showsBanner(RentavikView view) {
        return view.getChildCount() == 1 && view.getChildAt(0) instanceof ClickAwareWrapper
                && ((ClickAwareWrapper) view.getChildAt(0)).getChildAt(0) instanceof MMAdView;
    }

    @Test
    public void showsTheZoneAdTracksClicksAndServesTheSavedAdOffline() throws Exception {
        final RentavikView view = attach("millennial", 30);
        waitFor(() -> showsBanner(view));

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1, 1) is enough for the wrapper to send the click track with
        // zone and network in the query.
        view.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        AdServerStandIn.Received click = AdServerStandIn.await("/track/click", 10000);
        assertEquals("zone=millennial&network=millennial", click.query);

        // The offline view can only show the banner once the first view's response is saved under
        // last_response_for_millennial.
        waitFor(() -> mApp.getFileStreamPath("last_response_for_millennial").exists());
        ShadowConnectivityManager connectivity = shadowOf(mApp.getSystemService(ConnectivityManager.class));
        // With no active network the second view is offline.
        connectivity.setActiveNetworkInfo(null);
        final RentavikView offline = attach("millennial", 30);
        waitFor(() -> showsBanner(offline));

        // no refresh pending (a fullscreen ad shows); the network's return restarts it
        offline.shownFullscreen(null);
        view.shownFullscreen(null);
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AdServerStandIn.clear();
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Advances the main looper's clock by 30 seconds, the session life both views were given.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNotNull(AdServerStandIn.await("/ad", 10000));
    }

    @Test
    public void anUnknownZoneLeavesTheViewEmptyAndRetries() throws Exception {
        RentavikView view = attach("nowhere", 5);
        assertNotNull(AdServerStandIn.await("/ad", 10000));
        waitFor(() -> AdServerStandIn.received().size() >= 4);
        AdServerStandIn.clear();
        // Five seconds, this view's session life, is what brings the next ad request for the zone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("zone=nowhere", AdServerStandIn.await("/ad", 10000).query);
        // The unknown zone leaves the view with no child.
        assertEquals(0, view.getChildCount());
    }
}
