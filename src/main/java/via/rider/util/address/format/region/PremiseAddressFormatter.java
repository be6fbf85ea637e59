/*
 * Formats addresses where a building number or street may be missing: the street number falls back
 * to premise, the route falls back to sublocality, and the city is always locality.
 */
package via.rider.util.address.format.region;

import android.text.TextUtils;

import via.rider.util.address.format.AddressComponents;
import via.rider.util.address.format.AddressFormatter;

public class PremiseAddressFormatter implements AddressFormatter {
    @Override
    public String format(AddressComponents address) {
        return (TextUtils.isEmpty(address.streetNumber) ? address.premise
                : (address.streetNumber)) + " " + (TextUtils.isEmpty(address.route) ? address.sublocality : address.route)
                + ", " + address.locality;
    }
}
