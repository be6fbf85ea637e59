/*
 * Drives four verification tests through execute2 and reads each outcome from a callback that
 * queues "success", "retry", "retry mandatory" or "failure". setUp points the SDK at a local
 * MockWebServer, starts SdkInstance with it, grants INTERNET, and puts integration type 1 in a
 * bundle that tests change between runs. After a run, buildResults(bundle) returns the result
 * list. The first entry's payload carries the console error or warning text the assertions
 * inspect.
 */
package com.cyratra.android.verification.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;

import com.cyratra.android.integration_verifier.utility.IVLoggedException;
import com.cyratra.android.network.core.TaboolaSdk;
import com.cyratra.android.verification.SdkInstance;
import com.cyratra.android.verification.testing.VerificationTest;
import com.cyratra.android.verification.testing.results.VerificationResultList;
import com.cyratra.android.verification.tests.config_params.PublisherConfigParamsStd;
import com.cyratra.android.verification.tests.method_order.MethodCallOrderTracker;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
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
public class VerificationTestsTest {

    /**
     * A blocking queue lets next() wait for callbacks that may arrive on another thread, and keeps
     * outcomes in arrival order.
     */
    private final BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();
    private final VerificationTest.TestCallback callback = new VerificationTest.TestCallback() {
        @Override
        public void onSuccess() {
            outcomes.add("success");
        }

        @Override
        public void onRetry(boolean isMandatory) {
            // The flag separates a retry from a mandatory test from an ordinary one.
            outcomes.add(isMandatory ? "retry mandatory" : "retry");
        }

        @Override
        public void onFailure() {
            outcomes.add("failure");
        }
    };

    private MockWebServer server;
    private TaboolaSdk sdk;
    private Application app;
    private Bundle bundle;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        sdk = new TaboolaSdk();
        sdk.setServerUrl("http://" + server.getHostName() + ":" + server.getPort());
        SdkInstance.start(sdk, "publisher-1");
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        bundle = new Bundle();
        bundle.putInt("integration_verifier_key_integrationType", 1);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private String next() throws InterruptedException {
        // Returns null after 10 seconds without an outcome, so a missing callback fails the
        // assertEquals instead of hanging the test.
        return outcomes.poll(10, TimeUnit.SECONDS);
    }

    private static String consoleError(VerificationResultList results) {
        // Reads the error text from the first result's payload. This helper assumes at least one
        // result exists.
        return results.get(0).getPayload().getString("consoleOutput_key_log_error_string");
    }

