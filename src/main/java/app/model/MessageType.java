package app.model;

/**
 * The kinds of messages delivered through a {@link MessageSink}
 */
public enum MessageType {
    INIT_SUCCESS,
    INIT_FAILURE,
    EVENT_QUEUED
}
