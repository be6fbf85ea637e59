/*
 * Formats number-before-street addresses with a city, such as "12 Main St, Springfield", or "Main
 * St, Springfield" when the street number is empty.
 */
package via.rider.util.address.format.region;

import android.text.TextUtils;

import via.rider.util.address.format.AddressComponents;
import via.rider.util.address.format.AddressFormatter;

public class DefaultAddressFormatter implements AddressFormatter {
    @Override
    public String format(AddressComponents address) {
        return (TextUtils.isEmpty(address.streetNumber) ? ""
                : (address.streetNumber) + " ")
                + address.route + ", " + address.getCity();
    }
}
