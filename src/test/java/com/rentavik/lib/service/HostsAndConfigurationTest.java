package com.rentavik.lib.service;

import static com.rentavik.lib.network.request.RequestManagerTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;
import com.rentavik.lib.constants.RentavikProperties;
import com.rentavik.lib.constants.UriConstants;
import com.rentavik.lib.network.request.RequestManager;
import com.rentavik.stub.AdServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The server host lists and the server configuration. */
@RunWith(RobolectricTestRunner.class)
public class HostsAndConfigurationTest {

    private static final String STAND_IN = "localhost:18231";

    private Context mContext;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        AdServerStandIn.start();
        AdServerStandIn.clear();
        // The providers are built once per process; earlier tests may have built them.
        for (String name : new String[] {"sApplicationContext", "sAdHostProvider", "sCurrencyHostProvider"}) {
            // The fields are set to null through reflection, so the next getter builds its
            // provider with this test's context.
            Field field = HostsProviderManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        RequestManager.initRquestManager(mContext);
    }

    @After
    public void tearDown() {
        UriConstants.getInstance().configure(new HashMap<String, Object>());
        RequestManager.shutdown(mContext);
    }

    @Test
    public void serverListIsDownloadedCachedForADayAndReadBack() throws Exception {
        IHostProvider ads = HostsProviderManager.getAdProvider();
        assertTrue(ads.getLevelTwoHosts().isEmpty());
        assertNotNull(AdServerStandIn.await(UriConstants.AD_SERVER_URI, 10000));
        assertTrue(waitFor(() -> !ads.getLevelTwoHosts().isEmpty()));
        assertEquals(Collections.singletonList(STAND_IN), ads.getLevelTwoHosts());

        File cache = mContext.getFileStreamPath("ServerIPsList");
        // Two days back is 2 * 24 * 3600 * 1000 = 172800000 ms, past the one day the test's name
        // gives, so the cached file counts as stale.
        long stale = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
        assertTrue(cache.setLastModified(stale));
        // A stale cache gives no hosts and starts a new download, which rewrites the file and
        // moves its modification time forward.
        assertTrue(ads.getLevelTwoHosts().isEmpty());
        assertTrue(waitFor(() -> cache.lastModified() > stale));

        // A configured primaryhost comes first of four level-one ad hosts, while the currency
        // provider keeps its own primary host.
        UriConstants.getInstance().configure(Collections.singletonMap("primaryhost", (Object) "localhost:1"));
        assertEquals("localhost:1", ads.getLevelOneHosts().get(0));
        assertEquals(4, ads.getLevelOneHosts().size());
        assertEquals(UriConstants.CURRENCY_PRIMARY_HOST, HostsProviderManager.getCurrencyProvider().getLevelOneHosts().get(0));
    }

    @Test
    public void longCachedListIsReadWhole() {
        List<String> hosts = new ArrayList<String>();
        // A hundred entries make a JSON text long enough that a reader stopping early would lose
        // hosts.
        for (int i = 0; i < 100; i++) {
            hosts.add("host-" + i + ".example.com:80");
        }
        IpDownloader downloader = new IpDownloader(mContext, "TestIPs", UriConstants.AD_SERVER_URI, null);
        downloader.saveIPsToFile(new Gson().toJson(hosts));
        assertEquals(hosts, downloader.getIpList());
    }

    @Test
    public void configurationReachesItsRecipients() throws Exception {
        UriConstants uris = UriConstants.getInstance();
        final AtomicInteger configured = new AtomicInteger();
        ServerConfigurationService.addRecipient(new ServerConfigurationService.IServerConfigurable() {
            @Override
            public void configure(java.util.Map<String, Object> configurationData) {
                configured.incrementAndGet();
            }

            @Override
            public boolean isConstantRecepient() {
                // A recipient that is not constant is counted once, although configuration is
                // requested twice.
                return false;
            }
        });
        for (int i = 0; i < 2; i++) {
            uris.configure(new HashMap<String, Object>());
            assertEquals(RentavikProperties.getString("connect.contentRoot"), uris.getContentRoot());
            ServerConfigurationService.requestConfiguration();
            assertTrue(waitFor(() -> "/served-content".equals(uris.getContentRoot())));
        }
        assertEquals(1, configured.get());
    }
}
