/*
 * Formats street-before-number addresses such as "Hauptstrasse 5, Berlin"; the number and its
 * space are left out when the number is empty, and the city comes from getCity.
 */
package via.rider.util.address.format.region;

import android.text.TextUtils;

import via.rider.util.address.format.AddressComponents;
import via.rider.util.address.format.AddressFormatter;

public class StreetFirstAddressFormatter implements AddressFormatter {
    @Override
    public String format(AddressComponents address) {
        return address.route
                + (TextUtils.isEmpty(address.streetNumber) ? "" : " " + address.streetNumber)
                + ", " + address.getCity();
    }
}
