/*
 * Holds a lazily created singleton together with its SessionHandler. The start method configures
 * the handler with the context and account parameters, then builds a SessionSetup from the mode
 * flag and attaches it to the handler.
 */
package sdk.vendor;

import android.content.Context;

import sdk.core.SessionHandler;
import sdk.core.SessionSetup;

import org.json.JSONObject;

public class CardinalSdk {

    private static CardinalSdk instance = null;
    private static SessionHandler handler = null;

    private SessionSetup sessionDailyMotion;

    /**
     * Synchronized, so concurrent first calls create exactly one instance and one handler.
     */
    public static synchronized CardinalSdk getInstance() {
        if (instance == null) {
            instance = new CardinalSdk();
            handler = new SessionHandler();
        }

        return instance;
    }

    public SessionHandler getHandler() {
        return handler;
    }

    public void start(Context app, JSONObject accountParams, boolean mode) {
        handler.configure(app, accountParams);
        initialize(mode, app);
    }

    private void initialize(boolean mode, Context app) {
        sessionDailyMotion = new SessionSetup(mode, app);
        handler.setSessionSetup(sessionDailyMotion);
    }

}
