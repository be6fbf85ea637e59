package com.cyratra.android.integration_verifier.testing.tests.proguard_stub;

/**
 * Kept by the publisher's Proguard rules: if the rules are missing, this class is renamed and can't be found by its name.
 */
public class ProguardVerificationStub {

    public boolean isMissing() {
        try {
            Class.forName("com.cyratra.android.integration_verifier.testing.tests.proguard_stub.ProguardVerificationStub");
            return false;
        } catch (ClassNotFoundException e) {
            return true;
        }
    }
}
