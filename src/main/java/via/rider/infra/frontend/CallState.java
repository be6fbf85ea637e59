package via.rider.infra.frontend;

/**
 * The last step an OkHttp call reached, as seen by {@link OkHttpEventListener}.
 */
public enum CallState {
    CALL_START,
    DNS_START,
    DNS_END,
    CONNECT_START,
    SECURE_CONNECT_START,
    SECURE_CONNECT_END,
    CONNECT_END,
    CONNECT_FAILED,
    CONNECTION_ACQUIRED,
    REQUEST_HEADERS_START,
    REQUEST_HEADERS_END,
    REQUEST_BODY_START,
    REQUEST_BODY_END,
    RESPONSE_HEADERS_START,
    RESPONSE_HEADERS_END,
    RESPONSE_BODY_START,
    RESPONSE_BODY_END,
    CONNECTION_RELEASED,
    CALL_END
}
