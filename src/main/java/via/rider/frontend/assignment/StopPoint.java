/*
 * A route stop as read from and written to JSON: its id under "id" and its position under
 * "latlng", both kept as received.
 */
package via.rider.frontend.assignment;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import via.rider.frontend.geo.GeoPoint;

/**
 * A stop on the ride's route.
 */
public class StopPoint implements Serializable {

    /**
     * Boxed Long: a missing "id" key leaves null here, not zero.
     */
    private final Long mId;
    private final GeoPoint mLatLng;

    @JsonCreator
    public StopPoint(@JsonProperty("id") Long id,
                     @JsonProperty("latlng") GeoPoint latLng) {
        mId = id;
        mLatLng = latLng;
    }

    @JsonProperty("id")
    public Long getId() {
        return mId;
    }

    @JsonProperty("latlng")
    public GeoPoint getLatLng() {
        return mLatLng;
    }
}
