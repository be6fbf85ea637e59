package com.cyratra.android.verification.tests.method_order;

import androidx.annotation.NonNull;

/**
 * This class represents a single method called by the publisher's app.
 */
public class MethodCallRecord {
    String methodName;
    int integrationType;

    /**
     * @param methodName - method name as a String
     */
    public MethodCallRecord(int integrationType, @NonNull String methodName) {
        this.integrationType = integrationType;
        this.methodName = methodName;
    }

    /**
     * Two records are equal when both name and integration type match; the tracker's contains
     * check depends on this.
     */
    @Override
    public boolean equals(Object obj) {
        MethodCallRecord methodCallRecord = (MethodCallRecord) obj;
        return this.methodName.equals(methodCallRecord.methodName) && this.integrationType == methodCallRecord.integrationType;
    }
}
