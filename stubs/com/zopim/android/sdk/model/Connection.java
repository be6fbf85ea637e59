package com.zopim.android.sdk.model;

/**
 * Stands in for the Zopim chat SDK (com.zopim.android:sdk, not served): the state of the connection to the chat service.
 */
public final class Connection {

    public enum Status {
        NO_CONNECTION,
        CONNECTING,
        CONNECTED,
        DISCONNECTED,
        CLOSED
    }

    private final Status status;

    public Connection(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