    @Test
    public void sdkVersionMustEqualTheLatestRelease() throws Exception {
        SdkVersionVerificationTest test = new SdkVersionVerificationTest(5, false, sdk);
        // Three answers serve three runs in order: the same release name twice, then a server
        // error.
        server.enqueue(new MockResponse().setBody("{\"name\":\"3.2.1\"}"));
        server.enqueue(new MockResponse().setBody("{\"name\":\"3.2.1\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));

        // A local version equal to the online one, 3.2.1, succeeds. The online version is fetched
        // from /releases/latest.
        bundle.putString("Sdk_version_verification_key", "3.2.1");
        test.execute2(app, bundle, callback);
        assertEquals("success", next());
        assertEquals("/releases/latest", server.takeRequest().getPath());

        // A local 3.0.0 against an online 3.2.1 gives a retry, not a failure, and the message
        // quotes both versions.
        bundle.putString("Sdk_version_verification_key", "3.0.0");
        test.execute2(app, bundle, callback);
        assertEquals("retry", next());
        assertTrue(consoleError(test.buildResults(bundle)).contains("Local SDK Version (3.0.0) is different from online SDK version (3.2.1)"));

        // When the release lookup answers 500, the outcome is a failure rather than a retry.
        test.execute2(app, bundle, callback);
        assertEquals("failure", next());
    }

    @Test
    public void crawlingUrlMustBeSetAllowedAndReachable() throws Exception {
        CrawlingUrlVerificationTest test = new CrawlingUrlVerificationTest(8, false, sdk);
        // The first two runs fail before any fetch. The page answer therefore serves the third run
        // and the 404 the fourth.
        server.enqueue(new MockResponse().setBody("<html>news</html>"));
        server.enqueue(new MockResponse().setResponseCode(404));

        // With no crawling URL in the bundle, the test asks for a retry and reports that no page
        // URL was added.
        test.execute2(app, bundle, callback);
        assertEquals("retry", next());
        assertTrue(consoleError(test.buildResults(bundle)).contains("No source page url added"));

        // A store page URL is caught by the blacklist before any request is made.
        bundle.putString("crawlingUrlTest_key_crawling_url", "https://play.google.com/store/apps/details?id=pickup.carts");
        test.execute2(app, bundle, callback);
        assertEquals("retry", next());
        assertTrue(consoleError(test.buildResults(bundle)).contains("Google Play page url detected"));

        bundle.putString("crawlingUrlTest_key_crawling_url", server.url("/news/today").toString());
        test.execute2(app, bundle, callback);
        assertEquals("success", next());

        // The same URL now meets the queued 404, which gives a retry whose message includes the
        // status.
        test.execute2(app, bundle, callback);
        assertEquals("retry", next());
        assertTrue(consoleError(test.buildResults(bundle)).contains("HTTP 404"));
    }

    @Test
    public void methodsCalledBeforeInitAreListedForTheirIntegrationType() throws Exception {
        MethodCallOrderTracker tracker = new MethodCallOrderTracker();
        // The tracker is shared with the test, so calls remembered here are what the next run
        // inspects.
        InitFirstVerificationTest test = new InitFirstVerificationTest(4, false, tracker);

        // With nothing remembered, no method ran before init, so the run succeeds.
        test.execute2(app, bundle, callback);
        assertEquals("success", next());

        // Calls are remembered under integration types 1 and 3. With type 1 in the bundle, the
        // message ends with fetchContent, the method recorded under type 1.
        tracker.rememberMethodCall(1, "fetchContent");
        tracker.rememberMethodCall(1, "fetchContent");
        tracker.rememberMethodCall(3, "setApiKey");
        test.execute2(app, bundle, callback);
        assertEquals("retry", next());
        assertTrue(consoleError(test.buildResults(bundle)).endsWith("executed before init():  Method: fetchContent"));

        // Type 0 is refused by throwing IVLoggedException out of execute2, rather than through the
        // callback.
        bundle.putInt("integration_verifier_key_integrationType", 0);
        try {
            test.execute2(app, bundle, callback);
            fail("an unknown integration type must be refused");
        } catch (IVLoggedException expected) {
            assertTrue(expected.getMessage().contains("integrationType unknown"));
        }
    }

    @Test
    public void publisherIsMandatoryAndPlacementFieldsAreOptional() throws Exception {
        // The empty and null fields in these params are the ones the two tests report as missing.
        bundle.putSerializable("publisherConfigurationTest_key_configuration_params",
                new PublisherConfigParamsStd("", "thumbs-feed", "", "home", null));

        // Built with the true flag, this test reports its retry as mandatory.
        PublisherConfigurationVerificationTest mandatory = new PublisherConfigurationVerificationTest(6, true);
        mandatory.execute2(app, bundle, callback);
        assertEquals("retry mandatory", next());
        assertTrue(consoleError(mandatory.buildResults(bundle)).endsWith("mandatory and were not detected: publisher"));

        PublisherConfigurationOptionalTest optional = new PublisherConfigurationOptionalTest(7, false);
        optional.execute2(app, bundle, callback);
        assertEquals("retry", next());
        Bundle warning = optional.buildResults(bundle).get(0).getPayload();
        // Optional gaps produce a warning string and no error string, although the outcome is
        // still a retry.
        assertNull(warning.getString("consoleOutput_key_log_error_string"));
        assertTrue(warning.getString("consoleOutput_key_log_warning_string").endsWith("you might want to set them: placement, targetType"));

        // With every field filled in, both tests succeed and the mandatory test builds no results.
        bundle.putSerializable("publisherConfigurationTest_key_configuration_params",
                new PublisherConfigParamsStd("pub", "thumbs-feed", "feed", "home", "mix"));
        mandatory.execute2(app, bundle, callback);
        optional.execute2(app, bundle, callback);
        assertEquals("success", next());
        assertEquals("success", next());
        assertTrue(mandatory.buildResults(bundle).isEmpty());
    }
}
