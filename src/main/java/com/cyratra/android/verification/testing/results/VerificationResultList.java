/*
 * Ordered, growable list of VerificationResults; the varargs constructor copies the given results
 * in order and add appends, so tests start empty and add one result per handler.
 */
package com.cyratra.android.verification.testing.results;

import java.util.ArrayList;

public class VerificationResultList {

    //region Data

    private ArrayList<VerificationResult> results;

    //endregion

    //region CTOR

    public VerificationResultList(VerificationResult... results) {
        this.results = new ArrayList<>();

        for (int i = 0; i < results.length; i++) {
            this.results.add(results[i]);
        }
    }

    //endregion

    //region Base methods

    public void add (VerificationResult result) {
        this.results.add(result);
    }

    public int size() {
        return this.results.size();
    }

    public boolean isEmpty() {
        return this.results.isEmpty();
    }

    public VerificationResult get(int i) {
        // Throws IndexOutOfBoundsException unless 0 <= i < size().
        return this.results.get(i);
    }

    //endregion

}
