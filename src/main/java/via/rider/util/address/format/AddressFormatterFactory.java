/*
 * Picks an AddressFormatter for parsed components: the country code selects a regional formatter,
 * and a configuration flag may wrap it so the subpremise is prepended. A new formatter instance is
 * built on every call. The returned formatter still has to be applied to the components.
 */
package via.rider.util.address.format;

import via.rider.environment.AppConfigHolder;
import via.rider.util.address.format.region.DefaultAddressFormatter;
import via.rider.util.address.format.region.LocalizedAddressFormatter;
import via.rider.util.address.format.region.PremiseAddressFormatter;
import via.rider.util.address.format.region.StreetFirstAddressFormatter;
import via.rider.util.address.format.region.SubpremiseAddressFormatter;

public class AddressFormatterFactory {
    private static AddressFormatter chooseFormatter(AddressComponents address) {
        // The country codes are distinct, so at most one branch can match; any code not listed,
        // including an empty one, gets the default formatter.
        if (address.matchesCountry(Country.Japan)) {
            return new LocalizedAddressFormatter();
        }

        if (address.matchesCountry(Country.Germany, Country.Israel, Country.Indonesia, Country.Brazil)) {
            return new StreetFirstAddressFormatter();
        }

        if (address.matchesCountry(Country.Saudi, Country.Dubai)) {
            return new PremiseAddressFormatter();
        }

        return new DefaultAddressFormatter();
    }

    public static AddressFormatter formatAddress(AddressComponents address) {
        AddressFormatter formatter = chooseFormatter(address);

        if (AppConfigHolder.SetPickupDropoffConfig.shouldShowPremiseBeforeAddress2()) {
            // For example, code "DE" with the flag on yields a SubpremiseAddressFormatter wrapping
            // a StreetFirstAddressFormatter.
            formatter = new SubpremiseAddressFormatter(formatter);
        }

        return formatter;
    }

    public enum Country {
        Brazil("BR"),
        Germany("DE"),
        Israel("IL"),
        Indonesia("ID"),
        Japan("JP"),
        Saudi("SA"),
        Dubai("AE");

        private final String code;

        Country(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
