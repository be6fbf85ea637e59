/*
 * Wraps a single GeoPoint under the latlng key, so it serializes as an object with one latlng
 * member.
 */
package via.rider.frontend.assignment;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import via.rider.frontend.geo.GeoPoint;

/**
 * A location sent to the server as {"latlng": {...}}.
 */
public class LocationObject implements Serializable {

    /**
     * Null when latlng is absent; nothing here rejects that.
     */
    private final GeoPoint mLatlng;

    @JsonCreator
    public LocationObject(@JsonProperty("latlng") GeoPoint latlng) {
        mLatlng = latlng;
    }

    @JsonProperty("latlng")
    public GeoPoint getLatlng() {
        return mLatlng;
    }
}
