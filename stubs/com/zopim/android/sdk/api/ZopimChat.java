package com.zopim.android.sdk.api;

import com.zopim.android.sdk.model.VisitorInfo;
import com.zopim.android.sdk.prechat.EmailTranscript;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stands in for the Zopim chat SDK (com.zopim.android:sdk, not served): the account key, push token, visitor and session settings of the chat.
 */
public final class ZopimChat {

    private static DefaultConfig config;
    private static String pushToken;
    private static VisitorInfo visitorInfo;

    private ZopimChat() {
    }

    public static DefaultConfig init(String accountKey) {
        if (accountKey == null || accountKey.isEmpty()) {
            throw new IllegalArgumentException("Chat account key is required");
        }
        config = new DefaultConfig(accountKey);
        return config;
    }

    public static DefaultConfig getConfig() {
        return config;
    }

    public static void setPushToken(String token) {
        pushToken = token;
    }

    public static String getPushToken() {
        return pushToken;
    }

    public static void setVisitorInfo(VisitorInfo info) {
        visitorInfo = info;
    }

    public static VisitorInfo getVisitorInfo() {
        return visitorInfo;
    }

    public static final class DefaultConfig {
        private final String accountKey;
        private EmailTranscript emailTranscript = EmailTranscript.PROMPT;
        private boolean fileSending;

        DefaultConfig(String accountKey) {
            this.accountKey = accountKey;
        }

        public DefaultConfig emailTranscript(EmailTranscript emailTranscript) {
            this.emailTranscript = emailTranscript;
            return this;
        }

        public DefaultConfig fileSending(boolean enabled) {
            this.fileSending = enabled;
            return this;
        }

        public String getAccountKey() {
            return accountKey;
        }

        public EmailTranscript getEmailTranscript() {
            return emailTranscript;
        }

        public boolean isFileSending() {
            return fileSending;
        }
    }

    public static final class SessionConfig implements Serializable {
        private final List<String> tags = new ArrayList<>();
        private String department;

        public SessionConfig tags(String... tags) {
            this.tags.addAll(Arrays.asList(tags));
            return this;
        }

        public SessionConfig department(String department) {
            this.department = department;
            return this;
        }

        public List<String> getTags() {
            return tags;
        }

        public String getDepartment() {
            return department;
        }
    }
}
