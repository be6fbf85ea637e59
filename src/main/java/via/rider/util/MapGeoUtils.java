/*
 * Geometry helpers for the rider map. They convert between Android Location, Google Maps LatLng
 * and the app's point models, test points against service polygons, measure distance, bearing and
 * area, and build circles and visible map bounds. The central routine, nearestSegment, walks a
 * ride's route points up to the first stop. It scores each segment by combining
 * nearestPointOnSegment, distanceMeters and headingDifference, then keeps the lowest score. All
 * methods are static and share only the logger.
 */
package via.rider.util;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import via.rider.ViaRiderApplication;
import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.assignment.RoutePoint;
import via.rider.frontend.geo.GeoPoint;
import via.rider.frontend.geo.LocationFix;
import via.rider.frontend.geo.PickupSpot;
import via.rider.frontend.geo.ServicePolygon;
import via.rider.frontend.geocode.GeoLocation;
import via.rider.infra.logging.ViaLogger;
import via.rider.infra.utils.ListUtils;
import via.rider.infra.utils.LocationUtils;
import via.rider.infra.utils.ObjectUtils;
import via.rider.model.BearingMarker;

public class MapGeoUtils extends LocationUtils {

    private static final ViaLogger logger = ViaLogger.getLogger(MapGeoUtils.class);

    /**
     * Planar bearing from raw coordinate differences: atan2(dLng, dLat) gives 0 for north and 90
     * for east, and negative results are shifted into 0..360. Example: a point one degree south
     * and one degree west gives -135, returned as 225. Longitude is not scaled by latitude, so
     * away from the equator this differs from the geodesic bearingBetween.
     */
    private static double bearingDegrees(LatLng p1, LatLng p2) {
        double degrees = Math.toDegrees(Math.atan2(p2.longitude - p1.longitude, p2.latitude
                - p1.latitude));

        // bring in greater than 0 range
        if (degrees < 0)
            degrees += 360;

        return degrees;
    }

