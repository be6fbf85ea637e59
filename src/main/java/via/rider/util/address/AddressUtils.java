/*
 * Static helpers that turn Android Address data into display strings by trimming country suffixes,
 * picking the street, and joining address lines with the country name.
 */
package via.rider.util.address;

import android.location.Address;

public class AddressUtils {

    /**
     * Removes a space, any run of 5–7 digit postal codes and one of three fixed country endings,
     * so "1 Main St, Chicago, IL 60601, United States" becomes "1 Main St, Chicago, IL"; if a
     * comma is left at the end, that comma and anything after it are cut.
     */
    public static String stripCountrySuffix(String address) {
        // strip the country suffix
        address = address.replaceAll(" (([0-9]{5,7})*, United States)", "");
        address = address.replaceAll(" (([0-9]{5,7})*, New York, US)", "");
        address = address.replaceAll(" (([0-9]{5,7})*, Illinois, US)", "");

        if (address.trim().endsWith(",")) {
            // drop the trailing comma left at the end
            return address.substring(0, address.lastIndexOf(","));
        }
        return address;
    }

    public static String getStreet(Address address) {
        return address.getThoroughfare();
    }

    public static String formatFullAddress(Address address) {
        StringBuilder addressName = new StringBuilder();
        addressName.append(address.getAddressLine(0));

        for(int i = 1; i < address.getMaxAddressLineIndex(); i++) {
            addressName.append(", ").append(address.getAddressLine(i));
        }

        // The country name is appended only when it is present and non-empty, so no dangling ", "
        // is added.
        if(address.getCountryName() != null && !address.getCountryName().isEmpty()) {
            addressName.append(", ").append(address.getCountryName());
        }
        return addressName.toString();
    }
}
