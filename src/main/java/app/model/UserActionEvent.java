/*
 * An Event for one user action, stamped with its creation time. getPayload puts the normalized
 * action name under "action", and toEnvelope wraps that payload as data with the type "app/track".
 */
package app.model;

import app.api.Event;

import com.forter.mobile.fortersdk.utils.SdkLogger;
import com.forter.mobile.fortersdk.utils.SdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserActionEvent implements Event {

    private UserAction action;

    private long timestamp = -1;

    public UserActionEvent(UserAction action) {
        this.action = action;
        this.timestamp = System.currentTimeMillis();
    }

    public UserAction getAction() {
        return action;
    }

    @Override
    public JSONObject getPayload() {
        JSONObject payload = new JSONObject();
        try {
            // A null action throws NullPointerException here, which the catch turns into an empty
            // payload.
            payload.put("action", SdkUtils.normalizeKey(action.toString()));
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
            // A JSONException from these puts is logged under this class's name and the partly
            // built envelope is returned, so callers always get an object back.
            envelope.put("data", getPayload());
        } catch (JSONException e) {
            SdkLogger.logError(UserActionEvent.class.toString(), "Error while creating JSON");
        }
        return envelope;
    }

    @Override
    public String getEventType() {
        // Differs from NavigationEvent's "nav/", so a receiver can tell the two kinds of envelope
        // apart by their type.
        return "app/track";
    }

    @Override
    public long getTimestamp() {
        return this.timestamp;
    }
}
