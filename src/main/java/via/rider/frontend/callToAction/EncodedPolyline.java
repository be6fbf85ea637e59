/*
 * Wraps the points string of a polyline exactly as received; nothing here decodes it, so callers
 * get the raw encoded text.
 */
package via.rider.frontend.callToAction;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class EncodedPolyline {

  private String points;

  @JsonCreator
  public EncodedPolyline(@JsonProperty("points") String points) {
    this.points = points;
  }

  @JsonProperty("points")
  public String getPoints() {
    return points;
  }

}
