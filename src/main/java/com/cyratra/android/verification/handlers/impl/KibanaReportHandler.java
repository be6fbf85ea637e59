package com.cyratra.android.verification.handlers.impl;

import android.os.Bundle;

import com.cyratra.android.verification.handlers.ActionHandler;
import com.cyratra.android.verification.handlers.impl.reporters.KibanaReporter;

/**
 * Handles sending of Kibana reports for VerificationResults received from a VerificationTest.
 */
public class KibanaReportHandler extends ActionHandler {

    //region Handlers

    private KibanaReporter reporter;

    //endregion

    //region CTOR

    public KibanaReportHandler(int id, KibanaReporter reporter) {
        super(id);

        this.reporter = reporter;
    }

    //endregion

    //region Main usage methods

    @Override
    public void handle(Bundle bundle) {
        // The payload is forwarded unchanged. Results sent here are built with
        // VerificationTest.buildBundle, so the report carries its keys.
        reporter.sendReport(bundle);
    }

    //endregion

}