    /**
     * Tests only polygons whose supplier is among the given suppliers. With no suppliers, or a
     * null or empty polygon collection, the result is false. The first polygon that contains the
     * point ends the search.
     */
    public static boolean isInsideSupplierArea(LatLng point, Collection<ServicePolygon> polygonList, RideSupplier... suppliers) {
        if (polygonList == null || polygonList.isEmpty()) {
            return false;
        }

        final Set<RideSupplier> supplierSet = new HashSet<>(Arrays.asList(suppliers));

        for (ServicePolygon polygon : polygonList) {
            if (supplierSet.contains(polygon.getRideSupplier())) {
                // Uses the polygon's Google-typed vertex list when it is non-empty; otherwise its
                // GeoPoint list is converted on the fly.
                final List<LatLng> googleLatLngList = polygon.getGoogleTypLatLngList() == null || polygon.getGoogleTypLatLngList().isEmpty() ? toLatLngList(polygon.getLatLngList())
                        : polygon.getGoogleTypLatLngList();
                // With geodesic set to false, PolyUtil treats the polygon edges as rhumb lines.
                if (PolyUtil.containsLocation(point, googleLatLngList, false)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns true if the specified coords are inside any of the service polygons, or if there are no polygons
     */
    public static boolean isInsideAnyPolygon(Collection<ServicePolygon> polygons, LatLng coords) {

        if (ListUtils.isEmpty(polygons)) {
            return true;
        }

        // Has no supplier filter and no fallback to the GeoPoint list, so each polygon's
        // Google-typed vertex list is used as it stands.
        for (ServicePolygon polygon : polygons) {
            if (PolyUtil.containsLocation(coords, polygon.getGoogleTypLatLngList(), false)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true if the specified point is inside any of the supplier polygons
     */
    public static boolean isModelPointInSupplierArea(GeoPoint point, Collection<ServicePolygon> polygons, RideSupplier... suppliers) {
        // Converts through the nullable GeoPoint overload of toLatLng, then applies the
        // supplier-filtered test.
        LatLng googlePoint = toLatLng(point);

        return isInsideSupplierArea(googlePoint, polygons, suppliers);
    }

    /**
     * Wraps a Location as a list of zero or one LocationFix; a null location gives an empty list,
     * never null. Time goes from milliseconds to seconds (1500 ms becomes 1.5), and the bearing
     * fills two of the arguments.
     */
    public static List<LocationFix> toTrackPointList(Location location) {

        List<LocationFix> trackPointList = new LinkedList<>();

        if (location != null) {
            trackPointList.add(new LocationFix(Double.valueOf(location.getTime() / 1000.0), new GeoPoint(location.getLatitude(), location.getLongitude()), Double
                    .valueOf(location.getAccuracy()), location.getAltitude(), 0.0, (double) location
                    .getBearing(), (double) location.getBearing(), (double) location.getSpeed()));
        }

        return trackPointList;
    }

    /**
     * Finds the route segment nearest to the marker, weighing the distance to the segment together with the
     * difference between the marker's bearing and the segment's heading. Only the segments before the first
     * stop point are considered.
     *
     * @param origin     The marker for which you want to get the nearest segment
     * @param segmentPts routePoints of a specific ride
     * @return the segment start, the segment end and the nearest point on the segment
     */
    public static LatLng[] nearestSegment(BearingMarker origin, List<RoutePoint> segmentPts) {
        // decides on which segment turn is actually on
        double minB = Double.MAX_VALUE;

        LatLng bestA = null;
        LatLng bestB = null;
        LatLng bestTurn = null;
        // A null marker yields null instead of the three-element array. A list with fewer than two
        // points skips the loop and yields three nulls; segmentPts itself must be non-null.
        if (origin == null) {
            return null;
        }

        LatLng markerPt = new LatLng(origin.getPosition().latitude, origin.getPosition().longitude);

        int pos = 0;
        // pos is advanced inside the body by ++pos, so each pass handles the segment from pos to
        // pos+1. A segment is scored when its start has stop id 0, even if its end is a stop; the
        // next pass then breaks at that end.
        while (pos < segmentPts.size() - 1) {
            if (segmentPts.get(pos).getStopPointId() == 0) {
                LatLng a = segmentPts.get(pos).getGoogleLatLng();
                LatLng b = segmentPts.get(++pos).getGoogleLatLng();
                double displacement = 0;
                LatLng turn = nearestPointOnSegment(a, b, markerPt);

                final double headingDifference = headingDifference(a, b, origin.getBearing());
                final float distanceMeters = distanceMeters(markerPt, turn);

                // Meters and degrees are added as raw numbers, so one degree of heading mismatch
                // weighs like one meter. Example: a segment 10 m away but 90° off scores 100,
                // while one 40 m away and 5° off scores 45 and wins.
                displacement += distanceMeters + headingDifference;

                // The comparison is strict, so on a tie the earlier segment is kept.
                if (displacement < minB) {
                    bestA = a;
                    bestB = b;
                    bestTurn = turn;
                    minB = displacement;
                }
            } else {
                // If the first stop is reached before any segment was scored, that stop is
                // returned as both ends with a null nearest point; otherwise the best segment
                // found so far stands.
                if (bestA == null) {
                    // startPoint, but this can be end point as well
                    bestA = segmentPts.get(pos).getGoogleLatLng();
                    bestB = segmentPts.get(pos).getGoogleLatLng();
                }
                break;
            }
        }

        return new LatLng[]{bestA, bestB, bestTurn};
    }

    /**
     * Projects all three points with MercatorProjection and takes the scalar projection of a→p
     * onto a→b, where dot/len_sq is the fraction along the segment. Example in projected units:
     * a=(0,0), b=(10,0), p=(4,3) gives dot 40 and len_sq 100, so the result is (4,0). A fraction
     * at or outside 0..1, including a zero-length segment where both values are 0, falls back to
     * the nearer endpoint.
     */
    private static LatLng nearestPointOnSegment(final LatLng a, final LatLng b, final LatLng p) {

        double[] aProjected = MercatorProjection.toMercator(a);
        double[] bProjected = MercatorProjection.toMercator(b);
        double[] pProjected = MercatorProjection.toMercator(p);

        double A = pProjected[0] - aProjected[0];
        double B = pProjected[1] - aProjected[1];
        double C = bProjected[0] - aProjected[0];
        double D = bProjected[1] - aProjected[1];

        double len_sq = C * C + D * D;
        double dot = A * C + B * D;

        if (dot > 0 && dot < len_sq) {
            // Projection falls on the segment
            return MercatorProjection.toLatLng(aProjected[0] + C * dot / len_sq, aProjected[1] + dot * D / len_sq);
        }

        // Otherwise take the closer end of the segment
        return distanceMeters(a, p) <= distanceMeters(b, p) ? a : b;
    }

    /**
     * Smallest angle between the segment's planar bearing and the marker's bearing, from 0 to 180
     * when both lie in 0..360. Example: a segment at 350 and a bearing of 10 give diff1 340 and
     * diff2 20, so the result is 20.
     */
    private static double headingDifference(LatLng a, LatLng b, double bearing) {
        double bearingDegrees = bearingDegrees(a, b);
        final double diff1 = Math.abs(bearingDegrees - bearing);
        final double diff2 = Math.abs(360 - diff1);
        final double min = Math.min(diff1, diff2);
        return min;
    }

    /**
     * Null endpoints are logged and count as 0 meters instead of failing. Otherwise
     * Location.distanceBetween writes the distance in meters on the WGS84 ellipsoid into
     * results[0].
     */
    public static float distanceMeters(LatLng startPoint, LatLng endPoint) {
        if ((startPoint == null) || (endPoint == null)) {
            logger.error("Some of point is null : startPoint = " + startPoint + " endPoint = " + endPoint);
            return 0;
        }

        float[] results = new float[1];
        results[0] = 0;

        Location.distanceBetween(startPoint.latitude, startPoint.longitude, endPoint.latitude, endPoint.longitude, results);

        return Math.abs(results[0]);
    }

    /**
     * Geodesic initial bearing in degrees east of true north, taken from Location.bearingTo,
     * unlike the planar bearingDegrees. The temporary Locations carry no provider name, and both
     * points must be non-null.
     */
    public static float bearingBetween(LatLng startPoint, LatLng endPoint) {
        Location start = new Location((String) null);
        Location end = new Location((String) null);

        start.setLatitude(startPoint.latitude);
        start.setLongitude(startPoint.longitude);

        end.setLatitude(endPoint.latitude);
        end.setLongitude(endPoint.longitude);

        return start.bearingTo(end);
    }

    /**
     * A null Location yields null.
     */
    public static LatLng toLatLng(@Nullable Location location) {
        if (location != null) {
            return new LatLng(location.getLatitude(), location.getLongitude());
        }

        return null;
    }

    @Nullable
    public static LatLng toLatLng(@Nullable GeoPoint point) {
        return ObjectUtils.resolveOrNull(() -> new LatLng(point.getLat(), point.getLng()));
    }

    public static LatLng toLatLngFromQuery(@Nullable PickupSpot queryLocation) {
        return ObjectUtils.resolveOrNull(() -> toLatLng(queryLocation.getLatlng()));
    }


    /**
     * A null Location yields null.
     */
    public static GeoPoint toModelPoint(@NonNull Location point) {

        if (point != null) {
            return new GeoPoint(point.getLatitude(), point.getLongitude());
        }

        return null;
    }


    public static GeoPoint toModelLatLng(@NonNull LatLng point) {

        return ObjectUtils.resolveOrNull(() -> new GeoPoint(point.latitude, point.longitude));
    }

    public static LatLng toLatLngFromPoint(@Nullable GeoLocation point) {
        return ObjectUtils.resolveOrNull(() -> new LatLng(point.getLatitude(), point.getLongitude()));
    }

    /**
     * Always returns a new list, empty for null or empty input. Each point goes through the
     * nullable GeoPoint overload of toLatLng, so the element count is kept.
     */
    public static List<LatLng> toLatLngList(List<GeoPoint> pointList) {
        List<LatLng> googlePoints = new ArrayList<>();
        if (pointList != null && !pointList.isEmpty()) {
            for (GeoPoint point : pointList) {
                googlePoints.add(toLatLng(point));
            }
        }

        return googlePoints;
    }

    public static double polygonArea(@Nullable ServicePolygon servicePolygon) {
        // SphericalUtil gives the area in square meters on the Earth's sphere; a null polygon
        // gives 0.
        return servicePolygon != null ? SphericalUtil.computeArea(servicePolygon.getGoogleTypLatLngList()) : 0;
    }

    /**
     * Great-circle midpoint on a sphere, computed in radians. dLon is built from the degree values
     * before lng1 is converted. Example: (0,0) and (0,90) give Bx 0 and By 1, so latitude 0 and
     * longitude atan2(1,1), which is (0,45).
     */
    public static LatLng midpointOf(@NonNull final LatLng p1, @NonNull final LatLng p2) {
        double lat1 = p1.latitude;
        double lng1 = p1.longitude;

        double lat2 = p2.latitude;
        double lng2 = p2.longitude;

        double dLon = Math.toRadians(lng2 - lng1);

        //convert to radians
        lat1 = Math.toRadians(lat1);
        lat2 = Math.toRadians(lat2);
        lng1 = Math.toRadians(lng1);

        double Bx = Math.cos(lat2) * Math.cos(dLon);
        double By = Math.cos(lat2) * Math.sin(dLon);
        double lat3 = Math.atan2(Math.sin(lat1) + Math.sin(lat2), Math.sqrt((Math.cos(lat1) + Bx) * (Math.cos(lat1) + Bx) + By * By));
        double lng3 = lng1 + Math.atan2(By, Math.cos(lat1) + Bx);

        return new LatLng(Math.toDegrees(lat3), Math.toDegrees(lng3));
    }

    /**
     * Approximates a circle of the given radius in meters around center on a flat local grid. It
     * offsets by radius/6371000 radians, using the Earth's mean radius, and widens longitude by
     * 1/cos(latitude). The angle step shrinks for larger circles: 500 m gives a step of 0.01 and
     * about 629 points, and 2500 m gives a step of 0.01/3 and about 1885 points. A zero radius
     * makes the step infinite, so only the center is produced.
     */
    public static ArrayList<LatLng> generateCircle(LatLng center, double radius) {

        ArrayList<LatLng> allPoints = new ArrayList<LatLng>();
        double lat1 = center.latitude * Math.PI / 180.0;
        double lon1 = center.longitude * Math.PI / 180.0;
        double d = 0.01 / Math.ceil(radius / 1000);  // angle step in radians, finer for larger circles
        for (double i = 0; i <= 2 * Math.PI; i += d) {
            double lat2 = lat1 + (radius / 6371000) * Math.sin(i);
            double lon2 = lon1 + (radius / 6371000) * Math.cos(i) / Math.cos(lat1);
            allPoints.add(new LatLng(lat2 * 180 / Math.PI, lon2 * 180 / Math.PI));
        }

        return allPoints;
    }

    /**
     * Maps the window's visible display frame to geographic bounds by projecting its top-right
     * corner (right, 0) and bottom-left corner (0, bottom) through the map's projection.
     */
    public static LatLngBounds visibleBounds(Activity activity, GoogleMap googleMap) {

        View view = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);

        Point topRight = new Point(rect.right, 0);
        Point bottomLeft = new Point(0, rect.bottom);

        LatLngBounds latLngBounds = null;

        try {
            LatLng bottomLeftCoire = googleMap.getProjection().fromScreenLocation(bottomLeft);
            LatLng topRightCoire = googleMap.getProjection().fromScreenLocation(topRight);
            latLngBounds = new LatLngBounds(bottomLeftCoire, topRightCoire);
        } catch (IllegalArgumentException exp) {
            ViaRiderApplication.getInstance().getExceptionHandler().logException(exp);
            // Fall back to avoid crash
            latLngBounds = LatLngBounds.builder().include(new LatLng(0, 0)).build();
        }

        return latLngBounds;
    }
}
