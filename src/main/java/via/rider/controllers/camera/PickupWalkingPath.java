/*
 * Renders the pickup walking path through WalkingPathRenderer and logs a walking-map impression
 * after render has validated and drawn it, with properties built from this renderer and the route.
 */
package via.rider.controllers.camera;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.mparticle.MParticle;

import java.util.List;

import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.model.RouteState;

class PickupWalkingPath extends WalkingMapController.WalkingPathRenderer {

    PickupWalkingPath(WalkingMapController walkingMapController, Context context,
                      GoogleMap mMap, WalkingMapController.WalkingPathPolicy policy) {
        super(context, mMap, policy);
    }

    @Override
    public void onPathReady(RouteState route, List<LatLng> points) {
        // When showPickupPath creates this renderer, this runs only for paths of 10 to 1000
        // meters, the range AcceptedPathPolicy accepts.
        PickupImpressionProperties walkingMapImpressionProperties = new PickupImpressionProperties(this,
                route);

        AnalyticsLogger.logCustomProperty("walking_map_impression", MParticle.EventType.Other, walkingMapImpressionProperties);
    }

}
