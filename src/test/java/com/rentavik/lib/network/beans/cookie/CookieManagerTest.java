/*
 * Tests the cookie store held by the static CookieManager. Saved cookies are readable at once from
 * memory and written to SQLite storage in the background. They are read back after destroy and
 * re-init, and a cookie saved again with a zero lifetime stops being valid. A second test blocks
 * the database file and checks that the manager still gets ready and keeps cookies in memory. A
 * third sends a show-tracking request to the local AdServerStandIn and checks that its JSON body
 * carries both valid cookies under data.cookie. awaitDb polls because the database write happens
 * off the test thread.
 */
package com.rentavik.lib.network.beans.cookie;

import static com.rentavik.lib.network.request.RequestManagerTest.waitFor;
import static org.junit.Assert.*;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.rentavik.lib.constants.UriConstants;
import com.rentavik.lib.network.beans.TrackShowRequest;
import com.rentavik.lib.network.request.DefaultRequestCallback;
import com.rentavik.lib.network.request.RequestManager;
import com.rentavik.stub.AdServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The cookie store, and show tracking with the valid cookies. */
@RunWith(RobolectricTestRunner.class)
public class CookieManagerTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Two distinct cookies with the same lifetime of 3600; the same name and value with a lifetime
     * of 0 is what the first test uses to expire one.
     */
    private final CookieHolder mA = new CookieHolder("a", "1", 3600);

    private final CookieHolder mB = new CookieHolder("b", "2", 3600);

    @Before
    @After
    public void reset() {
        // the singleton may hold another test's storage; none is left for the next test
        if (CookieManager.isInitialized()) {
            CookieManager.destroy();
        }
    }

    /**
     * Compares cookies as sets so the order the store returns them in does not matter; HashSet
     * equality rests on CookieHolder's equals and hashCode.
     */
    private static Set<CookieHolder> set(CookieHolder... aCookies) {
        return new HashSet<CookieHolder>(Arrays.asList(aCookies));
    }

    /** Waits for the background DB save to leave the given number of valid cookies. */
    private static void awaitDb(int aCount) throws InterruptedException {
        ICookieStorage db = CookieManager.getSQLiteCookieStorage();
        // Up to 250 rounds of 20 ms, about five seconds, then the assertion runs anyway, so a
        // storage that never reaches the count fails with its actual size instead of hanging.
        for (int i = 0; i < 250 && db.getValidCookies().size() != aCount; i++) {
            Thread.sleep(20);
        }
        assertEquals(aCount, db.getValidCookies().size());
    }

    @Test
    public void savesRestoresAndExpiresCookies() throws Exception {
        // Before initCookieManager the manager throws rather than giving cookies; after it, an
        // empty store gives null, not an empty array.
        assertThrows(RuntimeException.class, CookieManager::getValidCookies);
        CookieManager.initCookieManager(mContext);
        assertNull(CookieManager.getValidCookies());
        CookieManager.saveCookies(new CookieHolder[] {mA, mB});
        assertEquals(set(mA, mB), set(CookieManager.getValidCookies()));
        // Both cookies must be in the database before destroy, or the re-initialized manager could
        // read an incomplete storage.
        awaitDb(2);

        // Destroy and re-init leave only what the SQLite storage holds, so getting the same two
        // cookies back shows they were persisted.
        CookieManager.destroy();
        CookieManager.initCookieManager(mContext);
        assertEquals(set(mA, mB), set(CookieManager.getValidCookies()));

        // Saving cookie a again with lifetime 0 replaces it with an expired copy: the database
        // drops to one valid cookie and only b remains.
        CookieManager.saveCookies(new CookieHolder[] {new CookieHolder("a", "1", 0)});
        awaitDb(1);
        assertEquals(set(mB), set(CookieManager.getValidCookies()));
    }

    @Test
    public void unopenableDatabaseLeavesCookiesInMemory() throws Exception {
        // a directory where the database file belongs cannot be opened
        assertTrue(mContext.getDatabasePath("rentavik_cookies.db").mkdirs());
        CookieManager.initCookieManager(mContext);
        // sIsReady is set off the test thread, so waitFor idles the main looper and polls it for
        // up to ten seconds.
        boolean ready = waitFor(() -> CookieManager.sIsReady);
        if (!ready) {
            // lets reset() skip a manager that never gets ready
            CookieManager.sIsInitStarted = false;
        }
        assertTrue(ready);
        // With no database the cookies live only in memory: none at first, then the saved one
        // right after saving.
        assertNull(CookieManager.getValidCookies());
        CookieManager.saveCookies(new CookieHolder[] {mA});
        assertEquals(set(mA), set(CookieManager.getValidCookies()));
    }

    @Test
    public void showTrackingPostsValidCookies() throws Exception {
        AdServerStandIn.start();
        AdServerStandIn.clear();
        RequestManager.initRquestManager(mContext);
        CookieManager.initCookieManager(mContext);
        CookieManager.saveCookies(new CookieHolder[] {mA, mB});
        // Waits for the database save before the request is made, so both cookies are stored when
        // it is built.
        awaitDb(2);
        final CountDownLatch answered = new CountDownLatch(1);
        // Posts a TrackShowRequest to the single-track URI; the latch counts down only on
        // background success, so a failure shows up as a false await after ten seconds.
        RequestManager.makeAdRequest(new RequestManager.RequestDataObject<String>(UriConstants.SINGLE_TRACK_URI,
                new TrackShowRequest(), "view", new DefaultRequestCallback<String>() {
                    @Override
                    public void onSuccessInBackground(String aResult) {
                        answered.countDown();
                    }
                }, String.class), false);
        boolean ok = answered.await(10, TimeUnit.SECONDS);
        // The request manager is shut down before asserting, so a failed assertion does not leave
        // it running into the next test.
        RequestManager.shutdown(mContext);
        assertTrue(ok);
        // The body's data.cookie element is parsed back into CookieHolder objects and compared, as
        // a set, with the two saved cookies.
        String body = AdServerStandIn.await(UriConstants.SINGLE_TRACK_URI, 1000).body;
        assertEquals(set(mA, mB), set(new Gson().fromJson(JsonParser.parseString(body).getAsJsonObject()
                .getAsJsonObject("data").get("cookie"), CookieHolder[].class)));
    }
}
