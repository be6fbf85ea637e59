/*
 * Keeps one process-wide verifier, replaced on each start, and runs verification requests against
 * it. verify looks up each requested test id in the TestsManager and executes the test with the
 * request's context and bundle. It then maps the test's callback to a logged result, optional
 * listener events and, for a failed test, the HandlerRegistry. TestsManager and HandlerRegistry
 * are both built from the same sdk object in the constructor.
 */
package com.cyratra.android.verification;

import android.content.Context;
import android.os.Bundle;

import com.cyratra.android.integration_verifier.utility.IntegrationLogger;
import com.cyratra.android.integration_verifier.utility.SessionInfo;
import com.cyratra.android.network.core.TaboolaSdk;
import com.cyratra.android.verification.handlers.HandlerRegistry;
import com.cyratra.android.verification.request.VerificationListener;
import com.cyratra.android.verification.request.VerificationRequest;
import com.cyratra.android.verification.testing.TestsManager;
import com.cyratra.android.verification.testing.VerificationTest;

/**
 * The integration verifier of a publisher's session: runs the requested tests and hands the results of the failed
 * ones to the handlers.
 */
public class SdkInstance {

    /**
     * Volatile, so getVerifier on any thread sees the instance set by the latest start. It is null
     * until start is first called.
     */
    private static volatile SdkInstance verifier;

    private final SessionInfo sessionInfo;
    private final TestsManager testsManager;
    private final HandlerRegistry handlerRegistry;

    private SdkInstance(TaboolaSdk sdk, String publisherId) {
        this.sessionInfo = new SessionInfo(publisherId);
        this.testsManager = new TestsManager(sdk);
        this.handlerRegistry = new HandlerRegistry(sdk);
    }

    /**
     * Starts a verification session for a publisher.
     */
    public static synchronized SdkInstance start(TaboolaSdk sdk, String publisherId) {
        // Each start builds a new instance, so a second call drops the previous session's
        // SessionInfo, tests and handlers.
        verifier = new SdkInstance(sdk, publisherId);
        return verifier;
    }

    public static SdkInstance getVerifier() {
        return verifier;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }

    public TestsManager getTestsManager() {
        return testsManager;
    }

    /**
     * Runs each test of the request. A test that fails has its results handled (console output, report); a test that
     * can't run is only logged.
     */
    public void verify(VerificationRequest request) {
        final Context context = request.getContext();
        final Bundle bundle = request.getBundle();
        // Bundle.getInt gives 0 when the key is absent, the same value used when there is no
        // bundle.
        final int integrationType = bundle != null ? bundle.getInt("integration_verifier_key_integrationType") : 0;
        final VerificationListener listener = request.getListener();

        for (int testId : request.getTestIds()) {
            final VerificationTest test = testsManager.getTest(testId);
            // An unknown id is only logged: no listener event is sent for it, and the loop moves
            // on.
            if (test == null) {
                IntegrationLogger.log("SdkInstance | verify | no test with id " + testId);
                continue;
            }
            if (request.hasListener()) {
                // onTestStarted comes before execute2, so a listener sees "started" before
                // "finished" or "failed" for each test.
                listener.onTestStarted(testId);
            }
            test.execute2(context, bundle, new VerificationTest.TestCallback() {
                @Override
                public void onSuccess() {
                    testsManager.logResult(integrationType, test, "passed");
                    if (request.hasListener()) {
                        listener.onTestFinished(test.getTestId(), true);
                    }
                }

                @Override
                public void onRetry(boolean isMandatory) {
                    // A retry counts as a failure: isMandatory true logs "failed" and false logs
                    // "warning". In both cases the results built from the bundle go to the
                    // handlers and the listener gets false.
                    testsManager.logResult(integrationType, test, isMandatory ? "failed" : "warning");
                    handlerRegistry.handleResults(test.buildResults(bundle));
                    if (request.hasListener()) {
                        listener.onTestFinished(test.getTestId(), false);
                    }
                }

                @Override
                public void onFailure() {
                    testsManager.logResult(integrationType, test, "could not run");
                    if (request.hasListener()) {
                        listener.onTestFailed(test.getTestId());
                    }
                }
            });
        }
        // Runs once, after execute2 has been called for every known test.
        testsManager.flush();
    }
}
