/*
 * Trims a ride's route to what lies ahead of the van. MapGeoUtils.nearestSegment finds the route
 * segment nearest the van, and the points before that segment's end are dropped unless
 * keepPassedPoints is set. A point from the segment result is then inserted in front of the
 * remaining points. calculate defers the work to a Single, so it runs when, and on whatever
 * scheduler, the subscriber chooses.
 */
package via.rider.util;

import androidx.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import via.rider.frontend.assignment.RoutePoint;
import via.rider.model.BearingMarker;

/**
 * Projects the van's location onto the ride's route: the route that remains starts at the van's point on its nearest segment.
 */
public class RouteProjector {

    private final BearingMarker vanLocation;
    private final boolean keepPassedPoints;
    private final List<RoutePoint> routePoints;

    public RouteProjector(@NonNull BearingMarker vanLocation, boolean keepPassedPoints, @NonNull List<RoutePoint> routePoints) {
        this.vanLocation = vanLocation;
        this.keepPassedPoints = keepPassedPoints;
        // A copy, so later changes to the caller's list don't reach a projection.
        this.routePoints = new ArrayList<>(routePoints);
    }

    public Single<Projection> calculate() {
        // fromCallable runs project again on each subscription.
        return Single.fromCallable(this::project);
    }

    private Projection project() {
        LatLng[] segment = MapGeoUtils.nearestSegment(vanLocation, routePoints);
        // Without a segment end there is nothing to cut, so the whole route is returned.
        if (segment == null || segment[1] == null) {
            return new Projection(routePoints);
        }
        // The position of the segment's end in the route, or 0 when that point equals no route
        // point.
        int segmentEnd = indexOf(segment[1]);
        List<RoutePoint> projected = new ArrayList<>();
        // Passed points are those before the segment end; they are kept only on request, and there
        // are none when the end is the first point.
        if (keepPassedPoints && segmentEnd > 0) {
            projected.addAll(routePoints.subList(0, segmentEnd));
        }
        // The third result slot is preferred, else the first; the inserted point gets 0 as its
        // second RoutePoint argument.
        LatLng turn = segment[2] != null ? segment[2] : segment[0];
        if (turn != null) {
            projected.add(new RoutePoint(MapGeoUtils.toModelLatLng(turn), 0L));
        }
        // For example, with 5 points and the segment ending at index 3, the result is the inserted
        // point followed by points 3 and 4; with keepPassedPoints, points 0 to 2 come first.
        projected.addAll(routePoints.subList(Math.max(segmentEnd, 0), routePoints.size()));
        return new Projection(projected);
    }

    private int indexOf(LatLng latLng) {
        for (int i = 0; i < routePoints.size(); i++) {
            if (latLng.equals(routePoints.get(i).getGoogleLatLng())) {
                return i;
            }
        }
        // An unmatched point falls back to 0, which keeps every route point after the inserted
        // one.
        return 0;
    }

    public static class Projection {
        private final List<RoutePoint> projectedPoints;

        Projection(List<RoutePoint> projectedPoints) {
            this.projectedPoints = projectedPoints;
        }

        public List<RoutePoint> getProjectedPoints() {
            return projectedPoints;
        }
    }
}
