/*
 * Sends requests through NetworkHelper to a local MockWebServer and collects the HttpResult from
 * each callback into a bounded queue. setUp initializes SdkClient with a site and mobile ID before
 * each test. The tests cover retries on server errors and the delivery of a posted body together
 * with its answer.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.client.SdkClient;
import app.model.SdkConfig;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkHelperTest {

    private MockWebServer server;
    /**
     * Capacity 4. add throws IllegalStateException if the queue is full.
     */
    private final BlockingQueue<HttpResult> results = new ArrayBlockingQueue<>(4);

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        SdkClient.getInstance().init(RuntimeEnvironment.getApplication(), new SdkConfig("site1", "mobile1"));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void serverErrorsAreRetriedThreeTimesThenDelivered() throws Exception {
        // Four 503 answers cover one attempt plus three retries. The fourth 503 is delivered as
        // the result, and the server counts 4 requests.
        for (int i = 0; i < 4; i++) server.enqueue(new MockResponse().setResponseCode(503).setBody("busy"));

        new NetworkHelper().enqueue(new HttpConnector.Request(HttpConnector.Method.GET, server.url("/prop.json").toString(),
                (request, result) -> results.add(result)));

        // poll returns null if no result arrives within 20 seconds.
        HttpResult result = results.poll(20, TimeUnit.SECONDS);
        assertEquals(503, result.getCode());
        assertEquals("busy", result.getBody());
        assertFalse(result.isSuccess());
        assertEquals(4, server.getRequestCount());
    }

    @Test
    public void postedBodyReachesTheServerAndItsAnswerIsDelivered() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(201).setBody("stored"));

        // A BodyRequest sends its body as given. Here a 201 counts as success, so the stored
        // answer is delivered.
        new NetworkHelper().enqueue(new HttpConnector.BodyRequest(server.url("/events").toString(), "{\"type\":\"error\"}",
                (request, result) -> results.add(result)));

        HttpResult result = results.poll(10, TimeUnit.SECONDS);
        assertTrue(result.isSuccess());
        assertEquals("stored", result.getBody());
        assertEquals("{\"type\":\"error\"}", server.takeRequest().getBody().readUtf8());
    }
}
