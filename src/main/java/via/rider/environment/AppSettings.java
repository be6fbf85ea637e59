/*
 * Reads app settings from the default SharedPreferences through one shared instance, falling back
 * to a resource or literal default; several switches are fixed at false and the mocking switch
 * follows kiosk mode.
 */
package via.rider.environment;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import pickup.carts.R;

import via.rider.infra.logging.ViaLogger;
import via.rider.model.PreferenceKey;

public class AppSettings {
    private static final ViaLogger LOG = ViaLogger.getLogger(AppSettings.class);
    private static AppSettings instance = null;

    protected final SharedPreferences preferences;
    protected Context context;

    protected AppSettings(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.context = context;
    }

    /**
     * The first caller's context builds the only instance; contexts passed on later calls are
     * ignored.
     */
    public static AppSettings getInstance(Context context) {
        if (instance == null)
            instance = new AppSettings(context);
        return instance;
    }


    public String getServerBaseUrl() {
        // A stored value wins; otherwise the default_server_base_url string resource is used.
        String serverBaseUrl  = preferences.getString(PreferenceKey.pref_server_base_url.name(), context.getString(R.string.default_server_base_url));
        LOG.info("serverBaseUrl: " + serverBaseUrl);
        return serverBaseUrl;
    }

    public boolean isTestModeEnabled() {
        return false;
    }


    public boolean isDebugOverlayEnabled() {
        return false;
    }


    public boolean isDistancePricingEnabled() {
        return preferences.getBoolean(PreferenceKey.pref_enable_distance_pricing.toString(), false);
    }

    public boolean isMockingEnabled() {
        return AppConfigHolder.KioskModeConfig.isKioskModeEnabled();
    }



    public boolean isFakeLocationEnabled() {
        return false;
    }

    public int getMockedBatteryLevel() {
        // The level is stored as a string and parsed here, with 50 when unset; a stored
        // non-numeric value makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(preferences.getString(PreferenceKey.pref_mocked_battery_level.toString(), "50"));
    }

}
