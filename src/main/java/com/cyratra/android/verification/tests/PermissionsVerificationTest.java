/*
 * Checks that every permission named in the payload's list is granted to the running process.
 * checkPermissions resets and refills two fields, the allGranted flag and a message builder naming
 * each denied permission, so buildResults reports the outcome of the most recent execute2 call. A
 * full grant passes; any denial leads to onRetry with the mandatory flag. Results go to console
 * output (id 2) and a Kibana report (id 3).
 */
package com.cyratra.android.verification.tests;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.integration_verifier.utility.IntegrationLogger;
import com.cyratra.android.integration_verifier.utility.IntegrationTypes;
import com.cyratra.android.verification.testing.VerificationTest;
import com.cyratra.android.verification.testing.VerificationTest.TestCallback;
import com.cyratra.android.verification.testing.results.VerificationResult;
import com.cyratra.android.verification.testing.results.VerificationResultList;

import java.util.ArrayList;

public class PermissionsVerificationTest extends VerificationTest {

    //region Data

    private boolean allGranted;
    /**
     * Starts with a fixed prefix; denied permission names are appended to it, each followed by a
     * space.
     */
    private StringBuilder missingPermissions;

    //endregion

    //region CTOR

    public PermissionsVerificationTest(int testId, boolean mandatory) {
        super(testId, mandatory);

        allGranted = true;
        missingPermissions = new StringBuilder("PermissionsVerificationTest | "
                + "The following Taboola Permissions were not asked or permission was not granted: ");
    }

    //endregion

    //region Main usage methods

    @Override
    public void execute2(@Nullable Context context, @Nullable Bundle payload, @NonNull TestCallback callback) {
        if (checkPermissions(context, payload)) {
            callback.onSuccess();
        } else {
            callback.onRetry(isMandatory());
        }
    }

    @Override
    public VerificationResultList buildResults(@Nullable Bundle payload) {
        VerificationResultList results = new VerificationResultList();

        Bundle consoleBundle = new Bundle();
        String formattedString = missingPermissions.toString();
        consoleBundle.putString("consoleOutput_key_log_error_string", formattedString);
        results.add(new VerificationResult(2, consoleBundle));

        String sdkType = IntegrationTypes.getName(payload.getInt("integration_verifier_key_integrationType"));
        Bundle reportBundle = buildBundle(sdkType, "PermissionsVerification", formattedString);
        results.add(new VerificationResult(3, reportBundle));

        return results;
    }

    //endregion

    //region Specific usage methods

    private boolean checkPermissions(Context context, Bundle payload) {
        ArrayList<String> permissions = payload.getStringArrayList("permissionsVerification_key_permissions_list");
        // Reset on every run so a second execute2 keeps neither the names nor a false flag from
        // the previous run.
        allGranted = true;
        missingPermissions = new StringBuilder("PermissionsVerificationTest | "
                + "The following Taboola Permissions were not asked or permission was not granted: ");

        // The payload must carry the list under this key, since getStringArrayList returns null
        // otherwise; an empty list passes. For example, with INTERNET granted and
        // ACCESS_NETWORK_STATE denied, only the second name is appended and the method returns
        // false.
        for (String permission: permissions) {
            if (!isPermissionGranted(context, permission)) {
                allGranted = false;
                missingPermissions.append(permission + " ");
            }
        }

        IntegrationLogger.log("PermissionsVerificationTest | execute() | areAllTaboolaPermissionsGranted() | allPermissionsGranted = " + allGranted);

        return allGranted;
    }

    private boolean isPermissionGranted(Context context, String permission) {
        // Checks against this process's pid and uid, which also needs a non-null context.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    //endregion

}
