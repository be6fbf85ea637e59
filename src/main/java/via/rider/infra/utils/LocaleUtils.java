/*
 * Reads the first locale of the app's resource configuration, with the JVM default as the
 * fallback.
 */
package via.rider.infra.utils;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class LocaleUtils {

    /**
     * @return the app's current locale as a language tag, e.g. "en-US"
     */
    public static String getLocale(Context context) {
        Locale locale;
        // From API 24 the configuration holds a locale list; older versions have a single locale
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.toLanguageTag();
    }
}
