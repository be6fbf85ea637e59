/*
 * Callbacks for a test starting, failing or finishing, keyed by test id.
 */
package com.cyratra.android.verification.request;

public interface VerificationListener {
    void onTestStarted(int testId);
    void onTestFailed(int testId);
    void onTestFinished(int testId, boolean success);
}
