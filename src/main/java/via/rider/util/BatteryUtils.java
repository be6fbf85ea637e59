package via.rider.util;

import android.content.Context;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;

import via.rider.ViaRiderApplication;

/**
 *  Battery related mechanisms.
 */

public class BatteryUtils
{
    /**
     * @return current battery level as percentage, or {@code null} if the battery manager is unavailable.
     */
    public static Integer getBatteryLevel()
    {
        BatteryManager manager = (BatteryManager) ViaRiderApplication.getInstance().getSystemService(Context.BATTERY_SERVICE);
        // Percentage from BATTERY_PROPERTY_CAPACITY. The result is null only when the service
        // lookup returns null.
        return manager != null ? manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) : null;
    }

    /**
     * Checks if device is in charging state (plugged, etc).
     *
     * @return {@code true} if device is charging.
     */
    public static boolean isCharging()
    {
        BatteryManager manager = (BatteryManager) ViaRiderApplication.getInstance().getSystemService(Context.BATTERY_SERVICE);
        // Below API 23 this is always false. The version check runs first, so manager.isCharging()
        // is never called there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && manager.isCharging();
    }

    /**
     * Returns whether battery saver mode is enabled.
     */
    public static boolean isPowerSaveMode2()
    {
        PowerManager manager = (PowerManager) ViaRiderApplication.getInstance().getSystemService(Context.POWER_SERVICE);
        return manager.isPowerSaveMode();
    }
}
