package com.zopim.android.sdk.model.items;

/**
 * Stands in for the Zopim chat SDK (com.zopim.android:sdk, not served): a message from the agent in the chat log.
 */
public class AgentMessage extends RowItem {

    private final String displayName;
    private final String message;

    public AgentMessage(String id, long timestamp, String displayName, String message) {
        super(id, timestamp);
        this.displayName = displayName;
        this.message = message;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getMessage() {
        return message;
    }
}
