package com.cyratra.android.integration_verifier.utility;

/**
 * An error of the integration verifier, logged when it is raised.
 */
public class IVLoggedException extends RuntimeException {

    public IVLoggedException(String message) {
        super(message);
        IntegrationLogger.log("Exception | " + message);
    }
}
