/*
 * Holds one leg of a directions result as read from JSON: its ordered route steps, its start and
 * end points, and its start and end address text. Jackson builds it through the annotated
 * constructor and writes it back through the getters under the same snake_case keys, so each key
 * appears twice and a rename must change both places.
 */
package via.rider.frontend.callToAction;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.geo.GeoPoint;

public class DirectionsLeg {
  /**
   * Kept as passed, not copied; null when the JSON has no steps key.
   */
  private List<RouteStep> mSteps;
  private GeoPoint mStartLoc;
  private GeoPoint mEndLoc;
  private String mStartAddress;
  private String mEndAddress;

  @JsonCreator
  public DirectionsLeg(@JsonProperty("steps") List<RouteStep> mSteps,
                       @JsonProperty("start_location") GeoPoint mStartLoc,
                       @JsonProperty("end_location") GeoPoint mEndLoc,
                       @JsonProperty("start_address") String mStartAddress,
                       @JsonProperty("end_address") String mEndAddress) {
    this.mSteps = mSteps;
    this.mStartLoc = mStartLoc;
    this.mEndLoc = mEndLoc;
    this.mStartAddress = mStartAddress;
    this.mEndAddress = mEndAddress;
  }

  @JsonProperty("end_address")
  public String getEndAddress() {
    return mEndAddress;
  }

  @JsonProperty("end_location")
  public GeoPoint getEndLoc() {
    return mEndLoc;
  }

  @JsonProperty("start_address")
  public String getStartAddress() {
    return mStartAddress;
  }

  @JsonProperty("start_location")
  public GeoPoint getStartLoc() {
    return mStartLoc;
  }

  @JsonProperty("steps")
  public List<RouteStep> getSteps() {
    return mSteps;
  }
}
