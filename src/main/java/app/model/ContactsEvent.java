/*
 * Carries contact-list statistics as an "app/contacts" event, adding the current account
 * identifiers from AccountIds each time a payload is built.
 */
package app.model;

import app.api.ExtendedEvent;

import com.forter.mobile.fortersdk.utils.SdkLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactsEvent implements ExtendedEvent {
    private String contactCount; // sent as "number"
    private String firstUpdateTime;
    private String lastUpdateTime;
    private JSONObject histogram;

    private long timestamp = -1;

    public ContactsEvent() {
        this(System.currentTimeMillis());
    }

    public ContactsEvent(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public JSONObject getExtendedPayload() {
        return toEnvelope();
    }

    public void setContactCount(String contactCount) {
        this.contactCount = contactCount;
    }

    public void setHistogram(JSONObject histogram) {
        this.histogram = histogram;
    }

    @Override
    public JSONObject getPayload() {
        JSONObject payload = new JSONObject();
        try {
            // Fields never set are dropped by org.json, so even an empty event still yields
            // "unique_ids".
            payload.put("number", contactCount);
            payload.put("firstUpdateTime", firstUpdateTime);
            payload.put("lastUpdateTime", lastUpdateTime);
            payload.put("histogram", this.histogram);
            // Reads AccountIds under its class lock at call time, so ids added after this event
            // was created still appear.
            payload.put("unique_ids", AccountIds.getAllIds());
        } catch (Exception ex) {
            // ignore, keep what was filled so far
        }

        return payload;
    }

    public void setFirstUpdateTime(String firstUpdateTime) {
        this.firstUpdateTime = firstUpdateTime;
    }

    @Override
    public JSONObject toEnvelope() {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("type", getEventType());
            // The payload is nested under "data", so the extended payload also has this extra
            // level.
            envelope.put("data", getPayload());
        } catch (JSONException e) {
            SdkLogger.logError(ContactsEvent.class.toString(), "Error while creating JSON");
        }
        return envelope;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    @Override
    public String getEventType() {
        return "app/contacts";
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }
}
