/*
 * Formats the app's own version name and version code, read from the PackageManager.
 */
package via.rider.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class VersionFormatter {

    /**
     * @return the app's version name and code, e.g. "5.12.0 (5120)"
     */
    public static String format(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is deprecated from API 28 in favour of getLongVersionCode, but it still
            // returns the lower 32 bits.
            return info.versionName + " (" + info.versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package can't be found, the version text is empty instead of an
            // error.
            return "";
        }
    }
}
