/*
 * Reads a coordinate pair from JSON keys "lat" and "lng" and writes it back under the same keys,
 * immutable once built.
 */
package via.rider.frontend.geocode;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A point as Google's web services write it: {"lat": .., "lng": ..}.
 */
public class GeoLocation implements Serializable {

    /**
     * Primitive doubles, so unlike the boxed ids elsewhere these can never be null and there is no
     * marker for an absent value.
     */
    private final double mLatitude;
    private final double mLongitude;

    @JsonCreator
    public GeoLocation(@JsonProperty("lat") double latitude, @JsonProperty("lng") double longitude) {
        mLatitude = latitude;
        mLongitude = longitude;
    }

    @JsonProperty("lat")
    public double getLatitude() {
        return mLatitude;
    }

    @JsonProperty("lng")
    public double getLongitude() {
        return mLongitude;
    }
}
