package com.forter.mobile.fortersdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import app.client.ClientProxy;
import app.model.ActivityState;
import app.model.SdkConfig;
import app.model.UserAction;
import app.model.UserActionEvent;

/**
 * Stands in for the Forter SDK's entry point (com.forter.mobile:fortersdk, not served), which the app starts and
 * tells of user actions. The SDK itself is bundled as app.client: each call hands on to its ClientProxy.
 */
public final class ForterSDK {

    private static final ForterSDK INSTANCE = new ForterSDK();

    private ForterSDK() {
    }

    public static ForterSDK getInstance() {
        return INSTANCE;
    }

    public boolean init(Application app, String siteId, String deviceUid) {
        return ClientProxy.getInstance().initialize(app, new SdkConfig(siteId, deviceUid));
    }

    public boolean trackAction(UserAction action) {
        return ClientProxy.getInstance().sendEvent(new UserActionEvent(action));
    }

    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ClientProxy.getInstance().dispatchActivityStateWithBundle(ActivityState.ON_CREATED, activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                ClientProxy.getInstance().dispatchActivityState(ActivityState.ON_STARTED, activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ClientProxy.getInstance().dispatchActivityState(ActivityState.ON_RESUMED, activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                ClientProxy.getInstance().dispatchActivityState(ActivityState.ON_PAUSED, activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                ClientProxy.getInstance().dispatchActivityState(ActivityState.ON_STOPPED, activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                ClientProxy.getInstance().dispatchActivityStateWithBundle(ActivityState.ON_SAVE_INSTANCE_STATE, activity, outState);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ClientProxy.getInstance().dispatchActivityState(ActivityState.ON_DESTROYED, activity);
            }
        };
    }
}
