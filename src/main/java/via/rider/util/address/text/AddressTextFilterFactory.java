/*
 * Chooses the address text filter. It returns JapanPrefixFilter only when the default locale's
 * three-letter ISO 639-2 language is jpn and the configured country ISO code is JP; otherwise it
 * returns AddressTruncator.
 */
package via.rider.util.address.text;

import java.util.Locale;

import via.rider.environment.AppConfigHolder;

public class AddressTextFilterFactory {

    public static AddressTextFilter forLocale() {
        String locale = Locale.getDefault().getISO3Language();
        String country = AppConfigHolder.LocationConfig.getCountry2().getIso();

        boolean localeIsJapanese = locale.contentEquals("jpn");
        boolean countryIsJapan = country.contentEquals("JP");

        if (localeIsJapanese && countryIsJapan) {
            return new JapanPrefixFilter();
        }
        return new AddressTruncator();
    }
}
