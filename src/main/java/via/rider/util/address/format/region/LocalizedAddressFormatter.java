/*
 * Formats district-based addresses, ordering the parts by the device language read once at
 * construction.
 */
package via.rider.util.address.format.region;

import java.util.Locale;

import via.rider.util.address.format.AddressComponents;
import via.rider.util.address.format.AddressFormatter;

public class LocalizedAddressFormatter implements AddressFormatter {

    private String language;

    public LocalizedAddressFormatter() {
        this.language = Locale.getDefault().getISO3Language();
    }

    @Override
    public String format(AddressComponents address) {
        String city = address.locality;
        String district1 = address.sublocalityLevel4;
        String district2 = address.sublocalityLevel3;
        String district3 = address.sublocalityLevel2;

        // Japanese order runs from the city to the smallest district with no separators. Other
        // languages get the smallest district first, space-separated, then a comma and the city,
        // which here is always locality without the getCity fallback.
        if (this.language.contentEquals("jpn")) {
            return city + district3 + district2 + district1;
        } else {
            return district1 + " " + district2 + " " + district3 + ", " + city;
        }
    }
}
