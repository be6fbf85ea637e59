package com.cyratra.android.integration_verifier.utility;

import java.util.UUID;

/**
 * The publisher and the verification session the reports belong to.
 */
public class SessionInfo {

    private final String publisherId;
    private final String sessionId;

    public SessionInfo(String publisherId) {
        this.publisherId = publisherId;
        this.sessionId = UUID.randomUUID().toString();
    }

    public String getPublisherId() {
        return publisherId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
