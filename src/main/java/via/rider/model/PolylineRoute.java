package via.rider.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * The PolylineRoute class represents a route defined by a series of
 * polylines on a map, together with a distance value and a center point.
 */
public class PolylineRoute {
    /**
     * Each inner list is one segment of the route. The list is stored and returned as passed, not
     * copied, so changes made by the caller show through getPolylines.
     */
    private List<List<LatLng>> polylines;
    private double distance;
    private LatLng center;

    /**
     * Constructs a new PolylineRoute instance.
     *
     * @param polylines A list of lists of LatLng points representing
     *                  the segments of the route.
     * @param distance  The distance of the route.
     * @param center    The center point of the route.
     */
    public PolylineRoute(List<List<LatLng>> polylines, double distance, LatLng center) {
        this.polylines = polylines;
        // distance and center are taken as given; neither is derived from or checked against the
        // polylines.
        this.distance = distance;
        this.center = center;
    }

    /**
     * Returns the list of polylines that comprise the route.
     *
     * @return A list of lists containing LatLng points.
     */
    public List<List<LatLng>> getPolylines() {
        return polylines;
    }

    /**
     * Returns the center point of the route.
     *
     * @return A LatLng object representing the center point.
     */
    public LatLng getCenter() {
        return center;
    }

    /**
     * Returns the distance of the route.
     *
     * @return The distance as a double.
     */
    public double getDistance() {
        return distance;
    }
}
