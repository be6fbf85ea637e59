package com.zopim.android.sdk.prechat;

/**
 * Stands in for the Zopim chat SDK (com.zopim.android:sdk, not served): whether a transcript of the chat is emailed to the visitor.
 */
public enum EmailTranscript {
    PROMPT,
    ALWAYS,
    DISABLED
}
