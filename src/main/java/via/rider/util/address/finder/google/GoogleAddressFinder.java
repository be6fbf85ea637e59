/*
 * Resolves an address request by sending a reverse geocode call with the request's query and an
 * API key read from string resources, once network connectivity is confirmed. The response
 * callback first asks the base class whether the result is stale. On OK it delivers a holder built
 * from the response; on any other status it delivers the default address for the request's type
 * plus a mapped error. Transport failures go only to the error listener.
 */
package via.rider.util.address.finder.google;

import android.content.Context;

import pickup.carts.R;

import via.rider.frontend.geocode.GeocodeStatus;
import via.rider.frontend.googlemaps.requests.ReverseGeocodeRequest;
import via.rider.frontend.response.GeocodeResponse;
import via.rider.infra.frontend.error.APIError;
import via.rider.infra.frontend.listeners.ErrorListener;
import via.rider.infra.frontend.listeners.ResponseListener;
import via.rider.model.AddressInfo;
import via.rider.util.address.resolve.AddressEntityHolder;
import via.rider.util.address.resolve.AddressRequest;
import via.rider.util.address.resolve.ResolveOptions;
import via.rider.util.address.finder.callback.AddressErrorListener;
import via.rider.util.address.finder.callback.AddressResultListener;
import via.rider.util.address.finder.callback.BaseAddressFinder;

/**
 * Finds an address by reverse geocoding through Google's API
 */
public class GoogleAddressFinder extends BaseAddressFinder {

    private final String apiKey;

    public GoogleAddressFinder(Context context, ResolveOptions newestResultPolicy) {
        super(context, newestResultPolicy);
        this.apiKey = context.getString(R.string.string_google_roads_key);
    }

    @Override
    public void findAddress(final AddressRequest addressRequest,
                            final AddressResultListener resultListener,
                            final AddressErrorListener errorListener) {

        // Offline requests stop here without recording a timestamp; ensureNetwork has already
        // reported the error when a listener was given.
        if (!ensureNetwork(addressRequest, errorListener)) {
            logger.warning("There's no internet connection" + addressRequest.getTimestamp());
            return;
        }

        new ReverseGeocodeRequest(addressRequest.getQuery(), apiKey)
                .createRequest(new ResponseListener<GeocodeResponse>() {
                @Override
                public void onResponse(GeocodeResponse response) {
                    // The staleness check runs before anything is logged or delivered, so a
                    // dropped result reaches neither listener.
                    if (GoogleAddressFinder.this.shouldIgnoreResult(addressRequest)) {
                        return;
                    }
                    GeocodeStatus geocodeStatus = response.getStatus();

                    if (geocodeStatus != null) {
                        AddressInfo addressEntity = response.getAddressEntity();

                        if (addressEntity != null) {
                            logger.debug("GoogleAddressFinder Result " + geocodeStatus.name() + ": " + addressEntity.getDefaultAddress());
                        } else {
                            logger.debug("GoogleAddressFinder Result " + geocodeStatus.name() + ": null");
                        }
                    }

                    // A null status is not OK, so it takes this path and the mapper turns it into
                    // an UNKNOWN_ERROR exception; on this path both listeners may be called for
                    // one request, the result listener first.
                    if (geocodeStatus == GeocodeStatus.OK) {
                        resultListener.onAddressResult(new AddressEntityHolder(response));
                    } else {
                        // Guards deliverDefaultAddress, whose switch cannot take a null type.
                        if (addressRequest.getAddressType() != null) {
                            deliverDefaultAddress(getContext(), addressRequest, resultListener);
                        }

                        if (errorListener != null) {
                            errorListener.onAddressError(GoogleStatusMapper.statusToException(geocodeStatus));
                        }
                    }
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(APIError apiError) {
                    if (errorListener != null) {
                        // fillInStackTrace returns the same APIError with its stack trace
                        // refreshed to this point. This path never calls shouldIgnoreResult, so no
                        // timestamp is recorded.
                        errorListener.onAddressError(apiError.fillInStackTrace());
                    }
                }
            }).send();
    }
}
