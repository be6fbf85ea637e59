/*
 * Answers whether location is turned on, first from the secure LOCATION_MODE setting and, when
 * that setting is missing, from whether both the GPS and network providers are enabled.
 */
package via.rider.infra.utils;

import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.annotation.NonNull;

import via.rider.infra.logging.ViaLogger;

/**
 * Assists working with location
 */
public class LocationUtils {

    private static final ViaLogger LOGGER = ViaLogger.getLogger(LocationUtils.class);

    /**
     * Checks if "Network Location" and "GPS location" are activated on the device
     */
    public static boolean isGpsSensorsEnabled(final @NonNull Context context) {
        LocationManager locationMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean net_enabled = false;
        // Each provider is checked in its own try, so a failure on one leaves only that flag
        // false; any exception, including one from a null LocationManager, counts as disabled.
        try {
            gps_enabled = locationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            LOGGER.error("checkLocationServicesEnabled(), exception");
        }
        try {
            net_enabled = locationMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            LOGGER.error("checkLocationServicesEnabled(), exception");
        }

        // Both providers must be on; GPS alone returns false.
        return gps_enabled && net_enabled;
    }

    /**
     * Get the status of the location services selection from SecureSettings
     *
     * @param context context
     * @return true in case location services are enabled
     */
    public static boolean isLocationServicesEnabled(@NonNull Context context) {
        int locationMode;
        try {
            locationMode = Settings.Secure.getInt(
                    context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE
            );
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            // Falls back to the provider check when the setting cannot be read.
            return LocationUtils.isGpsSensorsEnabled(context);
        }

        // Of the standard modes, only LOCATION_MODE_OFF returns false.
        return locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING
                || locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY
                || locationMode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY;
    }
}
