/*
 * Builds analytics parameters for the set-pickup/drop-off phase: the current ride id from the
 * activity's ride repository, written as "null" when there is none, plus phase "set_pu_do".
 */
package via.rider.activities;

import java.util.HashMap;

class RideParamsMap extends HashMap<String, String> {
    final MapActivity activity;

    RideParamsMap(MapActivity activity) {
        super();
        this.activity = activity;
        put("ride_id", String.valueOf(activity.rideRepository.getRideId().orElse(null)));
        put("phase", "set_pu_do");
    }
}
