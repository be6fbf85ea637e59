/*
 * Records one location sample as JSON: a timestamp, a GeoPoint under "latlng", and optional
 * accuracy, elevation, heading, compass and speed readings. The constructor takes all eight values
 * from snake_case keys, and each getter writes its value back under the same key.
 */
package via.rider.frontend.geo;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class LocationFix implements Serializable {

    /**
     * Every field is a boxed Double or a GeoPoint, so a key missing from the JSON leaves null
     * rather than zero; callers must null-check before unboxing.
     */
    private Double timeStamp;
    private GeoPoint latlng;
    private Double latLngAccuracy;
    private Double elevation;
    private Double elevationAccuracy;
    private Double headingAzimuth;
    private Double compassAzimuth;
    private Double speed;

    /**
     * No value is checked or converted, and the fields are assigned only here because the class
     * has no setters.
     */
    @JsonCreator
    public LocationFix(
            @JsonProperty("timestamp") Double timeStamp,
            @JsonProperty("latlng") GeoPoint latlng,
            @JsonProperty("latlng_accuracy") Double latLngAccuracy,
            @JsonProperty("elevation") Double elevation,
            @JsonProperty("elevation_accuracy") Double elevationAccuracy,
            @JsonProperty("heading_azimuth") Double headingAzimuth,
            @JsonProperty("compass_azimuth") Double compassAzimuth,
            @JsonProperty("speed") Double speed) {
        this.timeStamp = timeStamp;
        this.latlng = latlng;
        this.latLngAccuracy = latLngAccuracy;
        this.elevation = elevation;
        this.elevationAccuracy = elevationAccuracy;
        this.headingAzimuth = headingAzimuth;
        this.compassAzimuth = compassAzimuth;
        this.speed = speed;
    }

    @JsonProperty("compass_azimuth")
    public Double getCompassAzimuth() {
        return compassAzimuth;
    }

    @JsonProperty("elevation")
    public Double getElevation() {
        return elevation;
    }

    @JsonProperty("elevation_accuracy")
    public Double getElevationAccuracy() {
        return elevationAccuracy;
    }

    @JsonProperty("heading_azimuth")
    public Double getHeadingAzimuth() {
        return headingAzimuth;
    }

    /**
     * Returns the stored GeoPoint itself, not a copy.
     */
    @JsonProperty("latlng")
    public GeoPoint getLatLng() {
        return latlng;
    }

    @JsonProperty("latlng_accuracy")
    public Double getLatLngAccuracy() {
        return latLngAccuracy;
    }

    @JsonProperty("speed")
    public Double getSpeed() {
        return speed;
    }

    @JsonProperty("timestamp")
    public Double getTimeStamp() {
        return timeStamp;
    }
}
