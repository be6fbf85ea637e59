package com.cyratra.android.integration_verifier.utility;

import com.cyratra.android.utils.Logger2;

/**
 * Debug log of the integration verifier.
 */
public class IntegrationLogger {

    public static void log(String message) {
        Logger2.debug("IntegrationVerifier", message);
    }
}
