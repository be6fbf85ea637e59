/* Stand-in for the Forter SDK's internal helper of the same name (com.forter.mobile:fortersdk is not served). */
package com.forter.mobile.fortersdk.utils;

public class AppState {

    private static final AppState INSTANCE = new AppState();

    private volatile boolean foreground;
    private volatile boolean submissionBlocked;

    public static AppState getInstance() {
        return INSTANCE;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setSubmissionBlocked(boolean blocked) {
        this.submissionBlocked = blocked;
    }

    public boolean isSubmissionBlocked() {
        return submissionBlocked;
    }
}
