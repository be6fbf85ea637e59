package com.cyratra.android.verification.testing.results;

import android.os.Bundle;

/**
 * The raw data, and reporting for, a VerificationTest that has completed executing.
 */
public class VerificationResult {

    //region Data

    private int handlerId;
    /**
     * handlerId selects the ActionHandler in HandlerRegistry: 2 logs to the console and 3 sends a
     * Kibana report.
     */
    private Bundle payload;

    //endregion

    //region CTOR

    public VerificationResult(int handlerId, Bundle payload) {
        this.handlerId = handlerId;
        this.payload = payload;
    }

    //endregion

    //region Getters

    public Bundle getPayload() {
        return payload;
    }

    public int getHandlerId() {
        return handlerId;
    }

    //endregion

}
