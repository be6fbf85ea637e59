package via.rider.model;

import com.google.android.gms.maps.model.LatLng;

import via.rider.frontend.geo.RouteRequest;
import via.rider.frontend.response.RoutesResponse;

/**
 * The RouteState class holds the origin and destination of a route request
 * together with the associated routes response.
 */
public class RouteState {
    // The routes response associated with this route.
    private RoutesResponse listener;

    // The origin of the route represented as a LatLng object.
    private LatLng origin;

    // The destination of the route represented as a LatLng object.
    private LatLng destination;

    /**
     * Constructor for the RouteState class.
     *
     * @param routeRequest The request containing origin and destination information.
     * @param listenter    The routes response associated with the request.
     */
    public RouteState(RouteRequest routeRequest, RoutesResponse listenter) {
        // routeRequest must not be null. Only its origin and destination are read, once, here, and
        // this object keeps no reference to the request.
        this.listener = listenter;
        origin = routeRequest.getOrigin();
        destination = routeRequest.getDestination();
    }

    /**
     * Returns the routes response.
     *
     * @return The RoutesResponse.
     */
    public RoutesResponse getListener() {
        // Returns the response given at construction; this class never replaces it.
        return listener;
    }

    /**
     * Returns the destination of the route.
     *
     * @return The destination as a LatLng object.
     */
    public LatLng getDestination() {
        return destination;
    }

    /**
     * Returns the origin of the route.
     *
     * @return The origin as a LatLng object.
     */
    public LatLng getOrigin() {
        return origin;
    }
}
