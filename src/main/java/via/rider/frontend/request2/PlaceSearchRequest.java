/*
 * Collects a key, address, radius, location and session token for a place search, with null client
 * details passed to the base. All five values are kept as plain strings and returned unchanged.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PlaceSearchRequest extends BaseRequest2 {
  private String mKey;
  private String mAddress;
  private String mRadius;
  private String mLocation;
  private String mSessionToken;

  @JsonCreator
  public PlaceSearchRequest(@JsonProperty("key") String key,
                            @JsonProperty("address") String address,
                            @JsonProperty("radius") String radius,
                            @JsonProperty("location") String location,
                            String sessionToken) {
    super(null);
    this.mKey = key;
    this.mAddress = address;
    this.mRadius = radius;
    this.mLocation = location;
    mSessionToken = sessionToken;
  }

  @JsonProperty("address")
  public String getAddress() {
    return mAddress;
  }

  @JsonProperty("key")
  public String getKey() {
    return mKey;
  }

  public String getLocation() {
    return mLocation;
  }

  public String getRadius() {
    return mRadius;
  }

  public String getSessionToken() {
    return mSessionToken;
  }
}
