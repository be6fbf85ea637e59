package com.zopim.android.sdk.model;

/**
 * Stands in for the Zopim chat SDK (com.zopim.android:sdk, not served): the kinds of chat log entries; here only the rating a visitor gives.
 */
public final class ChatLog {

    private ChatLog() {
    }

    public enum Rating {
        GOOD("good"),
        BAD("bad"),
        UNRATED("unrated");

        private final String value;

        Rating(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
