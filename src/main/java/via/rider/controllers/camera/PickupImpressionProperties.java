/*
 * Analytics properties for a pickup walking-map impression: the rendered path length, the
 * straight-line distance from the route's origin to its destination, and the ride id when the ride
 * repository holds one.
 */
package via.rider.controllers.camera;

import com.google.maps.android.SphericalUtil;

import java.util.HashMap;

import via.rider.infra.utils.Optional;
import via.rider.model.RouteState;
import via.rider.repository.RideRepository;

class PickupImpressionProperties extends HashMap<String, String> {
    final PickupWalkingPath outer;
    final RouteState route;

    PickupImpressionProperties(PickupWalkingPath pickupWalkingPath,
                               RouteState route) {
        outer = pickupWalkingPath;
        this.route = route;
        put("walking_map_distance_in_meters", String.valueOf(outer.pathLength));
        put("origin_to_pickup_distance_in_meters", String.valueOf(
                SphericalUtil.computeDistanceBetween(route.getOrigin(), route.getDestination())));

        // ride_id is added only when the repository returns a present value; otherwise the key is
        // absent from the map.
        Optional<Long> rideId = new RideRepository(outer.context).getRideId();
        if (rideId != null && rideId.isPresent()) {
            put("ride_id", rideId.toString());
        }
    }
}
