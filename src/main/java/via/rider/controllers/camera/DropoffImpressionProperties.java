/*
 * Analytics properties for a dropoff walking-path impression: the rendered path length and a fixed
 * 30-meter threshold matching BoardedPathPolicy's minimum.
 */
package via.rider.controllers.camera;

import java.util.HashMap;

class DropoffImpressionProperties extends HashMap<String, String> {
    final DropoffWalkingPath outer;

    DropoffImpressionProperties(DropoffWalkingPath dropoffWalkingPath) {
        outer = dropoffWalkingPath;

        put("distance_meters", String.valueOf(outer.pathLength));
        put("threshold_distance",
                String.valueOf(30.0));
    }

}
