/*
 * Caches the device's language tag in a static field, computed from the first configured locale on
 * first use. onLocaleChanged clears the field and recomputes it under the same lock.
 */
package via.rider.util;

import android.content.Context;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

public class LocaleUtils {

    private static String sLocale;

    /**
     * @return the language tag (e.g. "en-US") of the device's current locale
     */
    public static synchronized String getLocale(Context context) {
        if (sLocale == null) {
            Locale locale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
            // Falls back to the JVM default locale when the configuration lists none.
            sLocale = (locale != null ? locale : Locale.getDefault()).toLanguageTag();
        }
        return sLocale;
    }

    public static synchronized void onLocaleChanged(Context context) {
        sLocale = null;
        getLocale(context);
    }
}
