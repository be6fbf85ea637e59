package app.resources2.model;

import org.json.JSONObject;

/**
 * A challenge request: the payload sent to the access control server and the options of the challenge screen.
 */
public class ChallengeRequest {

    private final JSONObject payload;
    private final JSONObject options;

    public ChallengeRequest(JSONObject payload, JSONObject options) {
        this.payload = payload;
        this.options = options;
    }

    public JSONObject getPayload() {
        return payload;
    }

    public JSONObject getOptions() {
        return options;
    }
}
