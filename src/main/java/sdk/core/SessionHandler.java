/*
 * Stores the session's context, a copy of the account parameters, and a SessionSetup that
 * configure clears. setSessionSetup therefore has to be called after configure.
 */
package sdk.core;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the account parameters and the setup of the current session.
 */
public class SessionHandler {

    private Context context;
    private JSONObject accountParams;
    private SessionSetup sessionSetup;

    public void configure(Context app, JSONObject accountParams) {
        // Keeps the application context, which outlives any activity passed in.
        this.context = app.getApplicationContext();
        try {
            // Copies by serializing and parsing, so later edits to the caller's object don't reach
            // this one. A null object or an unparsable copy gives an empty object.
            this.accountParams = accountParams == null ? new JSONObject() : new JSONObject(accountParams.toString());
        } catch (JSONException e) {
            this.accountParams = new JSONObject();
        }
        this.sessionSetup = null;
    }

    public void setSessionSetup(SessionSetup sessionSetup) {
        this.sessionSetup = sessionSetup;
    }

    public JSONObject getAccountParams() {
        return accountParams;
    }

    public SessionSetup getSessionSetup() {
        return sessionSetup;
    }
}
