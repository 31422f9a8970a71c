package com.rentavik.lib.network.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.rentavik.lib.constants.UriConstants;
import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.network.request.RequestManager.ConnectionInfo;
import com.rentavik.lib.network.request.RequestManager.RequestDataObject;
import com.rentavik.lib.persistance.ResponseSaver;
import com.rentavik.lib.service.IHostProvider;
import com.rentavik.stub.AdServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

/** Connectivity, ad requests with their saved response, tracking, and the request error paths. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    /**
     * Port 1 on localhost is used as a host expected to refuse connections, so a request to it
     * fails and the task has to move on to the other host.
     */
    private static final String DEAD = "localhost:1";

    private Context mContext;

    /** Records what a request tells its callback, in order. */
    public static class Recorder<T> extends DefaultRequestCallback<T> {
        /**
         * Unbounded thread-safe queue: callbacks arrive on background and main threads while the
         * test thread polls.
         */
        final BlockingQueue<String> mEvents = new LinkedBlockingQueue<String>();
        /**
         * Volatile so the test thread sees the result stored by a background callback.
         */
        volatile T mResult;

        @Override
        public void onSuccessInBackground(T result) {
            mResult = result;
            mEvents.add("success");
        }

        @Override
        public void onFailInBackground(T result) {
            // The result is appended to the event, so a failure with no result reads "fail:null",
            // which the tests assert.
            mEvents.add("fail:" + result);
        }

        @Override
        public void onSuccessUi(T result) {
            mEvents.add("ui");
        }

        @Override
        public void onNoConnection() {
            mEvents.add("none");
        }

        /**
         * Waits up to ten seconds for an event and returns the oldest; if none came, poll on the
         * empty queue gives null.
         */
        String next() throws InterruptedException {
            waitFor(() -> !mEvents.isEmpty());
            return mEvents.poll();
        }
    }

    /** Runs what background tasks post to the main looper until the condition holds, for ten seconds at most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // A thousand rounds of idling the main looper and sleeping 10 ms bound the wait to about
        // ten seconds; the condition is read once more at the end, so the caller gets its final
        // value.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        AdServerStandIn.start();
        AdServerStandIn.clear();
        RequestManager.initRquestManager(mContext);
    }

    @After
    public void tearDown() {
        RequestManager.shutdown(mContext);
    }

    /**
     * An ad request for the zone: the zone is both the query parameter and the third argument,
     * there is no request body, and the reply is parsed into ResponseBean.
     */
    private static RequestDataObject<ResponseBean> ad(String zone, Recorder<ResponseBean> callback) {
        return new RequestDataObject<ResponseBean>(UriConstants.SINGLE_AD_URI + "?zone=" + zone, null, zone,
                callback, ResponseBean.class);
    }

    /**
     * A provider with exactly one level-one and one level-two host, so a test decides which server
     * each level points at.
     */
    private static IHostProvider hosts(final String levelOne, final String levelTwo) {
        return new IHostProvider() {
            @Override
            public List<String> getLevelOneHosts() {
                return Collections.singletonList(levelOne);
            }

            @Override
            public List<String> getLevelTwoHosts() {
                return Collections.singletonList(levelTwo);
            }
        };
    }

    @Test
    public void connectivityFollowsTheDevice() throws Exception {
        // Setting the shadow's active network changes what RequestManager reports, with no real
        // device.
        ShadowConnectivityManager cm = shadowOf(mContext.getSystemService(ConnectivityManager.class));
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(RequestManager.isOnline());
        assertEquals(ConnectionInfo.WIFI_TYPE, RequestManager.getConnectionInfo().getCode());
        // A network that is still CONNECTING also counts as online, and the type switches to
        // mobile.
        cm.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTING));
        assertTrue(RequestManager.isOnline());
        assertEquals(ConnectionInfo.MOBILE_TYPE, RequestManager.getConnectionInfo().getCode());
        // After shutdown the manager reports offline even though the shadow still has a network.
        RequestManager.shutdown(mContext);
        assertFalse(RequestManager.isOnline());
        RequestManager.initRquestManager(mContext);
        // With no active network at all, the manager is offline and the type is unknown.
        cm.setActiveNetworkInfo(null);
        assertFalse(RequestManager.isOnline());
        assertEquals(ConnectionInfo.UNKNOWN_TYPE, RequestManager.getConnectionInfo().getCode());
        Recorder<ResponseBean> callback = new Recorder<ResponseBean>();
        // An ad request made while offline returns null and calls onNoConnection instead of
        // reaching the server.
        assertNull(new RequestManager(mContext, "video").makeAdRequest(ad("video", callback)));
        assertEquals("none", callback.next());
    }

    @Test
    public void savedResponseIsServedFirstThenTheServer() throws Exception {
        Recorder<ResponseBean> callback = new Recorder<ResponseBean>();
        // The first manager for the zone has nothing saved, so its response comes from the server.
        RequestManager first = new RequestManager(mContext, "video");
        first.makeAdRequest(ad("video", callback));
        assertEquals("success", callback.next());
        assertFalse(callback.mResult.isLoadedFromCache());
        // Saving is allowed first, then the server response is stored for the zone.
        first.getResponseSaver().setAllowedToSave(true);
        first.getResponseSaver().saveLastResponse(callback.mResult);

        RequestManager second = new RequestManager(mContext, "video");
        ResponseSaver<ResponseBean> saver = second.getResponseSaver();
        // Loading must be allowed, and the saved response may still be being written, so the test
        // polls until the second manager can load it.
        saver.setAllowedToLoad(true);
        assertTrue(waitFor(() -> saver.loadLastResponse() != null));
        AdServerStandIn.clear();
        callback = new Recorder<ResponseBean>();
        second.makeAdRequest(ad("video", callback));
        assertEquals("success", callback.next());
        assertTrue(callback.mResult.isLoadedFromCache());
        assertEquals("ad-video-1", callback.mResult.getData().getCachingKey());
        assertEquals("ui", callback.next());
        assertNull(AdServerStandIn.await(UriConstants.SINGLE_AD_URI, 0));
        // The same manager's next request is not served from the saved copy but from the server,
        // with the zone as its query.
        second.makeAdRequest(ad("video", callback));
        assertEquals("success", callback.next());
        assertFalse(callback.mResult.isLoadedFromCache());
        assertEquals("zone=video", AdServerStandIn.await(UriConstants.SINGLE_AD_URI, 0).query);
    }

    @Test
    public void downloadAndEventTrackingReachTheServer() throws Exception {
        Recorder<String> callback = new Recorder<String>();
        // The query carries the device id and the app's package name; the callback gets the
        // server's raw body, "OK".
        RequestManager.makeDownloadTrackRequest(mContext, "device-1", "view-1", callback);
        assertEquals("success", callback.next());
        assertEquals("OK", callback.mResult);
        assertEquals("deviceId=device-1&package=" + mContext.getPackageName(),
                AdServerStandIn.await(UriConstants.SINGLE_DOWNLOAD_TRACK_URI, 0).query);
        RequestManager.makeTrackEventRequest("http://localhost:18231/track/event", "view-1");
        assertEquals("GET", AdServerStandIn.await("/track/event", 10000).method);
    }

    @Test
    public void hostsAreTriedInTurnAndFailuresReported() throws Exception {
        Recorder<ResponseBean> callback = new Recorder<ResponseBean>();
        RentavikRequestTask<ResponseBean> task = new RentavikRequestTask<ResponseBean>(null,
                UriConstants.SINGLE_AD_URI + "?zone=millennial", ResponseBean.class, "v");
        task.setHostProvider(hosts(DEAD, "localhost:18231"));
        task.setCallback(callback);
        task.execute();
        assertEquals("success", callback.next());
        assertEquals("mm-banner-1", callback.mResult.getParams().get("apID"));

        // A server list is asked of the level-one hosts only.
        Recorder<String> listCallback = new Recorder<String>();
        RequestManager.makeIpListRequest(new RequestDataObject<String>(UriConstants.AD_SERVER_URI, null, "v",
                listCallback, String.class, hosts(DEAD, "localhost:18231")));
        // Only the dead host is tried, so the callback reports failure with a null result.
        assertEquals("fail:null", listCallback.next());

        Recorder<ResponseBean> unknown = new Recorder<ResponseBean>();
        RequestManager.makeAdRequest(ad("no-such-zone", unknown), true);
        assertEquals("fail:null", unknown.next());

        final Recorder<ResponseBean> aborted = new Recorder<ResponseBean>();
        task = new RentavikRequestTask<ResponseBean>(null, UriConstants.SINGLE_AD_URI + "?zone=video", ResponseBean.class,
                "v") {
            // Records the type of the result onPostExecute receives, after the normal handling has
            // run.
            @Override
            protected void onPostExecute(ResponseBean result) {
                super.onPostExecute(result);
                aborted.mEvents.add("done " + result.getType());
            }
        };
        task.setCallback(aborted);
        task.setCanBeAborted(true);
        // Aborting before execute, with aborting allowed, still reaches onPostExecute with a
        // non-null result of the video type; a null result would throw here and no event would
        // arrive.
        task.abortRequest();
        task.execute();
        assertEquals("done RENTAVIK_VIDEO", aborted.next());
    }
}
