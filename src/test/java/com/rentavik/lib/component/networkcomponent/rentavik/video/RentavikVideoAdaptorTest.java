/*
 * Exercises RentavikVideoAdaptor end to end against the local ad server run by AdServerStandIn,
 * which serves the video file and records tracking requests. An adaptor built from a server
 * response launches RentavikFullscreenActivity with a video path. The test builds that activity
 * with Robolectric and drives its VideoView through prepare, seek, completion and skip.
 * VideoFullscreen.sIsShowingVideoNow is a static flag shared by every player and VideoCache is a
 * process-wide singleton, so setUp resets the flag and each adaptor starts by deleting any cached
 * copy.
 */
package com.rentavik.lib.component.networkcomponent.rentavik.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.rentavik.lib.component.IRentavikAdaptor.AdaptorAction;
import com.rentavik.lib.component.IRentavikAdaptorListener;
import com.rentavik.lib.component.networkcomponent.rentavik.AbstractRentavikAdaptor;
import com.rentavik.lib.component.networkcomponent.rentavik.RentavikFullscreenActivity;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.network.request.RequestManager;
import com.rentavik.stub.AdServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/** The video ad through its adaptor: launch, playback with its callbacks, precaching, refusals. */
@RunWith(RobolectricTestRunner.class)
public class RentavikVideoAdaptorTest {

    /**
     * Must match the video URL in the response data, since both the launch intent and the cache
     * lookups are checked against it.
     */
    private static final String VIDEO_URL = "http://localhost:18231/video/ad.mp4";

    private final Application mApp = RuntimeEnvironment.getApplication();

    private final List<String> mEvents = new ArrayList<String>();

    /**
     * clear drops requests recorded by earlier tests, so await sees only this test's. External
     * storage is mounted because the video cache works from it, and the showing flag is reset
     * because an earlier test may have left it set.
     */
    @Before
    public void setUp() {
        AdServerStandIn.start();
        AdServerStandIn.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RequestManager.initRquestManager(mApp);
        VideoFullscreen.sIsShowingVideoNow = false;
    }

    @After
    public void tearDown() {
        RequestManager.shutdown(mApp);
    }

    /**
     * A null json means the zone.video response from the server data properties file. The listener
     * is a dynamic proxy that records each callback by method name, and init receives the
     * response's data object rather than its JSON.
     */
    private RentavikVideoAdaptor adaptor(String json) throws Exception {
        if (json == null) {
            Properties data = new Properties();
            try (Reader in = new InputStreamReader(new FileInputStream("stubs/server/adserver-data.properties"), "UTF-8")) {
                data.load(in);
            }
            json = data.getProperty("zone.video");
        }
        RentavikVideoAdaptor adaptor = new RentavikVideoAdaptor(mApp, "test");
        // Removes a copy cached by another test so the adaptor has to download again; "ad-video-1"
        // is the cache key used by every lookup here.
        String cached = VideoCache.getInstance().hasFileInCache(VIDEO_URL, "ad-video-1");
        if (cached != null) {
            new File(cached).delete();
        }
        adaptor.setAdaptorListener((IRentavikAdaptorListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {IRentavikAdaptorListener.class}, (proxy, method, args) -> mEvents.add(method.getName())));
        adaptor.init(Collections.singletonMap(AbstractRentavikAdaptor.RESPONSE_DATA_KEY,
                new Gson().fromJson(json, ResponseBean.class).getData()));
        return adaptor;
    }

