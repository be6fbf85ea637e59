package com.forter.mobile.fortersdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.model.UserAction;

/**
 * Stands in for the Forter SDK's entry point (com.forter.mobile:fortersdk, not served), which the app starts and
 * tells of user actions: it keeps the site and device ids, the actions and the activity now in front.
 */
public final class ForterSDK {

    private static final ForterSDK INSTANCE = new ForterSDK();

    private final List<UserAction> actions = Collections.synchronizedList(new ArrayList<>());
    private String siteId;
    private String deviceUid;
    private String currentActivity;

    private ForterSDK() {
    }

    public static ForterSDK getInstance() {
        return INSTANCE;
    }

    public void init(Application app, String siteId, String deviceUid) {
        if (app == null || siteId == null || siteId.isEmpty()) {
            throw new IllegalArgumentException("Forter needs the application and a site id");
        }
        this.siteId = siteId;
        this.deviceUid = deviceUid;
    }

    public boolean isInitialized() {
        return siteId != null;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getDeviceUid() {
        return deviceUid;
    }

    public boolean trackAction(UserAction action) {
        if (!isInitialized() || action == null) {
            return false;
        }
        return actions.add(action);
    }

    public List<UserAction> getTrackedActions() {
        return new ArrayList<>(actions);
    }

    public String getCurrentActivity() {
        return currentActivity;
    }

    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity.getClass().getName();
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity.getClass().getName().equals(currentActivity)) {
                    currentActivity = null;
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
    }
}
