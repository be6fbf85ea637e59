package com.cyratra.android.verification.request;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyratra.android.verification.testing.TestIdList;

import java.util.ArrayList;

/**
 * A wrapper for different versions of a VerificationRequest, these differ in parameters they carry.
 */
public class VerificationRequest {

    //region Data

    private Context context;
    private Bundle bundle;
    private TestIdList testIds;
    private VerificationListener listener;

    //endregion

    //region Constructor

    /**
     * The basic form of a VerificationRequests, which can is supplied as a bundle and a list of tests
     * to execute it by.
     *
     * @param bundle a single Bundle containing Key/Value information.
     * @param testIds variable amount of test identifiers, specific to the tests being requested.
     */
    public VerificationRequest(Bundle bundle, TestIdList testIds) {
        // No context is given, so tests that need one end in onFailure.
        // AlertReleaseVerificationTest is one of these.
        this(null, bundle, testIds);
    }

    /**
     * The supported form of a VerificationRequests, which can is supplied as a bundle and a list of
     * tests to execute it by, along with a Context required for some tests.
     *
     * @param context a Context, used for specific tests which require it to perform more test logic.
     * @param bundle a single Bundle containing Key/Value information.
     * @param testIds variable amount of test identifiers, specific to the tests being requested.
     */
    public VerificationRequest(@Nullable Context context, @Nullable Bundle bundle, @NonNull TestIdList testIds) {
        // A request with no tests is rejected here, so a constructed request starts with at least
        // one test id. A null context or bundle is accepted.
        if(testIds == null || testIds.isEmpty()) {
            throw new RuntimeException("VerificationRequests must have tests assigned to them.");
        }

        this.context = context;
        this.bundle = bundle;
        this.testIds = testIds;
    }

    //endregion

    //region Getters

    public Bundle getBundle() {
        return bundle;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Returns TestIdList's own list rather than a copy, so changes made through it affect this
     * request.
     */
    public ArrayList<Integer> getTestIds() {
        return testIds.getIds();
    }

    public VerificationListener getListener() {
        return listener;
    }

    public boolean hasListener() {
        if (listener != null) {
            return true;
        } else {
            return false;
        }
    }

    //endregion

}