    /** Builds the player from the adaptor's launch and checks it plays the URL. */
    private ViewGroup play(String url) {
        // Takes the activity the adaptor started; taking it consumes it, so a later call returns
        // null unless another activity was started.
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(RentavikFullscreenActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("videoUrl"));
        assertTrue(VideoFullscreen.sIsShowingVideoNow);
        Activity activity = Robolectric.buildActivity(RentavikFullscreenActivity.class, intent).setup().get();
        // The player is the first view in the content frame, and its first child is the VideoView.
        ViewGroup player = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ShadowVideoView video = shadowOf((VideoView) player.getChildAt(0));
        assertEquals(url, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        return player;
    }

    /**
     * Finds a direct child TextView by its text, or returns null when there is none.
     */
    private static View button(ViewGroup player, String text) {
        for (int i = 0; i < player.getChildCount(); i++) {
            View child = player.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void playsTheVideoWithItsCallbacksAndRefusesASecondOne() throws Exception {
        RentavikVideoAdaptor adaptor = adaptor(null);
        // Without a cached file, getNewAd returns no view but reports load and show at once and
        // launches the player with the remote URL.
        assertNull(adaptor.getNewAd());
        assertEquals(Arrays.asList("didLoad", "shownFullscreen"), mEvents);
        ViewGroup player = play(VIDEO_URL);

        // While a video is showing, a second getNewAd starts nothing and reports nothing.
        adaptor.getNewAd();
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertEquals(2, mEvents.size());
        button(player, "Visit").performClick();
        Intent visit = shadowOf(mApp).getNextStartedActivity();
        assertEquals("http://localhost:18231/landing", visit.getDataString());
        assertEquals(Intent.ACTION_VIEW, visit.getAction());

        // a progress indicator until prepared, the middle callback once past half the video
        ProgressBar progress = (ProgressBar) player.getChildAt(1);
        // Until the video is prepared, a progress bar is the second child. Preparing a 1000 ms
        // video hides it, while Skip stays hidden.
        assertEquals(View.VISIBLE, progress.getVisibility());
        ShadowVideoView video = shadowOf((VideoView) player.getChildAt(0));
        video.setDuration(1000);
        video.getOnPreparedListener().onPrepared(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.GONE, button(player, "Skip").getVisibility());
        ((VideoView) player.getChildAt(0)).seekTo(600);
        // Position 600 is past half of 1000, so one second of main looper time sends the middle
        // tracking request; await then waits up to ten real seconds for it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(AdServerStandIn.await("/track/video/middle", 10000));

        // Completion sends the end tracking request, clears the showing flag and reports the
        // dismissal.
        video.getOnCompletionListener().onCompletion(null);
        assertNotNull(AdServerStandIn.await("/track/video/end", 10000));
        assertFalse(VideoFullscreen.sIsShowingVideoNow);
        assertEquals(Arrays.asList("didLoad", "shownFullscreen", "dismissedFullscreen"), mEvents);
    }

    @Test
    public void precachesTheVideoThenPlaysItFromTheCacheAndSkips() throws Exception {
        RentavikVideoAdaptor adaptor = adaptor(null);
        String cached = null;
        String action = AdaptorAction.PRECACHE_INTERSTITIAL.getCode();
        // Precaching is unsupported until the download finishes. The loop polls the cache up to
        // 100 times at 100 ms, ten seconds at most.
        assertFalse(adaptor.supports(action));
        for (int i = 0; i < 100 && cached == null; i++) {
            Thread.sleep(100);
            cached = VideoCache.getInstance().hasFileInCache(VIDEO_URL, "ad-video-1");
        }
        assertEquals(4096, new File(cached).length());
        assertTrue(adaptor.supports(action));

        // Showing the precached ad plays the cached local path instead of the URL.
        adaptor.precacheInterstitialAd();
        adaptor.showPrecachedInterstitialAd();
        ViewGroup player = play(cached);
        assertEquals(3, player.getChildCount()); // video, visit, skip: no progress indicator

        // Skip appears only after five seconds of playback time. Skipping dismisses the player
        // without the end tracking request, so the half-second await returns null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View skip = button(player, "Skip");
        assertEquals(View.VISIBLE, skip.getVisibility());
        skip.performClick();
        assertFalse(VideoFullscreen.sIsShowingVideoNow);
        assertEquals(Arrays.asList("didLoad", "didLoad", "shownFullscreen", "dismissedFullscreen"), mEvents);
        assertNull(AdServerStandIn.await("/track/video/end", 500));

        // while the card is not usable nothing is found
        VideoCache.getInstance().notifySdCardStateChanged(false);
        // Once the card is reported unusable, the cache lookup finds nothing.
        assertNull(VideoCache.getInstance().hasFileInCache(VIDEO_URL, "ad-video-1"));
    }

    @Test
    public void refusesAResponseWithoutData() throws Exception {
        // A response with no data, and one whose data holds only a caching key and no video URL,
        // must both make init throw IllegalArgumentException. The AssertionError names any JSON
        // that got through.
        for (String json : new String[] {"{}", "{\"data\":{\"cachingKey\":\"k\"}}"}) {
            try {
                adaptor(json);
                throw new AssertionError(json);
            } catch (IllegalArgumentException expected) {
                // no data, no video url
            }
        }
    }
}
