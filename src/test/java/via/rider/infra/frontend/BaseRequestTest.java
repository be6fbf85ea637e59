/*
 * Tests BaseRequest end to end over real HTTP against a MockWebServer. Before each test, ViaInfra
 * is started with a NetworkModule that points at the server, uses RiderApi, and has a middleware
 * that maps error responses with ApiErrorParser. Each test queues canned responses, sends a
 * GetAccountCall, and waits until one of the two shared result slots is filled. It then checks the
 * recorded request, the parsed answer, the mapped error class, announcement data, or retry counts.
 */
package via.rider.infra.frontend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import via.rider.frontend.error.ApiErrorParser;
import via.rider.frontend.error.AuthError;
import via.rider.frontend.error.PaymentError;
import via.rider.frontend.response.MessageResponse;
import via.rider.infra.ViaInfra;
import via.rider.infra.entity.announcement.AnnouncementButtonAction;
import via.rider.infra.frontend.error.APIError;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseRequestTest {

    /**
     * Retrofit endpoint that the request wrapper posts its body to.
     */
    interface RiderApi {
        @POST("/account/rider/get")
        Call<MessageResponse> getAccount(@Body AccountBody body);
    }

    /**
     * The JSON name rider_id is what the first test looks for in the posted body.
     */
    static class AccountBody implements IBaseReq {
        @JsonProperty("rider_id")
        public final long riderId;

        AccountBody(long riderId) {
            this.riderId = riderId;
        }
    }

    /** A request wrapper of the app's shape: its body goes to one endpoint of the API. */
    static class GetAccountCall extends BaseRequest<MessageResponse, AccountBody> {
        GetAccountCall(long riderId) {
            // The listeners are supplied later to send, not to the constructor.
            super(new AccountBody(riderId), null, null);
        }

        @NonNull
        @Override
        protected Call<MessageResponse> getCall() {
            // Builds a new Call from the API manager on each call. This depends on ViaInfra.start
            // having run in startNetwork.
            return APIManager.getInstance().getApi(RiderApi.class).getAccount(getRequestBody());
        }
    }

    /** Maps a server error the way the app's NetworkErrorReporter does. */
    static class ServerErrorMiddleware extends DefaultNetworkResponseMiddleware {
        @Override
        public APIError interceptResponseError(Call<?> call, retrofit2.Response<?> response) {
            // Turns error responses into typed APIError subclasses from the server's "error"
            // field. The error tests depend on this mapping.
            return ApiErrorParser.parseNetworkError(call, response);
        }
    }

    private MockWebServer server;
    /**
     * JUnit makes a new test instance per test, so both slots start empty each time.
     */
    private final AtomicReference<MessageResponse> answer = new AtomicReference<>();
    private final AtomicReference<APIError> error = new AtomicReference<>();

    @Before
    public void startNetwork() throws Exception {
        server = new MockWebServer();
        // The server must be started before its URL is read as the base URL on the next line.
        server.start();
        ViaInfra.start(RuntimeEnvironment.getApplication(),
                new NetworkModule.Builder(server.url("/").toString(), RiderApi.class)
                        .withDefaultTimeoutInMillis(5000)
                        .withNetworkResponseMiddleware(new ServerErrorMiddleware())
                        .build());
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    private void sendAndWait(BaseRequest<MessageResponse, AccountBody> request) throws InterruptedException {
        request.send(answer::set, error::set);
        // Polls at most 500 times. Each pass sleeps 10 ms for the network thread and advances the
        // main looper by 100 ms, so posted callbacks and retry delays can run. If neither slot is
        // filled, it returns quietly and the test's asserts fail.
        for (int i = 0; i < 500 && answer.get() == null && error.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void requestBodyIsPostedAndTheAnswerParsed() throws Exception {
        // The "extra" field is not part of the answer type. The call still succeeding shows
        // unknown fields are ignored when parsing.
        server.enqueue(new MockResponse().setBody("{\"uuid\":\"u-1\",\"message\":\"welcome back\",\"extra\":1}"));

        sendAndWait(new GetAccountCall(42L));

        // Blocks until the server has recorded the request.
        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        assertEquals("/account/rider/get", recorded.getPath());
        assertTrue(recorded.getBody().readUtf8().contains("\"rider_id\":42"));
        assertNull(error.get());
        assertEquals("welcome back", answer.get().getMessage());
        assertEquals("u-1", answer.get().getUUID());
    }

    @Test
    public void serverErrorIsMappedToItsErrorClass() throws Exception {
        // A 401 whose error name is AuthError must become an AuthError carrying the message, error
        // name, uuid and the path that was called.
        server.enqueue(new MockResponse().setResponseCode(401)
                .setBody("{\"error\":\"AuthError\",\"message\":\"Session expired\",\"uuid\":\"u-2\"}"));

        sendAndWait(new GetAccountCall(42L));

        assertNull(answer.get());
        assertTrue(error.get() instanceof AuthError);
        AuthError authError = (AuthError) error.get();
        assertEquals("Session expired", authError.getMessage());
        assertEquals("AuthError", authError.getFrontendError());
        assertEquals("u-2", authError.getUUID());
        assertEquals("/account/rider/get", authError.getApiPath());
    }

    @Test
    public void serverErrorCarriesItsAnnouncement() throws Exception {
        // The announcement inside the error body is parsed too, with the button action
        // "open_billing" mapped to OPEN_BILLING.
        server.enqueue(new MockResponse().setResponseCode(400).setBody("{\"error\":\"PaymentError\",\"message\":\"Card declined\","
                + "\"announcement\":{\"announcement_id\":\"a-7\",\"title\":\"Payment failed\","
                + "\"buttons\":[{\"label\":\"Billing\",\"action\":\"open_billing\"}]}}"));

        sendAndWait(new GetAccountCall(42L));

        assertTrue(error.get() instanceof PaymentError);
        assertEquals("Payment failed", error.get().getAnnouncement().getTitle());
        assertEquals(AnnouncementButtonAction.OPEN_BILLING, error.get().getAnnouncement().getButtons().get(0).getAction());
    }

    @Test
    public void unknownServerErrorStaysAGenericErrorWithItsType() throws Exception {
        // An error name with no matching class gives exactly APIError, not a subclass, and keeps
        // the raw name.
        server.enqueue(new MockResponse().setResponseCode(500)
                .setBody("{\"error\":\"SomethingNew\",\"message\":\"Try later\",\"uuid\":\"u-3\"}"));

        sendAndWait(new GetAccountCall(42L));

        assertEquals(APIError.class, error.get().getClass());
        assertEquals("SomethingNew", error.get().getFrontendError());
        assertEquals("Try later", error.get().getMessage());
    }

    @Test
    public void failedCallIsRetriedByItsPolicy() throws Exception {
        // The first connection is dropped at once, which fails with an I/O error, and the second
        // returns a normal answer.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        server.enqueue(new MockResponse().setBody("{\"uuid\":\"u-4\",\"message\":\"second try\"}"));

        BaseRequest<MessageResponse, AccountBody> request = new GetAccountCall(42L)
                .setRetryPolicy(RetryPolicy.newBuilder().withMaxRetries(1).withInitialDelay(1).build());
        sendAndWait(request);

        assertEquals(2, server.getRequestCount());
        // After one failed attempt and one successful one, the request reports a retry count of 2.
        assertEquals(2, request.getRetryCount());
        assertEquals("second try", answer.get().getMessage());
    }

    @Test
    public void failedCallWithoutRetriesReachesTheErrorListener() throws Exception {
        // No retry policy is set, so one dropped connection goes straight to the error listener.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));

        sendAndWait(new GetAccountCall(42L));

        assertNull(answer.get());
        assertTrue(error.get().isFinishedRetries());
        // The error is marked as done retrying and keeps the IOException as its cause.
        assertTrue(error.get().getCause() instanceof java.io.IOException);
    }
}
