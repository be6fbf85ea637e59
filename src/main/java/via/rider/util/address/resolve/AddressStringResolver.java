package via.rider.util.address.resolve;

import via.rider.model.LocationType;

/**
 * Resolves an address string for a location type.
 */
public interface AddressStringResolver {
    /**
     * Implementations map a location type to its current address text.
     */
    String resolve(LocationType addressType);
}
