package via.rider.util.address.finder.callback;

/**
 * Receives errors of an address finder search.
 */
public interface AddressErrorListener {

    /**
     * Loss of network arrives here as a RuntimeException before any request is sent.
     */
    void onAddressError(Throwable throwable);
}
