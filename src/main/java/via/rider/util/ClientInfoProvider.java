/*
 * Assembles the client description and current state that go with backend requests:
 * buildRequestInfo combines a ClientSpec (app type, version, OS, package, device maker, model, OS
 * release, device id, kiosk flag) with a ClientState holding the current time and whether location
 * services are on. Version data is read from the package manager for the app's own package, and
 * the device id is cached in a static field shared by all instances.
 */
package via.rider.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import via.rider.environment.AppConfigHolder;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.client.ClientSpec;
import via.rider.frontend.client.ClientState;
import via.rider.frontend.client.ClientType;
import via.rider.frontend.client.ClientVersion;
import via.rider.frontend.client.OsType;
import via.rider.infra.utils.LocationUtils;

/**
 * Provides client information that is sent with requests to the backend
 */
public class ClientInfoProvider {

    private Context context;
    private static String androidId;

    public ClientInfoProvider(Context context) {
        this.context = context;
    }

    private ClientSpec buildClientInfo(Context context) {
        return new ClientSpec(ClientType.RIDER,
                buildVersionInfo(context),
                OsType.ANDROID,
                context.getPackageName(),
                Build.MANUFACTURER,
                Build.MODEL,
                Build.VERSION.RELEASE,
                getAndroidId(this.context),
                AppConfigHolder.KioskModeConfig.isKioskModeEnabled()
        );
    }

    private ClientVersion buildVersionInfo(Context context) {
        return new ClientVersion(getVersionName(this.context), getVersionCode(context));
    }

    public static String getVersionCode(Context context) {
        // A missing own package is not expected, so NameNotFoundException is rethrown as
        // IllegalStateException rather than answered with a default.
        try {
            return Integer.toString(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Build client context to be sent to backend.
     *
     * @return client context.
     */
    public ClientContext buildRequestInfo() {
        // The timestamp is in seconds with a fractional part, e.g. 1500 ms since the epoch becomes
        // 1.5.
        return new ClientContext(buildClientInfo(context),
            new ClientState(System.currentTimeMillis() / 1000.0, LocationUtils.isLocationServicesEnabled(context)));
    }

    /**
     * Queries the secure setting up to three times while the result stays null; once a non-null id
     * is stored, later calls return it without querying again.
     */
    public static String getAndroidId(Context context) {
        for (int i = 0; androidId == null && i < 3; i++) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return androidId;
    }
}
