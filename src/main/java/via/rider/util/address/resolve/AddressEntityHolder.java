/*
 * Yields one AddressInfo from either a geocode response or a plain address string, so callers read
 * the same type whichever source produced it.
 */
package via.rider.util.address.resolve;

import via.rider.frontend.response.GeocodeResponse;
import via.rider.model.AddressInfo;

/**
 * A wrapper entity that holds one instance of AddressInfo
 */
public class AddressEntityHolder {
    private AddressInfo addressEntity;

    public AddressEntityHolder(GeocodeResponse response) {
        addressEntity = response.getAddressEntity();
    }

    public AddressInfo getAddressEntity() {
        return addressEntity;
    }

    public AddressEntityHolder(String address) {
        addressEntity = new AddressInfo(address);
    }
}
