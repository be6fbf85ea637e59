/*
 * Runs the integration verifier against a local MockWebServer. The server's dispatcher answers the
 * latest-release query with a fixed version name and replies to any other request with its body
 * size. After granting INTERNET, the test points the SDK network object at the server, starts a
 * verifier for a publisher id and passes it a Bundle of test inputs plus a list of test ids. It
 * then prints each request the server received until five seconds pass without one, and checks a
 * single URL against UrlBlacklist.
 */
package com.cyratra.android.verification;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;

import com.cyratra.android.network.core.TaboolaSdk;
import com.cyratra.android.verification.request.VerificationRequest;
import com.cyratra.android.verification.testing.TestIdList;
import com.cyratra.android.verification.tests.config_params.PublisherConfigParamsStd;
import com.cyratra.android.verification.tests.url_blacklist.UrlBlacklist;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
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
public class IntegrationVerifierExample {

    @Test
    public void run() throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // startsWith lets a query string after the path still match. Every other path,
                // including the report endpoint, gets a reply such as "received 512 bytes".
                if (request.getPath().startsWith("/releases/latest")) {
                    return new MockResponse().setBody("{\"name\":\"3.8.0\"}");
                }
                return new MockResponse().setBody("received " + request.getBodySize() + " bytes");
            }
        });
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // Only INTERNET is granted, so of the two permissions listed in the bundle below, the app
        // holds INTERNET but not ACCESS_FINE_LOCATION.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);

        TaboolaSdk sdk = new TaboolaSdk();
        // setServerUrl builds a new report client, with both its release URL and its report URL
        // under the local server, replacing the one made for the default server.
        sdk.setServerUrl("http://" + server.getHostName() + ":" + server.getPort());
        SdkInstance verifier = SdkInstance.start(sdk, "publisher-demo");

        Bundle bundle = new Bundle();
        // 1 is the integration type that IntegrationTypes.getName names STANDARD.
        bundle.putInt("integration_verifier_key_integrationType", 1);
        bundle.putStringArrayList("permissionsVerification_key_permissions_list",
                new ArrayList<>(Arrays.asList(Manifest.permission.INTERNET, Manifest.permission.ACCESS_FINE_LOCATION)));
        // Set below "3.8.0", the version the dispatcher reports as the latest release.
        bundle.putString("Sdk_version_verification_key", "3.7.2");
        bundle.putSerializable("publisherConfigurationTest_key_configuration_params",
                new PublisherConfigParamsStd("publisher-demo", "exchange-thumbs-feed-01", "InRideFeed-Android", "home", ""));

        verifier.verify(new VerificationRequest(app, bundle, new TestIdList(2, 3, 5, 6, 7)));

        RecordedRequest request;
        // The loop ends once takeRequest has waited five seconds without receiving a request.
        while ((request = server.takeRequest(5, TimeUnit.SECONDS)) != null) {
            System.out.println(request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8());
        }
        UrlBlacklist blacklist = new UrlBlacklist();
        // getMessage is read after checkUrl, so it describes this check.
        System.out.println("crawl url blacklisted: " + blacklist.checkUrl("https://play.google.com/store") + " - " + blacklist.getMessage());
        server.shutdown();
    }
}
