/* Stand-in for the Forter SDK's internal helper of the same name (com.forter.mobile:fortersdk is not served). */
package com.forter.mobile.fortersdk.integrationkit;

import android.content.Context;

public class IntegrationHelper {

    private int retryWindowSeconds;
    private int maxEventsPerBatch;

    public void start(Context context, int retryWindowSeconds, int maxEventsPerBatch) {
        this.retryWindowSeconds = retryWindowSeconds;
        this.maxEventsPerBatch = maxEventsPerBatch;
    }
}
