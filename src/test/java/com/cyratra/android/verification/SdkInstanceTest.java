/*
 * Runs a permissions check end to end. A verifier instance is started against a local server, and
 * a request is built from a bundle listing two permissions, of which only INTERNET is granted. The
 * failed check is posted as a JSON report to the server's /integration-verifier/report path. The
 * test then compares the report's test name, SDK type, publisher, session and output with the
 * instance's own values.
 */
package com.cyratra.android.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;

import com.cyratra.android.network.core.TaboolaSdk;
import com.cyratra.android.verification.request.VerificationRequest;
import com.cyratra.android.verification.testing.TestIdList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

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
public class SdkInstanceTest {

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void failedTestIsReportedToTheReportServer() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"result\":\"stored\"}"));
        Application app = RuntimeEnvironment.getApplication();
        // CAMERA is listed in the bundle but not granted, so the check fails and names only
        // CAMERA.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        TaboolaSdk sdk = new TaboolaSdk();
        sdk.setServerUrl("http://" + server.getHostName() + ":" + server.getPort());
        // The publisher ID given here is the one the report must carry.
        SdkInstance verifier = SdkInstance.start(sdk, "publisher-1");

        Bundle bundle = new Bundle();
        bundle.putInt("integration_verifier_key_integrationType", 1);
        bundle.putStringArrayList("permissionsVerification_key_permissions_list",
                new ArrayList<>(Arrays.asList(Manifest.permission.INTERNET, Manifest.permission.CAMERA)));
        verifier.verify(new VerificationRequest(app, bundle, new TestIdList(2)));

        // The report is sent in the background, so the test waits up to 10 seconds for it.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/integration-verifier/report", request.getPath());
        JSONObject report = new JSONObject(request.getBody().readUtf8());
        assertEquals("PermissionsVerification", report.getString("test_name"));
        assertEquals("STANDARD", report.getString("sdk_type"));
        assertEquals("publisher-1", report.getString("publisher_id"));
        // The report's session ID must be the one held by this verifier instance.
        assertEquals(verifier.getSessionInfo().getSessionId(), report.getString("session_id"));
        assertTrue(report.getBoolean("is_mandatory"));
        // The output ends with the missing permission followed by a space.
        assertTrue(report.getString("test_output").endsWith("were not asked or permission was not granted: android.permission.CAMERA "));
    }
}
