/*
 * Reports whether a package is installed, enabled and has a launcher entry; a missing package, a
 * disabled app or one without a launch intent all give false.
 */
package via.rider.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

public class PackageUtils {

    public static boolean isAppInstalled(@NonNull Context context, @NonNull String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean installed;
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            installed = info.enabled && pm.getLaunchIntentForPackage(packageName) != null;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }
}
