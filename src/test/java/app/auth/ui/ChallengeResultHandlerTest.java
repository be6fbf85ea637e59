/*
 * Checks how ChallengeResultHandler reacts to the server's answer to a posted challenge. A final
 * status ends the flow with an error result, while an incomplete challenge starts the challenge
 * screen again. Each test queues an answer on a local MockWebServer and posts the request payload
 * through a synchronous HttpPostTask subclass. The answer is parsed into an AuthResponse and
 * handed to handleResult, whose callback appends each ValidationResult to a shared list. Started
 * activities are read back through the Robolectric shadow of the test activity.
 */
package app.auth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.resources2.model.ChallengeRequest;
import app.resources2.model.ResultType;
import app.resources2.model.ValidationResult;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sdk.http.HttpPostTask;
import sdk.response.AuthResponse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChallengeResultHandlerTest {

    private MockWebServer server;
    private Activity activity;
    private final List<ValidationResult> results = new ArrayList<>();
    private final ChallengeRequest request = new ChallengeRequest(
            new JSONObject().put("threeDSServerTransID", "tx-1").put("challengeDataEntry", "1234"),
            new JSONObject().put("toolbarTitle", "Secure checkout"));

    /**
     * JSONObject.put in the field initializer throws a checked exception, so the constructor must
     * declare it.
     */
    public ChallengeResultHandlerTest() throws Exception {
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // setup() takes the activity through create, start and resume, so the handler can start
        // another activity from it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Posts the challenge to the ACS (the local server) and hands its answer to the handler. */
    private void submitChallenge(String acsAnswer) {
        // The answer must be queued before the post, because the post runs to completion on this
        // thread.
        server.enqueue(new MockResponse().setBody(acsAnswer));
        class ChallengePost extends HttpPostTask {
            ChallengePost() {
                configure(server.url("/acs/challenge").toString(), request.getPayload().toString(), 5000);
            }

            @Override
            public void onResponse(String response) {
                try {
                    // The callback keeps only the result. The trailing "tx-1" matches the
                    // transaction ID in the posted payload.
                    ChallengeResultHandler.handleResult(new AuthResponse(new JSONObject(response)), activity, request,
                            (context, result, jwt) -> results.add(result), "tx-1");
                } catch (Exception e) {
                    // onResponse cannot declare checked exceptions, so a JSON or handler failure
                    // is rethrown as an AssertionError to fail the test.
                    throw new AssertionError(e);
                }
            }

            void send() {
                // Calling doInBackground directly runs the post on the test thread, so the handler
                // has finished before any assertion runs.
                doInBackground();
            }
        }
        new ChallengePost().send();
    }

    @Test
    public void finalStatusEndsTheChallengeWithError10607() throws Exception {
        submitChallenge("{\"transStatus\":\"Y\",\"challengeCompletionInd\":\"Y\"}");

        // The server receives the request payload unchanged, as compact JSON.
        assertEquals("{\"threeDSServerTransID\":\"tx-1\",\"challengeDataEntry\":\"1234\"}", server.takeRequest().getBody().readUtf8());
        assertEquals(1, results.size());
        assertFalse(results.get(0).isSuccessful());
        assertEquals(ResultType.ERROR, results.get(0).getResultType());
        assertEquals(10607, results.get(0).getError().getErrorCode());
    }

    @Test
    public void incompleteChallengeIsShownAgainAndAnyOtherAnswerIs10608() throws Exception {
        submitChallenge("{\"transStatus\":\"C\",\"challengeCompletionInd\":\"N\"}");

        // The answer C with completion N is not reported as a result. Instead the challenge screen
        // is started again, carrying the status and the original options.
        Intent shownAgain = shadowOf(activity).getNextStartedActivity();
        assertEquals("C", shownAgain.getStringExtra("transStatus"));
        assertEquals("{\"toolbarTitle\":\"Secure checkout\"}", shownAgain.getStringExtra("options"));
        assertEquals(0, results.size());

        submitChallenge("{\"transStatus\":\"C\",\"challengeCompletionInd\":\"Y\"}");

        // The answer C with completion Y starts nothing. The first answer added no result, so
        // index 0 holds this run's error, 10608.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(10608, results.get(0).getError().getErrorCode());
    }
}
