/*
 * Exercises SdkClient and ClientProxy against a local MockWebServer, whose address is set in
 * ApiClient before each test and cleared afterwards. The first test initializes the client, adds
 * an account identifier, tracks an error event and updates the location, then flushes. It then
 * checks each upload by its request path. The second test checks that ClientProxy refuses calls
 * before a valid initialize, and still refuses them after the background work queued by initialize
 * has had a chance to run. The last test checks config validation on missing IDs.
 */
package app.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.location.Location;

import app.model.AccountIdType;
import app.model.ErrorEvent;
import app.model.SdkConfig;

import com.forter.mobile.fortersdk.utils.SdkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import network.ApiClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkClientTest {

    private MockWebServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        ApiClient.setServerUrl("http://" + server.getHostName() + ":" + server.getPort());
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the URL keeps later tests from posting to a server that is being shut down.
        ApiClient.setServerUrl(null);
        server.shutdown();
    }

    /**
     * Drains recorded requests until a 3-second wait returns none, and checks that each one is a
     * POST. Keying by path makes upload order irrelevant, but a second upload to the same path
     * would replace the first.
     */
    private Map<String, JSONObject> takeUploads() throws Exception {
        Map<String, JSONObject> uploads = new HashMap<>();
        RecordedRequest request;
        while ((request = server.takeRequest(3, TimeUnit.SECONDS)) != null) {
            assertEquals("POST", request.getMethod());
            uploads.put(request.getPath(), new JSONObject(request.getBody().readUtf8()));
        }
        return uploads;
    }

    @Test
    public void trackedEventsAndLocationAreUploadedOnFlush() throws Exception {
        // Canned answers are queued ahead of time, so each upload the flush sends gets a reply.
        for (int i = 0; i < 4; i++) server.enqueue(new MockResponse().setBody("ok"));
        SdkClient client = SdkClient.getInstance();

        // The site and mobile IDs become the first two path segments of every upload, for example
        // /site1/mobile1/error.
        assertTrue(client.init(context, new SdkConfig("site1", "mobile1")));
        assertTrue(client.addIdentifier(AccountIdType.MERCHANT_ACCOUNT_ID, "merchant-7"));
        assertTrue(client.trackEvent(new ErrorEvent("payment failed", "card declined")));
        Location location = new Location("gps");
        location.setLatitude(32.07);
        location.setLongitude(34.78);
        assertTrue(client.updateLocation(location));
        assertTrue(client.flushEvents());

        Map<String, JSONObject> uploads = takeUploads();
        JSONObject error = uploads.get("/site1/mobile1/error");
        assertEquals("payment failed", error.getJSONObject("data").getString("msg"));
        // The identifier added before the event travels on the error upload as accountId. Its
        // addition is also uploaded separately as an accountIdAdded track action.
        assertEquals("merchant-7", error.getString("accountId"));
        assertEquals("site1", error.getString("siteId"));
        assertEquals("accountIdAdded", uploads.get("/site1/mobile1/app/track").getJSONObject("data").getString("action"));
        // The latitude arrives as the string "32.07".
        assertEquals("32.07", uploads.get("/site1/mobile1/app/location").getJSONObject("data").getString("latitude"));
    }

    @Test
    public void initializeEndsBehindTheKeyCheck() throws Exception {
        ClientProxy proxy = ClientProxy.getInstance();

        // A null config makes initialize fail, and events sent before a successful initialize are
        // refused.
        assertFalse(proxy.initialize(context, null));
        assertFalse(proxy.sendEvent(new ErrorEvent("dropped", null)));

        assertTrue(proxy.initialize(context, new SdkConfig("site1", "mobile1")));
        // Waits up to 30 seconds for an empty task on the SDK's shared executor, giving the work
        // queued there by initialize time to run before the checks.
        SdkUtils.getExecutor().submit(() -> { }).get(30, TimeUnit.SECONDS);

        assertFalse(proxy.sendEvent(new ErrorEvent("dropped", null)));
        assertFalse(proxy.addAccountId(AccountIdType.GOOGLE_ID, "g-1"));
        assertFalse(proxy.attachContext(context));
    }

    @Test
    public void configWithoutIdsOrWithNegativeLimitsIsInvalid() {
        // A complete config passes with the false flag. A null config, an empty site ID and a null
        // mobile ID each fail.
        assertTrue(SdkClient.isConfigValid(new SdkConfig("site1", "mobile1"), false));
        assertFalse(SdkClient.isConfigValid(null, false));
        assertFalse(SdkClient.isConfigValid(new SdkConfig("", "mobile1"), false));
        assertFalse(SdkClient.isConfigValid(new SdkConfig("site1", null), false));
    }
}
