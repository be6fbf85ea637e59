package via.rider.util.address.finder.callback;

import via.rider.util.address.resolve.AddressEntityHolder;

/**
 * Receives the result of an address finder search.
 */
public interface AddressResultListener {
    /**
     * The holder is null when no default address fits the request's location type.
     */
    void onAddressResult(AddressEntityHolder addressEntityHolder);
}
