package com.cyratra.android.verification.handlers.impl;

import android.os.Bundle;

import com.cyratra.android.verification.handlers.ActionHandler;
import com.cyratra.android.verification.handlers.impl.reporters.IssueLogger;

/**
 * Handler for VerificationResults delivered by a VerificationTest.
 */
public class ConsoleOutputHandler extends ActionHandler {

    //region Handlers

    private IssueLogger verifier;

    //endregion

    //region CTOR

    public ConsoleOutputHandler(int id, IssueLogger verifier) {
        super(id);

        this.verifier = verifier;
    }

    //endregion

    //region Main usage methods

    @Override
    public void handle(Bundle bundle) {
        // getString returns null for an absent key, and IssueLogger skips null messages. A bundle
        // may therefore carry only the error or only the warning.
        verifier.logError(bundle.getString("consoleOutput_key_log_error_string"));
        verifier.logWarning(bundle.getString("consoleOutput_key_log_warning_string"));
    }

    //endregion

}
