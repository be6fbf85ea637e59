/*
 * Checks whether the host app is debuggable and, when it is not, builds a warning suggesting the
 * verifier be turned off for release builds. A debuggable app passes, a non-debuggable one
 * triggers onRetry with the mandatory flag, and a missing context fails outright. buildResults
 * always returns two results carrying the same message: one for console output (id 2) and one for
 * a Kibana report (id 3).
 */
package com.cyratra.android.verification.tests;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.integration_verifier.utility.IntegrationLogger;
import com.cyratra.android.integration_verifier.utility.IntegrationTypes;
import com.cyratra.android.utils.DeviceUtils;
import com.cyratra.android.verification.testing.VerificationTest;
import com.cyratra.android.verification.testing.VerificationTest.TestCallback;
import com.cyratra.android.verification.testing.results.VerificationResult;
import com.cyratra.android.verification.testing.results.VerificationResultList;

public class AlertReleaseVerificationTest  extends VerificationTest {

    // region Constructor

    public AlertReleaseVerificationTest(int testId, boolean mandatory) {
        super(testId, mandatory);
    }

    // endregion

    // region Public methods

    @Override
    public void execute2(@Nullable Context context, @Nullable Bundle payload, @NonNull TestCallback callback) {
        IntegrationLogger.log("AlertReleaseVerificationTest | isHostAppInDebugMode | Checking if app is in debug mode..");

        // isDebuggable needs a Context, so without one the check cannot run and the test reports
        // onFailure instead of onRetry.
        if (context == null) {
            IntegrationLogger.log("AlertReleaseVerificationTest | execute | context is null");
            callback.onFailure();
            return;
        }

        if (DeviceUtils.isDebuggable(context)) {
            callback.onSuccess();
        } else {
            callback.onRetry(isMandatory());
        }
    }

    @Override
    public VerificationResultList buildResults(@Nullable Bundle payload) {
        final String ERROR_MESSAGE = "AlertReleaseVerificationTest | If this application instance " +
                "is built for release you might want to consider turning IntegrationVerifier off.";
        VerificationResultList results = new VerificationResultList();

        Bundle consoleBundle = new Bundle();
        consoleBundle.putString("consoleOutput_key_log_error_string", ERROR_MESSAGE);
        results.add(new VerificationResult(2, consoleBundle));

        // Bundle.getInt yields 0 when the key is absent, so the type name then comes from
        // IntegrationTypes.getName(0).
        String sdkType = IntegrationTypes.getName(payload.getInt("integration_verifier_key_integrationType"));

        Bundle reportBundle = buildBundle(sdkType, "AlertReleaseVerification", ERROR_MESSAGE);
        results.add(new VerificationResult(3, reportBundle));

        return results;
    }

    // endregion

}
