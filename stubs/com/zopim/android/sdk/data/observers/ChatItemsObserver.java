package com.zopim.android.sdk.data.observers;

import android.content.Context;

import com.zopim.android.sdk.model.items.RowItem;

import java.util.TreeMap;

/**
 * Stands in for the Zopim chat SDK (com.zopim.android:sdk, not served): told the whole chat log, keyed by entry id, whenever it changes.
 */
public abstract class ChatItemsObserver {

    private final Context context;

    public ChatItemsObserver(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    protected abstract void updateChatItems(TreeMap<String, RowItem> items);

    public final void notify(TreeMap<String, RowItem> items) {
        updateChatItems(new TreeMap<>(items));
    }
}
