/*
 * Holds one route point as Jackson reads it: coordinates under "latlng" and an optional stop id
 * under "stop_point_id". The annotated getters write the same keys back, so the object round-trips
 * through JSON unchanged. getGoogleLatLng turns the stored point into the Maps type for drawing.
 */
package via.rider.frontend.assignment;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.android.gms.maps.model.LatLng;

import via.rider.frontend.geo.GeoPoint;

/**
 * A point of the ride's route.
 */
public class RoutePoint implements Serializable {

    private final GeoPoint mLatLng;
    /**
     * Boxed Long, so a point sent without a stop id keeps null rather than turning into zero.
     */
    private final Long mStopPointId;

    @JsonCreator
    public RoutePoint(@JsonProperty("latlng") GeoPoint latLng,
                      @JsonProperty("stop_point_id") Long stopPointId) {
        mLatLng = latLng;
        mStopPointId = stopPointId;
    }

    @JsonProperty("latlng")
    public GeoPoint getLatLng() {
        return mLatLng;
    }

    public LatLng getGoogleLatLng() {
        // Returns null instead of throwing when no coordinates were sent, so callers must check
        // before adding it to a map.
        return mLatLng == null ? null : mLatLng.getGoogleStyleLatLng();
    }

    @JsonProperty("stop_point_id")
    public Long getStopPointId() {
        return mStopPointId;
    }
}
