/*
 * Models a rectangular area by two opposite corner points, read from and written to the JSON keys
 * northeast and southwest.
 */
package via.rider.frontend.geocode;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

import via.rider.frontend.geo.GeoPoint;

public class LatLngBounds2 implements Serializable {
  private GeoPoint mNorthEast;
  private GeoPoint mSouthWest;

  /**
   * Corners are stored as given, with no check that northeast really lies north and east of
   * southwest.
   */
  @JsonCreator
  public LatLngBounds2(@JsonProperty("northeast") GeoPoint mNorthEast,
                       @JsonProperty("southwest") GeoPoint mSouthWest) {
    this.mNorthEast = mNorthEast;
    this.mSouthWest = mSouthWest;
  }

  @JsonProperty("northeast")
  public GeoPoint getNorthEast() {
    return mNorthEast;
  }

  @JsonProperty("southwest")
  public GeoPoint getSouthWest() {
    return mSouthWest;
  }
}
