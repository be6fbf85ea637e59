/*
 * Checks the four ways HttpPostTask ends a post. A 200 goes to onResponse. Any other status goes
 * to onHttpError with a message and the code. A refused connection and a malformed URL each go to
 * onException with their ErrorType. post() runs doInBackground on the test thread, so outcomes are
 * recorded in call order and can be checked by index.
 */
package sdk.http;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdk.error.ErrorType;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpPostTaskTest {

    private final List<String> outcomes = new ArrayList<>();

    private void post(String url) {
        new HttpPostTask() {
            {
                // The instance initializer configures URL, body and time limit before
                // doInBackground is called on the new object.
                configure(url, "{\"messageType\":\"CReq\"}", 2000);
            }

            @Override
            public void onResponse(String response) {
                // The body is trimmed before it is recorded, so the recorded text is compared
                // without surrounding whitespace.
                outcomes.add("response " + response.trim());
            }

            @Override
            public void onHttpError(String responseMsg, int errorCode) {
                outcomes.add(responseMsg + " " + errorCode);
            }

            @Override
            public void onException(Exception exception, ErrorType errorType) {
                outcomes.add(errorType.name());
            }
        }.doInBackground();
    }

    @Test
    public void onlyStatus200IsAResponse() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"messageType\":\"CRes\"}"));
        // The second post gets a 201, which is reported as an HTTP error, "ACS not reachable 201",
        // rather than as a response.
        server.enqueue(new MockResponse().setResponseCode(201).setBody("{}"));
        server.start();

        post(server.url("/acs").toString());
        post(server.url("/acs").toString());
        // Only the first request is taken. Its headers and body show that the post is sent as
        // JSON.
        RecordedRequest request = server.takeRequest();
        // The server is shut down before the third post, so the post to the same URL fails to
        // connect and is reported as IO_EXCEPTION.
        server.shutdown();
        post(server.url("/acs").toString());
        // Text that is not a URL is reported as MALFORMED_URL_EXCEPTION.
        post("not a url");

        assertEquals("application/json", request.getHeader("Content-Type"));
        assertEquals("{\"messageType\":\"CReq\"}", request.getBody().readUtf8());
        assertEquals("response {\"messageType\":\"CRes\"}", outcomes.get(0));
        assertEquals("ACS not reachable 201", outcomes.get(1));
        assertEquals(ErrorType.IO_EXCEPTION.name(), outcomes.get(2));
        assertEquals(ErrorType.MALFORMED_URL_EXCEPTION.name(), outcomes.get(3));
    }
}
