/*
 * Holds one route of a directions result, its legs in order and a summary string, mapped to and
 * from the JSON keys legs and summary.
 */
package via.rider.frontend.callToAction;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DirectionsRoute {
  /**
   * Stored as given; null if legs is absent.
   */
  private List<DirectionsLeg> mLegs;
  private String mSummary;

  @JsonCreator
  public DirectionsRoute(@JsonProperty("legs") List<DirectionsLeg> mLegs,
                         @JsonProperty("summary") String mSummary) {
    this.mLegs = mLegs;
    this.mSummary = mSummary;
  }

  @JsonProperty("legs")
  public List<DirectionsLeg> getLegs() {
    return mLegs;
  }

  @JsonProperty("summary")
  public String getSummary() {
    return mSummary;
  }
}
