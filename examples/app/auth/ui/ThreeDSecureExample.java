/*
 * Starts the SDK singleton with a merchant id and prints its session parameters. It then serves
 * two scripted access control server answers from a local MockWebServer. Each answer is fetched by
 * a local HttpPostTask subclass, parsed into an AuthResponse and passed to
 * ChallengeResultHandler.handleResult together with the activity, the challenge request and a
 * printing callback. After both posts it prints the next activity the test activity started, shuts
 * the server down and logs a closing message through SdkLogger.
 */
package app.auth.ui;

import android.app.Activity;
import android.app.Application;

import app.resources2.model.ChallengeRequest;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import sdk.http.HttpPostTask;
import sdk.log.LogMessage;
import sdk.logging.SdkLogger;
import sdk.response.AuthResponse;
import sdk.vendor.CardinalSdk;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThreeDSecureExample {

    @Test
    public void run() throws Exception {
        CardinalSdk.getInstance().start(RuntimeEnvironment.getApplication(), new JSONObject().put("merchantId", "m-demo"), true);
        System.out.println("session: account " + CardinalSdk.getInstance().getHandler().getAccountParams()
                + ", staging " + CardinalSdk.getInstance().getHandler().getSessionSetup().isStaging());

        MockWebServer acs = new MockWebServer();
        // Responses are handed out in enqueue order, so the first send gets transStatus Y and the
        // second gets transStatus C.
        acs.enqueue(new MockResponse().setBody("{\"transStatus\":\"Y\",\"challengeCompletionInd\":\"Y\"}"));
        acs.enqueue(new MockResponse().setBody("{\"transStatus\":\"C\",\"challengeCompletionInd\":\"N\"}"));
        acs.start();
        // setup() takes the activity through create, start and resume, so it can be handed to
        // handleResult and later inspected through its shadow.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChallengeRequest request = new ChallengeRequest(new JSONObject().put("challengeDataEntry", "123456"), new JSONObject());

        // A local class, so it can capture acs, request and activity, which are all effectively
        // final here.
        class ChallengePost extends HttpPostTask {
            ChallengePost() {
                // Each instance is configured once, in its constructor, to post the challenge
                // payload as JSON text to the server's /acs/challenge path.
                configure(acs.url("/acs/challenge").toString(), request.getPayload().toString(), 5000);
            }

            @Override
            public void onResponse(String response) {
                System.out.println("ACS answered: " + response.trim());
                try {
                    // Any exception from parsing or handling is rethrown as AssertionError, so the
                    // test fails rather than carrying on silently.
                    ChallengeResultHandler.handleResult(new AuthResponse(new JSONObject(response)), activity, request,
                            (context, result, jwt) -> System.out.println("result: success " + result.isSuccessful()
                                    + ", " + result.getResultType() + ", " + result.getError()), "tx-demo");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }

            void send() {
                // doInBackground is called directly, so the request runs on the test thread
                // instead of on a background executor.
                doInBackground();
            }
        }
        // The two sends use up the two queued responses in turn.
        new ChallengePost().send();
        new ChallengePost().send();
        // Prints the first activity the handler started on the test activity since it was built,
        // or null if none was started.
        System.out.println("challenge shown again: " + Shadows.shadowOf(activity).getNextStartedActivity());
        acs.shutdown();

        SdkLogger.getInstance().log(new LogMessage(200, "challenge finished"));
        System.out.println("logged through SdkLogger: code 200, challenge finished");
    }
}
