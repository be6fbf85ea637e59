/*
 * Checks that the locally reported SDK version string matches the latest version fetched over the
 * network. execute2 needs a Context that holds the INTERNET permission, reads the local version
 * from the Bundle and starts checkLatestVersion. Its asynchronous ReportCallback parses the
 * response in compareVersions and ends in onSuccess, onRetry or onFailure. Both version strings
 * are kept in fields so that buildResults, called after the run, can put them in its error
 * message; before a run both are null.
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

import com.cyratra.android.network.core.TaboolaSdk;
import com.cyratra.android.network.core.clients.ReportClient;
import com.cyratra.android.integration_verifier.utility.IntegrationLogger;
import com.cyratra.android.integration_verifier.utility.IntegrationTypes;
import com.cyratra.android.verification.testing.VerificationTest;
import com.cyratra.android.verification.testing.results.VerificationResult;
import com.cyratra.android.verification.testing.results.VerificationResultList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is in charge of verifying that the SDK Version used is the latest release version.
 * <p>
 * It is done by querying the latest release version over the network and comparing it to the
 * local SDK version.
 */
public class SdkVersionVerificationTest extends VerificationTest {

    /**
     * Set from the response's "name" field in compareVersions. It stays null if the request fails
     * or the JSON cannot be read.
     */
    private String onlineSdkVersion;
    /**
     * Stored before the network call, so buildResults can show it even when the fetch fails.
     */
    private String localSdkVersion;
    private TaboolaSdk client;

    public SdkVersionVerificationTest(int verificationId, boolean isMandatory, TaboolaSdk client) {
        super(verificationId, isMandatory);
        this.client = client;
    }

    @Override
    public void execute2(@Nullable Context context, @Nullable Bundle data, @NonNull TestCallback callback) {
        // A missing Context and a missing INTERNET permission both end the test with onFailure
        // before any request is made.
        if (context == null || (context.checkPermission(Manifest.permission.INTERNET, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED)) {
            IntegrationLogger.log("SdkVersionVerificationTest | execute | context is null");
            callback.onFailure();
            return;
        }

        // May be null if the key is absent. compareVersions then treats it as an empty string,
        // which matches only an empty online name.
        localSdkVersion = data.getString("Sdk_version_verification_key");
        checkLatestVersion(localSdkVersion, callback);
    }

    private void checkLatestVersion(String localVersion, TestCallback callback) {
        IntegrationLogger.log("SdkVersionVerificationTest | isSdkVersionTheLatestPublished | Starting network call..");

        // The result arrives through this callback, so execute2 returns before the test finishes.
        // Each path below ends in exactly one callback method.
        client.getReportClient().fetchLatestSdkVersion(new ReportClient.ReportCallback() {
            @Override
            public void onResponse(String response) {

                IntegrationLogger.log("SdkVersionVerificationTest | isSdkVersionTheLatestPublished | Network response = " + response);

                // TextUtils.isEmpty covers both null and "", so a blank body fails without an
                // attempt to parse it.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        // Malformed JSON, or a response without a "name" key, raises JSONException
                        // here. That becomes onFailure rather than a retry.
                        compareVersions(localVersion, response, callback);
                    } catch (JSONException e) {
                        IntegrationLogger.log("SdkVersionVerificationTest | isSdkVersionTheLatestPublished | Exception: " + e.getLocalizedMessage());
                        callback.onFailure();
                    }
                } else {
                    callback.onFailure();
                }
            }

            @Override
            public void onError(String responseMessage) {
                IntegrationLogger.log("SdkVersionVerificationTest | isSdkVersionTheLatestPublished | onError = " + responseMessage);
                callback.onFailure();
            }
        });
    }

    /**
     * Compare both online version and local SDK version
     *
     * @param localVersion  - local SDK Version
     * @param responseBody  - network response
     * @param callback      - test callback
     * @throws JSONException if JSON error occurs
     */
    private void compareVersions(String localVersion, String responseBody, TestCallback callback) throws JSONException {
        // Normalised so that equals can be called on it. For example, a null local version
        // compared with "1.2.3" gives a retry rather than a NullPointerException.
        if (localVersion == null) {
            localVersion = "";
        }

        JSONObject repoReleaseObject = new JSONObject(responseBody);
        // getString throws JSONException when "name" is absent, and the caller turns that into
        // onFailure.
        onlineSdkVersion = repoReleaseObject.getString("name"); // online sdk version

        IntegrationLogger.log("SdkVersionVerificationTest | isSdkVersionTheLatestPublished | compareLocalAndOnlineVersions | Online version = " + onlineSdkVersion + ", Local version = " + localVersion);

        // Exact string match: "3.0" and "3.0.0" count as different. Any textual difference leads
        // to onRetry with this test's mandatory flag.
        if (localVersion.equals(onlineSdkVersion)) {
            callback.onSuccess();
        } else {
            callback.onRetry(isMandatory());
        }
    }

    @Override
    public VerificationResultList buildResults(@Nullable Bundle data) {
        VerificationResultList resultsList = new VerificationResultList();

        Bundle consoleLogData = new Bundle();
        // Built unconditionally from the fields left by the last run. If the fetch failed,
        // onlineSdkVersion is still null and String.format prints "null" in its place.
        String message = String.format("SdkVersionVerificationTest | Local SDK Version (%s) is different from online SDK version (%s). Are you using the latest SDK Version?", localSdkVersion, onlineSdkVersion);
        consoleLogData.putString("consoleOutput_key_log_error_string", message);
        resultsList.add(new VerificationResult(2, consoleLogData));

        // The same text is wrapped again through buildBundle, together with the integration type
        // name read from the Bundle.
        resultsList.add(new VerificationResult(3,
                buildBundle(IntegrationTypes.getName(data.getInt("integration_verifier_key_integrationType")), "SdkVersionVerification", message)));

        return resultsList;
    }
}
