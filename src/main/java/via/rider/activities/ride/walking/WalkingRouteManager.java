/*
 * Fetches walking routes to the pickup and dropoff points through a directions repository and
 * publishes each one as LiveData for observers. Each leg has its own in-flight flag, so a new
 * request for a leg is dropped, not queued, while one is pending. Clearing a leg records the clear
 * time and posts null. A later response is published only if its request timestamp is after that
 * clear time. The walking flag is only stored and read back here.
 */
package via.rider.activities.ride.walking;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import via.rider.frontend.geo.RouteRequest;
import via.rider.infra.logging.ViaLogger;
import via.rider.model.RouteState;
import via.rider.repository.WalkingDirectionsRepository;

public class WalkingRouteManager {
    protected static final ViaLogger LOGGER = ViaLogger.getLogger(WalkingRouteManager.class);

    private WalkingDirectionsRepository walkingDirectionsRepository;
    private boolean walking;
    private MutableLiveData<RouteState> pickupRoute;
    private MutableLiveData<RouteState> dropoffRoute;
    private boolean pickupInFlight;
    private boolean dropoffInFlight;
    /**
     * Time of the last clear for each leg, in milliseconds. It stays zero until the first clear,
     * so any request with a positive timestamp passes the check.
     */
    private long pickupClearTime;
    private long dropoffClearTime;

    public WalkingRouteManager() {
        this.walkingDirectionsRepository = new WalkingDirectionsRepository();
        this.walking = false;
        this.pickupRoute = new MutableLiveData<>();
        this.dropoffRoute = new MutableLiveData<>();
    }

    public void requestDropoffRoute(final Context c, final RouteRequest request) {
        if (dropoffInFlight) {
            return;
        }

        dropoffInFlight = true;

        walkingDirectionsRepository.getWalkingDirections(c, request,
                routeState -> {
                    // Drops a response to a request made before the last clear. For example, a
                    // request stamped 1000 that is answered after a clear at 1500 fails 1000 >
                    // 1500, so the route stays null.
                    if (request.getTimestamp() > dropoffClearTime) {
                        dropoffRoute.setValue(routeState);
                    }
                    dropoffInFlight = false;
                },
                () -> {
                    // On the failure callback the leg is cleared, which also moves its clear time
                    // forward and posts null.
                    clearDropoffRoute();
                    dropoffInFlight = false;
                });
    }

    public void requestPickupRoute(final Context c, final RouteRequest request) {
        if (pickupInFlight) {
            return;
        }

        pickupInFlight = true;

        walkingDirectionsRepository.getWalkingDirections(c, request,
                routeState -> {
                    if (request.getTimestamp() > pickupClearTime) {
                        pickupRoute.setValue(routeState);
                    }
                    pickupInFlight = false;
                },
                () -> {
                    clearPickupRoute();
                    pickupInFlight = false;
                });
    }

    public MutableLiveData<RouteState> getDropoffRoute() {
        return dropoffRoute;
    }

    public MutableLiveData<RouteState> getPickupRoute() {
        return pickupRoute;
    }

    public boolean isWalking() {
        return walking;
    }

    public void clearDropoffRoute() {
        LOGGER.debug("Dropoff Walking Route Clear Request");
        // setValue must be called on the main thread, as LiveData requires.
        dropoffClearTime = System.currentTimeMillis();
        dropoffRoute.setValue(null);
    }

    public void clearPickupRoute() {
        LOGGER.debug("Pickup Walking Route Clear Request");
        pickupClearTime = System.currentTimeMillis();
        pickupRoute.setValue(null);
    }


    public void setWalking(final boolean walking) {
        this.walking = walking;
    }
}
