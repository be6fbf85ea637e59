/*
 * Validates the crawling URL from the payload in three stages: it must be non-empty, must not
 * match UrlBlacklist, and must be reachable through the SDK's URL checker. The first two stages
 * answer directly; the last answers from the checker's callback. Each failing stage stores its
 * reason in failureMessage before calling onRetry, and buildResults formats that reason into a
 * console result (id 2) and a Kibana report result (id 3).
 */
package com.cyratra.android.verification.tests;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.integration_verifier.utility.IntegrationLogger;
import com.cyratra.android.integration_verifier.utility.IntegrationTypes;
import com.cyratra.android.network.core.TaboolaSdk;
import com.cyratra.android.network.core.clients.ReportClient;
import com.cyratra.android.verification.testing.VerificationTest;
import com.cyratra.android.verification.testing.VerificationTest.TestCallback;
import com.cyratra.android.verification.testing.results.VerificationResult;
import com.cyratra.android.verification.testing.results.VerificationResultList;
import com.cyratra.android.verification.tests.url_blacklist.UrlBlacklist;

public class CrawlingUrlVerificationTest extends VerificationTest {

    // region Data

    private TaboolaSdk sdk;
    /**
     * Written on the failing execute2 paths and read by buildResults, so buildResults should run
     * after a failing execute2; while unset it formats as "null".
     */
    private String failureMessage;

    // endregion

    // region Constructor

    public CrawlingUrlVerificationTest(int testId, boolean mandatory, TaboolaSdk sdk) {
        super(testId, mandatory);

        this.sdk = sdk;
    }

    // endregion

    // region Public methods

    @Override
    public void execute2(@Nullable Context context, @Nullable Bundle payload, @NonNull TestCallback callback) {
        // Both a context and a granted INTERNET permission for this process are required; missing
        // either skips every URL check and reports onFailure rather than onRetry.
        if (context != null && context.checkPermission(Manifest.permission.INTERNET, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            String crawlingUrl = payload.getString("crawlingUrlTest_key_crawling_url");
            checkUrl(callback, crawlingUrl);
        } else {
            IntegrationLogger.log("CrawlingUrlVerificationTest | execute | context is null");
            callback.onFailure();
        }
    }

    @Override
    public VerificationResultList buildResults(@Nullable Bundle payload) {
        VerificationResultList results = new VerificationResultList();

        // For example, the empty-URL reason gives "CrawlingUrlVerificationTest | Test failed: No
        // source page url added, did you forget to add it?."
        String errorMessage = String.format("CrawlingUrlVerificationTest | Test failed: %s.", failureMessage);

        Bundle ioBundle = new Bundle();
        ioBundle.putString("consoleOutput_key_log_error_string", errorMessage);
        results.add(new VerificationResult(2, ioBundle));

        String sdkType = IntegrationTypes.getName(payload.getInt("integration_verifier_key_integrationType"));

        Bundle reportBundle = buildBundle(sdkType, "CrawlingUrlVerification", errorMessage);
        results.add(new VerificationResult(3, reportBundle));

        return results;
    }

    // endregion

    // region private methods

    private void checkUrl(TestCallback callback, String crawlingUrl) {
        IntegrationLogger.log("CrawlingUrlVerificationTest | execute | isCrawlingUrlValid | crawlingUrl = " + crawlingUrl);

        // TextUtils.isEmpty treats both null and "" as empty, so a payload without the URL key
        // lands here too.
        if (TextUtils.isEmpty(crawlingUrl)) {
            IntegrationLogger.log("CrawlingUrlVerificationTest | execute | isCrawlingUrlValid | Crawling url is empty or null.");
            failureMessage = "No source page url added, did you forget to add it?";
            callback.onRetry(isMandatory());
            return;
        }

        UrlBlacklist urlChecker = new UrlBlacklist();

        // A true result means the URL matched the blacklist; the checker's own message becomes the
        // failure reason.
        if(urlChecker.checkUrl(crawlingUrl)) {
            IntegrationLogger.log("CrawlingUrlVerificationTest | execute | isCrawlingUrlValid | Crawling url is blacklisted.");
            failureMessage = urlChecker.getMessage();
            callback.onRetry(isMandatory());
            return;
        }

        // The verdict comes only from this callback: onResponse means the page is reachable and
        // the test passes, while onError records the error text as the reason and retries.
        sdk.getUrlChecker().checkUrl(crawlingUrl, new ReportClient.ReportCallback() {
            @Override
            public void onResponse(String response) {
                IntegrationLogger.log("CrawlingUrlVerificationTest | execute | isCrawlingUrlValid | Crawling url is reachable.");
                callback.onSuccess();
            }

            @Override
            public void onError(String error) {
                IntegrationLogger.log("CrawlingUrlVerificationTest | execute | isCrawlingUrlValid | Crawling url is unreachable. error = " + error);
                failureMessage = String.format("CrawlingUrlVerificationTest | execute | isUrlReachableOk | Taboola failed opening the page url you entered, reason: %s ", error);
                callback.onRetry(isMandatory());
            }
        });
    }

    // endregion

}
