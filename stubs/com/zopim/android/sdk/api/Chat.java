package com.zopim.android.sdk.api;

/**
 * Stands in for the Zopim chat SDK (com.zopim.android:sdk, not served): a running chat session.
 */
public interface Chat {

    void endChat();

    void disconnect();
}
