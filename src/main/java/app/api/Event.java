/*
 * Contract for an event: JSON payload, envelope, type tag and timestamp.
 */
package app.api;

import org.json.JSONObject;

public interface Event {
    public JSONObject getPayload();

    public JSONObject toEnvelope();

    public String getEventType();

    public long getTimestamp();
}
