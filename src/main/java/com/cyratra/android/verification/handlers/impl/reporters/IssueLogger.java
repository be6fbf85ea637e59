package com.cyratra.android.verification.handlers.impl.reporters;

import android.text.TextUtils;

import com.cyratra.android.utils.Logger2;

/**
 * Logs issues found by verification tests as errors or warnings.
 */
public class IssueLogger {

    //region Public methods

    public void logError(String message) {
        // Null and empty messages are dropped, so handlers can pass absent bundle keys straight
        // through. Both levels use the "IntegrationVerifier" tag and the "ISSUE | " prefix.
        if (!TextUtils.isEmpty(message)) {
            Logger2.error("IntegrationVerifier", "ISSUE | " + message);
        }
    }

    public void logWarning(String message) {
        if (!TextUtils.isEmpty(message)) {
            Logger2.warning("IntegrationVerifier", "ISSUE | " + message);
        }
    }

    //endregion

}
