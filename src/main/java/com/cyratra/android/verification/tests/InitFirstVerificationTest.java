/*
 * Fails when any tracked SDK method for the payload's integration type ran before init. execute2
 * asks the MethodCallOrderTracker, and buildResults lists the offending methods from the tracker's
 * scan result in a console result (id 2) and a Kibana report result (id 3). The tracker comes from
 * TestsManager, so calls recorded through its getInitTracker are the ones checked here.
 */
package com.cyratra.android.verification.tests;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.integration_verifier.utility.IVLoggedException;
import com.cyratra.android.integration_verifier.utility.IntegrationTypes;
import com.cyratra.android.verification.testing.VerificationTest;
import com.cyratra.android.verification.testing.VerificationTest.TestCallback;
import com.cyratra.android.verification.testing.results.VerificationResult;
import com.cyratra.android.verification.testing.results.VerificationResultList;
import com.cyratra.android.verification.tests.method_order.MethodCallOrderTracker;

public class InitFirstVerificationTest extends VerificationTest {

    //region Handlers

    private MethodCallOrderTracker initTracker;

    //endregion

    //region CTOR

    public InitFirstVerificationTest(int testId, boolean mandatory, MethodCallOrderTracker initTracker) {
        super(testId, mandatory);

        this.initTracker = initTracker;
    }

    //endregion

    //region Base methods

    @Override
    public void execute2(@Nullable Context context, @Nullable Bundle payload, @NonNull TestCallback callback) {
        // A missing key reads as 0, which isExecutedBeforeInit rejects with an exception.
        int integrationType = payload.getInt("integration_verifier_key_integrationType");

        // Inverted: no method before init means success, while any early call leads to onRetry
        // with the mandatory flag.
        if (!isExecutedBeforeInit(integrationType)) {
            callback.onSuccess();
        } else {
            callback.onRetry(isMandatory());
        }
    }

    @Override
    public VerificationResultList buildResults(@Nullable Bundle payload) {
        int integrationType = payload.getInt("integration_verifier_key_integrationType");

        // Appends whatever getScanResult returns for the type, as text after the colon.
        String formattedString = "InitFirstVerificationTest | The following methods " +
                        "were executed before init(): " + initTracker.getScanResult(integrationType);

        VerificationResultList results = new VerificationResultList();

        Bundle consoleBundle = new Bundle();
        consoleBundle.putString("consoleOutput_key_log_error_string", formattedString);
        results.add(new VerificationResult(2, consoleBundle));

        String sdkType = IntegrationTypes.getName(integrationType);

        Bundle reportBundle = buildBundle(sdkType, "InitFirstVerification", formattedString);
        results.add(new VerificationResult(3, reportBundle));

        return results;
    }

    //endregion

    //region Specific usage methods

    private boolean isExecutedBeforeInit(int integrationType) {
        // Type 0 is treated as unknown; throwing stops the test before the tracker is queried.
        if (integrationType == 0) {
            throw new IVLoggedException("InitFirstVerificationTest | execute() | integrationType " +
                    "unknown, please use a known integration value from INTEGRATION_TYPE.");
        }

        return initTracker.wasAnyMethodCalledBeforeInit(integrationType);
    }

    //endregion

}
