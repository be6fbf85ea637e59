package via.rider.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;

import via.rider.config.Country;
import via.rider.environment.AppConfigHolder;

public class CountryUtils {

    /**
     * @return the country the app is configured for
     */
    public static Country getDefaultCountry(Context context) {
        return AppConfigHolder.LocationConfig.getCountry2();
    }

    /**
     * @return the country of the device's SIM card or network, or the default country when it is unknown
     */
    public static Country getCurrentCountry(Context context) {
        String iso = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            iso = telephonyManager.getSimCountryIso();
            if (TextUtils.isEmpty(iso)) {
                iso = telephonyManager.getNetworkCountryIso();
            }
        }
        if (!TextUtils.isEmpty(iso)) {
            List<Country> countries = CountryCodeLoader.loadCountries(context);
            if (countries != null) {
                for (Country country : countries) {
                    if (iso.equalsIgnoreCase(country.getIso())) {
                        return country;
                    }
                }
            }
        }
        return getDefaultCountry(context);
    }

    /**
     * @return the number with only its digits, after a leading "+" when it has one
     */
    public static String normalizePhoneNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }
        String trimmed = phoneNumber.trim();
        String digits = trimmed.replaceAll("[^0-9]", "");
        return trimmed.startsWith("+") ? "+" + digits : digits;
    }
}
