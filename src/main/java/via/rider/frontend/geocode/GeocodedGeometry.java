/*
 * Carries the geometry of a geocoding result: Jackson builds it through the annotated constructor
 * from snake_case keys, and the matching getter annotations write the same keys back. With no
 * setters, the values are fixed once built.
 */
package via.rider.frontend.geocode;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.geo.GeoPoint;

public class GeocodedGeometry implements Serializable {

  private LatLngBounds2 mBounds;
  private GeoPoint mLocation;
  private LocationType mLocationType;
  private LatLngBounds2 mViewport;

  /**
   * Under Jackson's default settings, a key missing from the JSON arrives here as null, and
   * nothing rejects it.
   */
  @JsonCreator
  public GeocodedGeometry(@JsonProperty("bounds") LatLngBounds2 mBounds,
                          @JsonProperty("location") GeoPoint mLocation,
                          @JsonProperty("location_type") LocationType mLocationType,
                          @JsonProperty("viewport") LatLngBounds2 mViewport) {
    this.mBounds = mBounds;
    this.mLocation = mLocation;
    this.mLocationType = mLocationType;
    this.mViewport = mViewport;
  }

  @JsonProperty("bounds")
  public LatLngBounds2 getBounds() {
    return mBounds;
  }

  @JsonProperty("location")
  public GeoPoint getLocation() {
    return mLocation;
  }

  @JsonProperty("location_type")
  public LocationType getLocationType() {
    return mLocationType;
  }

  @JsonProperty("viewport")
  public LatLngBounds2 getViewport() {
    return mViewport;
  }

  /**
   * By default Jackson matches the location_type string to a constant by its exact name, so these
   * spellings must match the incoming values.
   */
  public enum LocationType {
    ROOFTOP,
    RANGE_INTERPOLATED,
    GEOMETRIC_CENTER,
    APPROXIMATE
  }

}
