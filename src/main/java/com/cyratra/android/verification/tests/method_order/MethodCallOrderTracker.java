package com.cyratra.android.verification.tests.method_order;

import androidx.annotation.Nullable;

import com.cyratra.android.integration_verifier.utility.IVLoggedException;
import com.cyratra.android.integration_verifier.utility.IntegrationLogger;
import com.cyratra.android.integration_verifier.utility.IntegrationTypes;

import java.util.ArrayList;

/**
 * Class is responsible for keeping the SDK methods called by the publisher's app inside
 * a MethodCallList.
 */
public class MethodCallOrderTracker {
    private MethodCallList methodCalls;
    /**
     * There is one scan result per known integration type (1, 2, 3 and -1). Each stays null until
     * wasAnyMethodCalledBeforeInit scans that type.
     */
    private String scanResult1, scanResult2, scanResult3, scanResultDefault;

    public MethodCallOrderTracker() {
        methodCalls = new MethodCallList();
    }

    /**
     * Adds MethodCallRecord representing a method call.
     *
     * @param integrationType - tells from which integration type the method was called
     * @param methodName      - method signature
     */
    public synchronized void rememberMethodCall(int integrationType, String methodName) {
        IntegrationLogger.log("InitFirstVerificationTest | MethodCallOrderTracker | rememberNonInitApiMethodCall() | integrationType = " + IntegrationTypes.getName(integrationType) + ", methodName = " + methodName);

        MethodCallRecord record = new MethodCallRecord(integrationType, methodName);
        // This relies on MethodCallRecord.equals, so a repeated name and type pair is stored only
        // once. The same name under another type is a separate record.
        if (!methodCalls.contains(record)) {
            methodCalls.add(record);
        }
    }

    /**
     * Returns null for a known type that has not been scanned yet; any other type throws.
     */
    public synchronized String getScanResult(int integrationType) {
        switch (integrationType) {
            case 1:
                return scanResult1;
            case 2:
                return scanResult2;
            case 3:
                return scanResult3;
            case -1:
                return scanResultDefault;
        }
        throw new IVLoggedException("InitFirstVerificationTest | MethodCallOrderTracker | rememberNonInitApiMethodCall() | integrationType unknown.");
    }

    /**
     * Scans the recorded method calls of the given integration type and stores them as its scan result.
     *
     * @return true if any method of this integration type was recorded
     */
    @Nullable
    public synchronized boolean wasAnyMethodCalledBeforeInit(int integrationType) {
        final String integrationTypeName = IntegrationTypes.getName(integrationType);
        IntegrationLogger.log("InitFirstVerificationTest | MethodCallOrderTracker | wasAnyMethodCalledBeforeInit() | Scan start! integrationType = " + integrationTypeName);

        StringBuilder builder = new StringBuilder();

        for (MethodCallRecord methodCall : methodCalls) {
            if (methodCall.integrationType == integrationType) {
                IntegrationLogger.log("InitFirstVerificationTest | MethodCallOrderTracker | wasAnyMethodCalledBeforeInit() | On init scan found: " + methodCall.methodName + ", integrationType = " + integrationTypeName);
                // Each match adds a leading space, so two calls give " Method: a Method: b".
                builder.append(" Method: ").append(methodCall.methodName);
            }
        }

        // The result is stored even when empty, so a scan with no matches replaces an earlier
        // result with "". An unknown type throws here, after the loop but before anything is
        // stored.
        switch (integrationType) {
            case 1:
                scanResult1 = builder.toString();
                break;
            case 2:
                scanResult2 = builder.toString();
                break;
            case 3:
                scanResult3 = builder.toString();
                break;
            case -1:
                scanResultDefault = builder.toString();
                break;
            default:
                throw new IVLoggedException("InitFirstVerificationTest | MethodCallOrderTracker | wasAnyMethodCalledBeforeInit() | integrationType unknown.");
        }

        // True exactly when at least one record of this type was found.
        return builder.length() > 0;
    }

    /**
     * We want to clear all the methods that were called by this integrationType.
     *
     * @param integrationType - method types to clear from this list type
     */
    public synchronized void clearMethodCalls(int integrationType) {
        // Matches are gathered in a separate list and removed in one step after the loop, so the
        // loop never alters the list it is walking.
        ArrayList<MethodCallRecord> recordsToRemove = new ArrayList<>();

        // 1. Find all the records matching method type
        for (MethodCallRecord methodCall : methodCalls) {
            if (methodCall.integrationType == integrationType) {
                recordsToRemove.add(methodCall);
            }
        }

        // 2. Clear the filtered records
        methodCalls.removeAll(recordsToRemove);
    }
}
