package sdk.core;

import android.content.Context;

/**
 * The setup of one session: its mode (true for the staging environment) and the app it runs in.
 */
public class SessionSetup {

    private final boolean staging;
    private final String appPackage;

    public SessionSetup(boolean mode, Context app) {
        this.staging = mode;
        this.appPackage = app.getPackageName();
    }

    public boolean isStaging() {
        return staging;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
