package com.cyratra.android.integration_verifier.utility;

/**
 * Names of the integration types a publisher can use: 1 = standard widget, 2 = JS (web view), 3 = API, -1 = default.
 */
public class IntegrationTypes {

    public static String getName(int integrationType) {
        switch (integrationType) {
            case 1:
                return "STANDARD";
            case 2:
                return "JS";
            case 3:
                return "API";
            case -1:
                return "DEFAULT";
            default:
                return "UNKNOWN";
        }
    }
}
