/*
 * Abstract base for address finders: subclasses implement findAddress and use the shared helpers
 * to check connectivity, deliver a placeholder address for a location type, and drop stale
 * results. Staleness is tracked per location type in a timestamp map that is read and written only
 * through synchronized accessors. When the result policy is enabled, shouldIgnoreResult both tests
 * a request against that map and records its timestamp when it passes.
 */
package via.rider.util.address.finder.callback;

import android.content.Context;

import java.util.HashMap;

import pickup.carts.R;

import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.model.LocationType;
import via.rider.util.MapUtils;
import via.rider.util.address.resolve.AddressEntityHolder;
import via.rider.util.address.resolve.AddressRequest;
import via.rider.util.address.resolve.ResolveOptions;

/**
 * Base class for all address finders
 */

public abstract class BaseAddressFinder {

    protected static final ViaLogger logger = ViaLogger.getLogger(BaseAddressFinder.class);
    /**
     * Latest accepted request timestamp for each location type; a type with no entry reads as 0.
     */
    private HashMap<LocationType, Long> lastRequestTimes = new HashMap<>();

    private final Context context;
    private final ResolveOptions newestResultPolicy;

    public BaseAddressFinder(Context context, ResolveOptions newestResultPolicy) {
        // Keeps the application context rather than the one passed in, so the finder does not hold
        // a shorter-lived context.
        this.context = context.getApplicationContext();
        this.newestResultPolicy = newestResultPolicy;
    }

    /**
     * Searches for the address described by the given request.
     *
     * @param request Address to be searched for
     * @param resultListener receives the results of the search
     * @param errorListener receives the errors of the search
     */
    public abstract void findAddress(AddressRequest request, AddressResultListener resultListener, AddressErrorListener errorListener);

    protected Context getContext() {
        return context;
    }

    /**
     * When offline, the error listener, if given, receives a RuntimeException, and the caller gets
     * false so it can stop before searching.
     */
    protected boolean ensureNetwork(AddressRequest request, AddressErrorListener errorListener) {
        boolean hasNetwork = ConnectivityUtils.isConnected(context);
        if (!hasNetwork && errorListener != null) {
            errorListener.onAddressError(new RuntimeException("Network is unavailable"));
        }
        return hasNetwork;
    }

    /**
     * Uses the context argument rather than the stored one; location types without a case deliver
     * a null holder, and resultListener must be non-null.
     */
    protected void deliverDefaultAddress(Context context, AddressRequest address, AddressResultListener resultListener) {
        AddressEntityHolder holder;
        LocationType addressType = address.getAddressType();
        switch (addressType) {
            case DROPOFF:
            case PRESCHEDULED_DROPOFF:
                holder = new AddressEntityHolder(context.getString(R.string.dropoff_default_address));
                break;
            case PICKUP:
                holder = new AddressEntityHolder(context.getString(R.string.pickup_default_address));
                break;
            case FAVORITE:
                holder = new AddressEntityHolder(context.getString(R.string.favorites_marker_location));
                break;
            default:
                holder = null;
        }
        resultListener.onAddressResult(holder);
    }

    private synchronized void recordRequestTime(AddressRequest addressRequest) {
        lastRequestTimes.put(addressRequest.getAddressType(), addressRequest.getTimestamp());
    }

    /**
     * Example with the policy enabled and 100 recorded: timestamp 90 is dropped, while 120 passes
     * and becomes the new mark. Equal timestamps pass, and with the policy disabled nothing is
     * recorded or dropped.
     */
    protected boolean shouldIgnoreResult(AddressRequest address) {
        if (newestResultPolicy.getEnabled()) {
            long lastRequestTime = getLastRequestTime(address.getAddressType());
            if (address.getTimestamp() < lastRequestTime) {
                logger.debug("shouldIgnoreResult: Dropping AddressFinder" + " result that was requested" + " at " + address.getTimestamp());
                return true;
            }
            recordRequestTime(address);
        }
        logger.debug("shouldIgnoreResult: AddressFinder should use the newest result");
        return false;
    }

    private synchronized long getLastRequestTime(LocationType addressType) {
        // The 0 default means the first result of a type with a timestamp of 0 or more is
        // accepted.
        return MapUtils.getValueOrDefault(lastRequestTimes, addressType, 0L);
    }

}
