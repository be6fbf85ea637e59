/*
 * Carries a route as a list of points, the stops along it, and the distance before a stop at which
 * to notify, in meters as the key name gives. The three values are set once in the constructor and
 * kept final. Each getter returns its value under the key it was read from.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.assignment.RoutePoint;
import via.rider.frontend.assignment.StopPoint;
import via.rider.infra.frontend.response.BaseResponse;

public class RouteStopsResponse extends BaseResponse {

    private final List<RoutePoint> mRoutePoints;
    private final List<StopPoint> mStopPoints;
    /**
     * Primitive int, so a missing meters_before_stop_notify reads as 0.
     */
    private final int mNotifyDistance;

    public RouteStopsResponse(@JsonProperty("uuid") String uuid,
                              @JsonProperty("route") List<RoutePoint> routePoints,
                              @JsonProperty("stops") List<StopPoint> stopPoints,
                              @JsonProperty("meters_before_stop_notify") int notifyDistance) {
        super(uuid);
        this.mRoutePoints = routePoints;
        this.mStopPoints = stopPoints;
        this.mNotifyDistance = notifyDistance;
    }

    @JsonProperty("meters_before_stop_notify")
    public int getNotifyDistance() {
        return mNotifyDistance;
    }

    @JsonProperty("route")
    public List<RoutePoint> getRoutePoints() {
        return mRoutePoints;
    }

    @JsonProperty("stops")
    public List<StopPoint> getStopPoints() {
        return mStopPoints;
    }
}
