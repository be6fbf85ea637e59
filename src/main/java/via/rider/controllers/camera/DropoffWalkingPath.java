/*
 * Renders the dropoff walking path through the shared WalkingPathRenderer flow and logs a
 * walk-to-destination impression once a path has passed its policy and been drawn.
 */
package via.rider.controllers.camera;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.mparticle.MParticle;

import java.util.List;

import via.rider.infra.analytics.AnalyticsLogger;
import via.rider.model.RouteState;

class DropoffWalkingPath extends WalkingMapController.WalkingPathRenderer {

    DropoffWalkingPath(WalkingMapController walkingMapController, Context context,
                       GoogleMap mMap, WalkingMapController.WalkingPathPolicy policy) {
        super(context, mMap, policy);
    }

    @Override
    public void onPathReady(RouteState route, List<LatLng> points) {
        // render sets pathLength before it calls onPathReady, so these properties describe the
        // path that was just drawn.
        DropoffImpressionProperties walkToDestinationImpression = new DropoffImpressionProperties(this);

        AnalyticsLogger.logCustomProperty("walk_to_destination_impression",
                MParticle.EventType.Other,
                walkToDestinationImpression);
    }

}
