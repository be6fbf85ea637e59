/*
 * An event that can also build a second, alternate JSON payload.
 */
package app.api;

import org.json.JSONObject;

public interface ExtendedEvent extends Event {

    public JSONObject getExtendedPayload();

}
