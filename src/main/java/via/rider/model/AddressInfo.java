/*
 * Holds three text forms of one address (default, short and proposal) plus an optional geocoded
 * location type; each constructor decides how the forms are filled.
 */
package via.rider.model;

import via.rider.frontend.geocode.GeocodedGeometry;
import via.rider.util.address.format.AddressComponents;

public class AddressInfo {
    private String shortAddress;
    private String proposalAddress;
    private String defaultAddress;
    private GeocodedGeometry.LocationType addressType;

    /**
     * Leaves every field null.
     */
    public AddressInfo() {

    }

    public String getDefaultAddress() {
        return defaultAddress;
    }

    public GeocodedGeometry.LocationType getAddressType() {
        return addressType;
    }

    public String getProposalAddress() {
        return proposalAddress;
    }

    public String getShortAddress() {
        return shortAddress;
    }

    @Override
    public String toString() {
        return "mDefaultAddress = " + defaultAddress + " mShortAddress = " + shortAddress + " mProposalAddress = " + proposalAddress;
    }

    public AddressInfo(String defaultAddress, String shortAddress, String proposalAddress) {
        this.defaultAddress = defaultAddress;
        this.shortAddress = shortAddress;
        this.proposalAddress = proposalAddress;
    }

    /**
     * Uses the same text for all three forms.
     */
    public AddressInfo(String addressInfo) {
        this(addressInfo, addressInfo, addressInfo);
    }

    /**
     * The short form is the route from the address components and the proposal form repeats the
     * default; only this constructor sets addressType, which stays null otherwise.
     */
    public AddressInfo(String defaultAddress, AddressComponents addressComponents, GeocodedGeometry.LocationType addressType) {
        this.defaultAddress = defaultAddress;
        this.shortAddress = addressComponents.route;
        this.proposalAddress = defaultAddress;
        this.addressType = addressType;
    }
}
