/*
 * Holds a location the rider can select, with an id, a label and a GeoPoint. Jackson maps these to
 * the id, label and latlng keys.
 */
package via.rider.frontend.assignment;

import java.io.Serializable;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import via.rider.frontend.geo.GeoPoint;

/**
 * A location the rider can choose manually.
 */
public class LocationItem implements Serializable {

    private final Long mId;
    private final String mLabel;
    /**
     * The JSON key is latlng in lower case, and the getter reuses it, so serialization emits the
     * same key the constructor reads.
     */
    private final GeoPoint mLatLng;

    @JsonCreator
    public LocationItem(@JsonProperty("id") Long id,
                        @JsonProperty("label") String label,
                        @JsonProperty("latlng") GeoPoint latLng) {
        mId = id;
        mLabel = label;
        mLatLng = latLng;
    }

    @JsonProperty("id")
    public Long getId() {
        return mId;
    }

    @JsonProperty("label")
    public String getLabel() {
        return mLabel;
    }

    @JsonProperty("latlng")
    public GeoPoint getLatLng() {
        return mLatLng;
    }
}
