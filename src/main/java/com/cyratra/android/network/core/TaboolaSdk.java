package com.cyratra.android.network.core;

import com.cyratra.android.network.core.clients.ReportClient;

/**
 * The SDK's network side as the integration verifier uses it.
 */
public class TaboolaSdk {

    private static final String SERVER_URL = "https://sdk.vendor.example";

    private ReportClient reportClient;

    public TaboolaSdk() {
        setServerUrl(SERVER_URL);
    }

    /**
     * Points the release check and the reports at another server, e.g. "http://127.0.0.1:8080".
     */
    public void setServerUrl(String serverUrl) {
        reportClient = new ReportClient(serverUrl + "/releases/latest", serverUrl + "/integration-verifier/report");
    }

    public ReportClient getReportClient() {
        return reportClient;
    }

    public ReportClient getUrlChecker() {
        return reportClient;
    }
}
