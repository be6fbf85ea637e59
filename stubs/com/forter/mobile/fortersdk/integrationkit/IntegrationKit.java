/* Stand-in for the Forter SDK's internal helper of the same name (com.forter.mobile:fortersdk is not served). */
package com.forter.mobile.fortersdk.integrationkit;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;

import app.client.SdkClient;
import app.model.AppActiveEvent;
import app.model.LocationEvent;

import java.util.Locale;

/** Collects device facts on app start and location updates, and queues them as events. */
public class IntegrationKit {

    public static void onAppActive(Context context) {
        AppActiveEvent event = new AppActiveEvent();
        event.setOsVersion(Build.VERSION.RELEASE);
        event.setVendor(Build.MANUFACTURER);
        event.setDeviceName(Build.MODEL);
        event.setPlatform("android");
        event.setLocale(Locale.getDefault().toString());
        event.setEnabledKeyboardsLanguages("");
        try {
            event.setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        SdkClient.getInstance().trackEvent(event);
    }

    public static void updateLocation(Context context, Location location) {
        LocationEvent event = new LocationEvent();
        event.setLatitude(String.valueOf(location.getLatitude()));
        event.setLongitude(String.valueOf(location.getLongitude()));
        event.setMocked(String.valueOf(location.isFromMockProvider()));
        event.populateMockInfo(context);
        SdkClient.getInstance().trackEvent(event);
    }
}
