/*
 * An immutable pair of a numeric code and message text; SdkLogger logs the code as the tag.
 */
package sdk.log;

public class LogMessage {

    private final int code;
    private final String message;

    public LogMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
