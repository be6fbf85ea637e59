package via.rider.util.address.resolve;

import android.content.Context;

import via.rider.util.address.finder.callback.AddressErrorListener;
import via.rider.util.address.finder.callback.AddressResultListener;
import via.rider.util.address.finder.callback.BaseAddressFinder;
import via.rider.util.address.finder.google.GoogleAddressFinder;

/**
 * Resolves between coordinates and address using an address provider
 * (such as Google)
 */
public class AddressResolver {

    private final BaseAddressFinder resolver;


    /**
     * Initializes an address resolver with options
     * @param options options passed to the address finder.
     */
    public AddressResolver(Context context, ResolveOptions options) {
        // The provider is always the Google finder. The options object is handed straight to it.
        this.resolver = new GoogleAddressFinder(context, options);
    }

    /**
     * Resolves an address request into an address
     * @param request address type and the geo-point to use query the address.
     */
    public void resolve(AddressRequest request,
                        AddressResultListener resultListener,
                        AddressErrorListener errorListener)
    {
        // Returns nothing. The outcome is reported only through the given listeners.
        resolver.findAddress(request, resultListener, errorListener);
    }
}
