package com.zopim.android.sdk.model.items;

/**
 * Stands in for the Zopim chat SDK (com.zopim.android:sdk, not served): one entry of the chat log.
 */
public abstract class RowItem {

    private final String id;
    private final long timestamp;

    protected RowItem(String id, long timestamp) {
        this.id = id;
        this.timestamp = timestamp;
    }

    public String getId() {
        return id;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
