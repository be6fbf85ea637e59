/*
 * Error record serialized as an "error" event, with the message under "msg" and the extra text
 * under "data"; its values are set only by the constructors.
 */
package app.model;

import app.api.Event;

import com.forter.mobile.fortersdk.utils.SdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorEvent implements Event {

    private String data;
    private String message;
    private long timestamp = -1;

    public ErrorEvent(long timestamp, String message, String data) {
        this.timestamp = timestamp;
        this.message = message;
        this.data = data;
    }

    /**
     * Stamps the current time in milliseconds; use the three-argument form to keep an earlier
     * time.
     */
    public ErrorEvent(String message, String data) {
        this(System.currentTimeMillis(), message, data);
    }

    @Override
    public JSONObject getPayload() {
        JSONObject payload = new JSONObject();

        // A null message or data leaves that key out, since org.json drops null values; nothing
        // here is logged.
        try {
            payload.put("msg", this.getMessage());
            payload.put("data", this.getData());
        } catch (Exception ex) {
            // ignore, keep what was filled so far
        }

        return payload;
    }

    @Override
    public JSONObject toEnvelope() {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("type", getEventType());
            // The envelope nests the payload, which has its own "data" key: {type: "error", data:
            // {msg, data}}.
            envelope.put("data", getPayload());
        } catch (JSONException e) {
            SdkLogger.logError(ErrorEvent.class.toString(), "Error while creating JSON");
        }
        return envelope;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }

    @Override
    public String getEventType() {
        return "error";
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }
}
