package com.zopim.android.sdk.data.observers;

import com.zopim.android.sdk.model.Connection;

/**
 * Stands in for the Zopim chat SDK (com.zopim.android:sdk, not served): told when the connection to the chat service changes.
 */
public abstract class ConnectionObserver {

    protected abstract void update(Connection connection);

    public final void notify(Connection connection) {
        update(connection);
    }
}
