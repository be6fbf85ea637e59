/*
 * Leaves the country-specific layout to another formatter and only adds the unit prefix, so it can
 * wrap any AddressFormatter.
 */
package via.rider.util.address.format.region;

import android.text.TextUtils;

import via.rider.util.address.format.AddressComponents;
import via.rider.util.address.format.AddressFormatter;

/**
 * Puts the subpremise unit in front of the address produced by the wrapped formatter.
 */
public class SubpremiseAddressFormatter implements AddressFormatter {

    private final AddressFormatter delegate;

    public SubpremiseAddressFormatter(AddressFormatter delegate) {
        this.delegate = delegate;
    }

    @Override
    public String format(AddressComponents address) {
        String region = delegate.format(address);
        if (!TextUtils.isEmpty(address.subpremise)) {
            // For example, subpremise "4B" and delegate output "12 Main St, Springfield" give "4B,
            // 12 Main St, Springfield"; an empty subpremise returns the delegate's text unchanged.
            region = address.subpremise + ", " + region;
        }
        return region;
    }
}
