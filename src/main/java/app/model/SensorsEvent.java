/*
 * Wraps sensor and camera descriptions as JSON arrays for an "app/sensors" event. getPayload
 * builds both keys fresh on each call, and getExtendedPayload reuses it and drops the sensor list.
 */
package app.model;

import app.api.ExtendedEvent;
import app.client.SdkClient;

import com.forter.mobile.fortersdk.utils.SdkLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SensorsEvent implements ExtendedEvent {

    private JSONArray sensors;
    private JSONArray cameraInfo;

    private long timestamp = -1;

    public SensorsEvent() {
        this(System.currentTimeMillis());
    }

    public SensorsEvent(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public JSONObject getExtendedPayload() {
        JSONObject payload = getPayload();
        // After removal only "cameraInfo" remains, and not even that if setCameraInfo was never
        // called.
        payload.remove("sensors");

        return payload;
    }

    /**
     * Keeps the caller's array itself, so later edits to it appear in the next payload.
     */
    public void setSensors(JSONArray sensors) {
        this.sensors = sensors;
    }

    @Override
    public JSONObject getPayload() {
        JSONObject payload = new JSONObject();
        try {
            payload.put("sensors", this.sensors);
            payload.put("cameraInfo", this.cameraInfo);
        } catch (Exception ex) {
            // On failure the error goes to the core client's log, and the partly filled payload is
            // returned.
            SdkClient.getInstance().logError("Failed generating app/sensors: " + ex);
        }

        return payload;
    }

    public void setCameraInfo(JSONArray cameraInfo) {
        this.cameraInfo = cameraInfo;
    }

    @Override
    public JSONObject toEnvelope() {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("type", getEventType());
            envelope.put("data", getPayload());
        } catch (JSONException e) {
            SdkLogger.logError(SensorsEvent.class.toString(), "Error while creating JSON");
        }
        return envelope;
    }

    @Override
    public String getEventType() {
        return "app/sensors";
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }
}
