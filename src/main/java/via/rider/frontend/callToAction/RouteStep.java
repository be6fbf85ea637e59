/*
 * Holds one step of a directions leg: where it starts and ends, its instruction text as HTML
 * markup, and its encoded polyline. The Jackson constructor reads the same snake_case keys that
 * the getters write.
 */
package via.rider.frontend.callToAction;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.geo.GeoPoint;

public class RouteStep {

  private GeoPoint mStartLoc;
  private GeoPoint mEndLoc;
  /**
   * Filled from the html_instructions key, which is plural in JSON though singular here; the text
   * keeps its markup.
   */
  private String mHtmlInstruction;
  private EncodedPolyline mEncodedPolyline;

  @JsonCreator
  public RouteStep(@JsonProperty("start_location") GeoPoint mStartLoc,
                   @JsonProperty("end_location") GeoPoint mEndLoc,
                   @JsonProperty("html_instructions") String mHtmlInstruction,
                   @JsonProperty("polyline") EncodedPolyline mEncodedPolyline) {
    this.mStartLoc = mStartLoc;
    this.mEndLoc = mEndLoc;
    this.mHtmlInstruction = mHtmlInstruction;
    this.mEncodedPolyline = mEncodedPolyline;
  }

  @JsonProperty("polyline")
  public EncodedPolyline getEncodedPolyline() {
    return mEncodedPolyline;
  }

  @JsonProperty("end_location")
  public GeoPoint getEndLoc() {
    return mEndLoc;
  }

  @JsonProperty("html_instructions")
  public String getHtmlInstruction() {
    return mHtmlInstruction;
  }

  @JsonProperty("start_location")
  public GeoPoint getStartLoc() {
    return mStartLoc;
  }
}
