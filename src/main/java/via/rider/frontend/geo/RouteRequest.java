/*
 * Pairs an origin and a destination LatLng with the wall-clock milliseconds at which the request
 * object was created.
 */
package via.rider.frontend.geo;

import com.google.android.gms.maps.model.LatLng;

public class RouteRequest {
    /**
     * Set once per instance by the field initializer, before the constructor body runs.
     */
    private final long mTimestamp = System.currentTimeMillis();
    private final LatLng mOrigin;
    private final LatLng mDestination;

    public RouteRequest(final LatLng origin, final LatLng destination) {
        mOrigin = origin;
        mDestination = destination;
    }

    public LatLng getDestination() {
        return mDestination;
    }

    public LatLng getOrigin() {
        return mOrigin;
    }

    public long getTimestamp() {
        return mTimestamp;
    }
}
