package com.cyratra.android.verification.tests;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.integration_verifier.testing.tests.proguard_stub.ProguardVerificationStub;
import com.cyratra.android.integration_verifier.utility.IntegrationTypes;
import com.cyratra.android.verification.testing.VerificationTest;
import com.cyratra.android.verification.testing.VerificationTest.TestCallback;
import com.cyratra.android.verification.testing.results.VerificationResult;
import com.cyratra.android.verification.testing.results.VerificationResultList;

/**
 * Passes when ProguardVerificationStub reports it is present after Proguard processing. Otherwise
 * it calls onRetry with the mandatory flag.
 */
public class ProguardVerificationTest extends VerificationTest {

    //region CTOR

    public ProguardVerificationTest(int testId, boolean mandatory) {
        super(testId, mandatory);

    }

    //endregion

    //region Main usage methods

    @Override
    public void execute2(@Nullable Context context, @Nullable Bundle payload, @NonNull TestCallback callback) {
        if (!isProguardStubMissing()) {
            callback.onSuccess();
        } else {
            callback.onRetry(isMandatory());
        }
    }

    @Override
    public VerificationResultList buildResults(@Nullable Bundle payload) {
        VerificationResultList results = new VerificationResultList();

        // The message is fixed. Only the integration type for the report is read from the payload.
        String formattedString = "ProguardVerificationTest | Class ProguardVerificationStub not found post obfuscation. "
                + "Did you use the latest Taboola Proguard instructions?";
        Bundle consoleBundle = new Bundle();
        consoleBundle.putString("consoleOutput_key_log_error_string", formattedString);
        results.add(new VerificationResult(2, consoleBundle));

        String sdkType = IntegrationTypes.getName(payload.getInt("integration_verifier_key_integrationType"));
        Bundle reportBundle = buildBundle(sdkType, "ProguardVerification", formattedString);
        results.add(new VerificationResult(3, reportBundle));

        return results;
    }

    //endregion

    //region Specific usage methods

    /**
     * A simple function which will check whether or not a specific class is missing using the
     * ProguardVerificationStub class from the library.
     *
     * @return false if the ProguardVerificationStub is available
     * true if the ProguardVerificationStub is missing
     */
    private boolean isProguardStubMissing() {
        return new ProguardVerificationStub().isMissing();
    }

    //endregion

}
