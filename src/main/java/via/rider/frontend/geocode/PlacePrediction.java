/*
 * A suggested place from a lookup: a display description and its place id, read from and written
 * to the description and place_id keys; either may be null if its key is absent.
 */
package via.rider.frontend.geocode;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PlacePrediction {
  private String mDescription;
  private String mPlaceId;

  @JsonCreator
  public PlacePrediction(@JsonProperty("description") String mDescription,
                         @JsonProperty("place_id") String mPlaceId) {
    this.mDescription = mDescription;
    this.mPlaceId = mPlaceId;
  }

  @JsonProperty("description")
  public String getDescription() {
    return mDescription;
  }

  @JsonProperty("place_id")
  public String getPlaceId() {
    return mPlaceId;
  }

}
