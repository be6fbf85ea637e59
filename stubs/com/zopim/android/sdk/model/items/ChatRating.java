package com.zopim.android.sdk.model.items;

import com.zopim.android.sdk.model.ChatLog;

/**
 * Stands in for the Zopim chat SDK (com.zopim.android:sdk, not served): the rating the visitor gave the chat, in the chat log.
 */
public class ChatRating extends RowItem {

    private final ChatLog.Rating rating;

    public ChatRating(String id, long timestamp, ChatLog.Rating rating) {
        super(id, timestamp);
        this.rating = rating;
    }

    public ChatLog.Rating getRating() {
        return rating;
    }
}
