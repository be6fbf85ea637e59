package com.cyratra.android.verification.handlers.impl.reporters;

import android.os.Bundle;

import com.cyratra.android.integration_verifier.utility.IntegrationLogger;
import com.cyratra.android.network.core.TaboolaSdk;
import com.cyratra.android.network.core.clients.ReportClient;

/**
 * Sends verification result bundles as Kibana reports.
 */
public class KibanaReporter {

    //region Handlers

    /**
     * Used here to obtain valid instance of reportClient.
     */
    private TaboolaSdk sdk;

    //endregion

    //region Constructor

    public KibanaReporter(TaboolaSdk sdk) {
        this.sdk = sdk;
    }

    //endregion

    //region Public methods

    public void sendReport(Bundle bundle) {
        // The report client is fetched from the sdk on every send instead of being kept. The
        // outcome is only logged: errors are neither retried nor passed back to the caller.
        sdk.getReportClient().send(bundle, new ReportClient.ReportCallback() {
            @Override
            public void onResponse(String response) {
                IntegrationLogger.log("KibanaHandler | sendReport | onResponse: " + response);
            }

            @Override
            public void onError(String error) {
                IntegrationLogger.log("KibanaHandler | sendReport | onError: " + error);
            }
        });
    }

    //endregion

}
