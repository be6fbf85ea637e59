/*
 * Base for each verification test: a fixed id and mandatory flag, an execute2 that reports its
 * verdict through TestCallback rather than a return value, and a buildResults that turns a failure
 * into VerificationResults for the handler registry. buildBundle supplies the report fields shared
 * by all tests.
 */
package com.cyratra.android.verification.testing;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.integration_verifier.utility.SessionInfo;
import com.cyratra.android.verification.SdkInstance;
import com.cyratra.android.verification.testing.results.VerificationResultList;

public abstract class VerificationTest {

    //region Data

    private int testId;
    private boolean mandatory;

    //endregion

    //region Constructor

    public VerificationTest(int testId, boolean mandatory) {
        this.testId = testId;
        this.mandatory = mandatory;
    }

    //endregion

    //region Lifecycle

    public abstract void execute2(@Nullable Context context, @Nullable Bundle payload, @NonNull TestCallback callback);

    public abstract VerificationResultList buildResults(@Nullable Bundle payload);

    //endregion

    //region Getters and setters

    public int getTestId() {
        return testId;
    }

    public boolean isMandatory() {
        return mandatory;
    }

    //endregion

    //region Helpers

    public Bundle buildBundle(String integrationType, String currentTest, String output) {
        // Needs the verifier set up in SdkInstance, since the publisher and session ids come from
        // its SessionInfo.
        SessionInfo sessionInfo = SdkInstance.getVerifier().getSessionInfo();

        Bundle bundle = new Bundle();
        bundle.putString("sdk_type", integrationType);
        bundle.putString("test_name", currentTest);
        // Stored as a boolean, unlike the string fields, and taken from this test's own flag.
        bundle.putBoolean("is_mandatory", mandatory);
        bundle.putString("test_output", output);
        bundle.putString("publisher_id", sessionInfo.getPublisherId());
        bundle.putString("session_id", sessionInfo.getSessionId());

        return bundle;
    }

    //endregion

    //region Support piece

    public interface TestCallback {
        void onSuccess();
        /**
         * The tests here pass their isMandatory value when a check fails.
         */
        void onRetry(boolean isMandatory);
        void onFailure();
    }

    //endregion

}
