/*
 * Asks for a walking route between the origin and destination of a RouteRequest through a
 * Directions request built by DirectionsFactory, and reports the outcome through one of two
 * callbacks. An OK status yields a RouteState built from the request and response; any other
 * status, a null response or status, or a request error calls ErrorCallback.
 */
package via.rider.repository;

import android.content.Context;

import pickup.carts.R;

import via.rider.frontend.geo.RouteRequest;
import via.rider.frontend.googlemaps.requests.DirectionsFactory;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.model.RequestFailureInvestigation;
import via.rider.infra.utils.ConnectivityUtils;
import via.rider.model.RouteState;

public class WalkingDirectionsRepository {
    protected static final ViaLogger LOGGER = ViaLogger.getLogger(WalkingDirectionsRepository.class);

    public interface Callback {
        void onDirectionsReceived(RouteState routeState);
    }

    public interface ErrorCallback {
        void onError();
    }

    public void getWalkingDirections(final Context context, RouteRequest routeRequest, Callback callback, ErrorCallback errorCallback) {
        // When offline the method returns without sending anything and without calling either
        // callback.
        if (ConnectivityUtils.isConnected(context)) {
            LOGGER.debug("requestWalkingDirections() making walking path request");
            // The API key comes from a string resource and is passed with the route's endpoints.
            new DirectionsFactory(routeRequest.getOrigin(), routeRequest.getDestination(), context.getString(R.string.string_google_roads_key))
                    .createRequest(response -> {
                        // A null response or a response without a status is treated as a failure.
                        if (response != null && response.getStatus() != null) {
                            switch (response.getStatus()) {
                                case OK:
                                    LOGGER.debug("Walking map: received: OK");
                                    callback.onDirectionsReceived(new RouteState(routeRequest, response));
                                    break;
                                // Every status other than OK counts as an empty result.
                                default:
                                    LOGGER.debug("Walking map: received, empty result");
                                    errorCallback.onError();
                                    break;
                            }
                        } else {
                            errorCallback.onError();
                        }
                    }, error -> {
                        LOGGER.debug("error receiving walking map:");
                        errorCallback.onError();
                    })
                    .setFailureInvestigation(new RequestFailureInvestigation(WalkingDirectionsRepository.class, "requestWalkingDirections"))
                    .send();
        }
    }
}
