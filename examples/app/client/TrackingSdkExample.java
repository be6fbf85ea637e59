/*
 * Drives the tracking SDK in two stages. First it prints the key check result, initializes
 * ClientProxy, waits on the SDK executor and then tries sendEvent. Second, it points ApiClient at
 * a local MockWebServer with ten queued "ok" replies and exercises SdkClient: it adds an
 * identifier, tracks an event, updates the location, sends analytics and flushes. Finally it
 * prints every request the server received and resets the server URL.
 */
package app.client;

import android.app.Application;
import android.location.Location;

import app.model.AccountIdType;
import app.model.ErrorEvent;
import app.model.SdkConfig;
import app.network.KeyValidator;

import com.forter.mobile.fortersdk.utils.SdkUtils;

import java.util.concurrent.TimeUnit;

import network.ApiClient;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackingSdkExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkConfig config = new SdkConfig("site-demo", "mobile-demo");

        // the SDK's own start goes through its key check
        System.out.println("key check of site-demo: " + new KeyValidator().validate("site-demo", "mobile-demo") + " (8 = accepted)");
        ClientProxy.getInstance().initialize(app, config);
        // Blocks for up to 30 seconds on an empty task submitted after initialize, so work queued
        // ahead of it has been taken up before sendEvent is tried; get throws TimeoutException if
        // the wait runs out.
        SdkUtils.getExecutor().submit(() -> { }).get(30, TimeUnit.SECONDS);
        System.out.println("after initialize, sendEvent accepted: " + ClientProxy.getInstance().sendEvent(new ErrorEvent("demo", null)));

        // the client itself, its uploads pointed at a local server
        MockWebServer server = new MockWebServer();
        // Queues ten identical replies, which the server hands out one per request in arrival
        // order.
        for (int i = 0; i < 10; i++) server.enqueue(new MockResponse().setBody("ok"));
        server.start();
        // Built from the server's own host and port, so the client's uploads reach it instead of
        // the default server.
        ApiClient.setServerUrl("http://" + server.getHostName() + ":" + server.getPort());

        SdkClient client = SdkClient.getInstance();
        client.init(app, config);
        client.addIdentifier(AccountIdType.MERCHANT_ACCOUNT_ID, "rider-17");
        client.trackEvent(new ErrorEvent("payment failed", "card declined"));
        Location location = new Location("gps");
        location.setLatitude(40.7128);
        location.setLongitude(-74.0060);
        client.updateLocation(location);
        client.sendAnalytics(app);
        System.out.println("flushed: " + client.flushEvents());

        RecordedRequest request;
        // takeRequest returns null once five seconds pass without a request, which ends the loop
        // after the last upload.
        while ((request = server.takeRequest(5, TimeUnit.SECONDS)) != null) {
            System.out.println(request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8());
        }
        // ApiClient.setServerUrl is static, so without this reset the override would outlive this
        // test and point at a server that has been shut down.
        ApiClient.setServerUrl(null);
        server.shutdown();
    }
}
