package com.zopim.android.sdk.model;

import java.util.Map;

/**
 * Stands in for the Zopim chat SDK (com.zopim.android:sdk, not served): a chat push message, read from the data of a Firebase message.
 */
public final class PushData {

    public enum Type {
        MESSAGE,
        END,
        NOT_CHAT
    }

    private final Type type;
    private final String author;
    private final String message;

    private PushData(Type type, String author, String message) {
        this.type = type;
        this.author = author;
        this.message = message;
    }

    /** Reads the "type" ("message" or "end"), "author" and "message" keys; any other type is not a chat push. */
    public static PushData getChatNotification(Map<String, String> data) {
        String type = data == null ? null : data.get("type");
        Type kind = "message".equals(type) ? Type.MESSAGE : "end".equals(type) ? Type.END : Type.NOT_CHAT;
        return new PushData(kind, data == null ? null : data.get("author"), data == null ? null : data.get("message"));
    }

    public Type getType() {
        return type;
    }

    public String getAuthor() {
        return author;
    }

    public String getMessage() {
        return message;
    }
}
