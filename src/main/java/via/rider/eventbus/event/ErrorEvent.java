/*
 * Carries three strings describing an error: source, code and message, taken in that order.
 */
package via.rider.eventbus.event;

public class ErrorEvent {
    private String source;
    private String code;
    private String message;

    /**
     * No checks are made, so any of the three strings may be null.
     */
    public ErrorEvent(String source, String code, String message) {
        this.source = source;
        this.code = code;
        this.message = message;
    }

    public String getSource() {
        return this.source;
    }

    public String getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }
}
