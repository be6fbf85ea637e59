/*
 * A stop given by a location, an originalIndex number and a place id, fixed once built and marked
 * Serializable. Unlike the other types here, its JSON keys are camelCase: location, originalIndex
 * and placeId.
 */
package via.rider.frontend.geocode;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class Waypoint implements Serializable {

  private final GeoLocation location;
  /**
   * Boxed Integer, so it is null when originalIndex is missing rather than zero.
   */
  private final Integer originalIndex;
  private final String placeId;

  @JsonCreator
  public Waypoint(
      @JsonProperty("location") GeoLocation location,
      @JsonProperty("originalIndex") Integer originalIndex,
      @JsonProperty("placeId") String placeId) {
    this.location = location;
    this.originalIndex = originalIndex;
    this.placeId = placeId;
  }

  @JsonProperty("location")
  public GeoLocation getLocation() {
    return location;
  }

  @JsonProperty("originalIndex")
  public Integer getOriginalIndex() {
    return originalIndex;
  }

  @JsonProperty("placeId")
  public String getPlaceId() {
    return placeId;
  }
}
