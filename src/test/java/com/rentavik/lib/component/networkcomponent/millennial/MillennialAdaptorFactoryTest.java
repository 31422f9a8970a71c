/*
 * Drives the Millennial factory the way the SDK does. PreinitializeManager loads a factory class
 * by name into AdaptorFactoryCache, and the cached factory creates adaptors, which get a recording
 * listener and then their string parameters through init. Robolectric's main looper runs posted
 * work only when the test idles it, so load, show and click callbacks are checked after idle. The
 * last case reads the factory's manifest check, which relies on the context handed over during
 * preinitialisation.
 */
package com.rentavik.lib.component.networkcomponent.millennial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;

import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMRequest;
import com.rentavik.lib.component.AdaptorFactoryCache;
import com.rentavik.lib.component.IRentavikAdaptor;
import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.rentavik.lib.component.networkcomponent.ClickAwareWrapper;
import com.rentavik.lib.component.preinitialize.PreinitializeManager;
import com.rentavik.lib.util.ManifestValidator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The Millennial factory pre-initialised by name, and the adaptors it makes. */
@RunWith(RobolectricTestRunner.class)
public class MillennialAdaptorFactoryTest {

    /**
     * The class name is both what PreinitializeManager loads and the key AdaptorFactoryCache is
     * read with.
     */
    private static final String FACTORY = MillennialAdaptorFactory.class.getName();

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Callbacks in arrival order, as text naming the event and, where given, the network and the
     * interstitial flag.
     */
    private final List<String> mEvents = new ArrayList<>();

    /**
     * Preinitialises again on every call before asking the cache, so each test has a factory
     * whatever order tests run in. Parameters come in key, value pairs and reach init last, after
     * the listener is set.
     */
    private IRentavikAdaptor adaptor(String... params) {
        PreinitializeManager.preinitializeAdaptor(FACTORY, Map.of("context", mApp));
        IRentavikAdaptor adaptor = AdaptorFactoryCache.getFactory(FACTORY).createAdaptor(mApp, "v");
        adaptor.setAdaptorListener(new IRentavikAdaptorListener() {
            public void didLoad(String network, boolean interstitial) {
                mEvents.add("didLoad " + network + " " + interstitial);
            }
            public void failedToLoad(String network, boolean interstitial, String reason) {
                mEvents.add("failed " + network);
            }
            public void shownFullscreen(FullscreenInfo info) {
                mEvents.add("shown " + info.getNetworkName());
            }
            public void dismissedFullscreen(FullscreenInfo info) {
                mEvents.add("dismissed");
            }
            public void clicked(String network) {
                mEvents.add("clicked " + network);
            }
        });
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < params.length; i += 2) {
            map.put(params[i], params[i + 1]);
        }
        adaptor.init(map);
        return adaptor;
    }

    /**
     * Advances the main looper clock by the given seconds and runs what falls due; idle(0) runs
     * only what is already due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void preinitializeCachesOnlyAdaptorFactories() {
        PreinitializeManager.preinitializeAdaptor(FACTORY, Map.of("context", mApp));
        assertTrue(AdaptorFactoryCache.getFactory(FACTORY) instanceof MillennialAdaptorFactory);
        // A class that is not an adaptor factory and a class that does not exist both leave
        // nothing cached under their name, and neither call throws.
        for (String name : new String[] {"java.lang.String", "no.such.Factory"}) {
            PreinitializeManager.preinitializeAdaptor(name, Map.of("context", mApp));
            assertNull(AdaptorFactoryCache.getFactory(name));
        }
    }

    @Test
    public void bannerLoadsInsideClickAwareWrapper() {
        // Fine location is granted and a last known GPS fix is set, so the adaptor has a location
        // to hand to MMRequest when locationAllowed is true.
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        LocationManager manager = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        IRentavikAdaptor adaptor = adaptor("apID", "a", "width", "320", "height", "50",
                "locationAllowed", "true");
        adaptor.getNewAd();
        ClickAwareWrapper wrapper = (ClickAwareWrapper) adaptor.getNewAd();
        // The very same Location object reaches MMRequest, and after two getNewAd calls exactly
        // one location update listener is registered.
        assertSame(location, MMRequest.getUserLocation());
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
        assertTrue(wrapper.getChildAt(0) instanceof MMAdView);
        // The banner view takes the width parameter, 320, as its layout width.
        assertEquals(320, wrapper.getChildAt(0).getLayoutParams().width);
        // The load report is posted to the main looper, so it arrives only here. The touch on the
        // wrapper then comes back as a click for the same network.
        idle(0);
        wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(List.of("didLoad millennial false", "clicked millennial"), mEvents);
    }

    @Test
    public void interstitialLoadsAndShows() {
        // An interstitial returns no view from getNewAd; "YES" here and "1" below both count as
        // interstitial.
        assertNull(adaptor("apID", "a", "isInterstitial", "YES").getNewAd());
        idle(0);
        assertEquals(List.of("didLoad millennial true", "shown millennial"), mEvents);
    }

    @Test
    public void precachedInterstitialShowsOnce() {
        IRentavikAdaptor adaptor = adaptor("apID", "a", "isInterstitial", "1");
        adaptor.precacheInterstitialAd();
        idle(0);
        // Precaching only loads; nothing is shown until showPrecachedInterstitialAd.
        assertEquals(List.of("didLoad millennial true"), mEvents);
        // Shown twice: once by the overlay broadcast, once by the adaptor's delayed report.
        List<String> shown = List.of("didLoad millennial true", "shown millennial",
                "shown millennial");
        adaptor.showPrecachedInterstitialAd();
        idle(1);
        assertEquals(shown, mEvents);
        // A second show of the same precached ad adds no events.
        adaptor.showPrecachedInterstitialAd();
        idle(1);
        assertEquals(shown, mEvents);
    }

    @Test
    public void missingApIdFailsInitAndManifestCheckNamesWhatIsMissing() throws Exception {
        try {
            // Without apID, init throws IllegalArgumentException.
            adaptor("isInterstitial", "YES");
            fail();
        } catch (IllegalArgumentException expected) {
            // apID is required
        }
        // The app now requests only INTERNET and ACCESS_NETWORK_STATE and declares no Millennial
        // activities. Both activities and two permissions are therefore reported missing, listed
        // in the factory's order.
        shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName())
                .requestedPermissions = new String[] {Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_NETWORK_STATE};
        ManifestValidator.ValidationResults results =
                AdaptorFactoryCache.getFactory(FACTORY).validateManifest();
        assertEquals("millennial", results.getNetworkName());
        assertFalse(results.isValid());
        assertEquals(List.of("com.millennialmedia.android.MMActivity",
                "com.millennialmedia.android.VideoPlayer"), results.getMissingActivities());
        assertEquals(List.of(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE), results.getMissingPermissions());
    }
}
