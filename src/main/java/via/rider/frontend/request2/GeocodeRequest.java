/*
 * Pairs an API key with an address for a geocoding lookup; client details are passed as null, so
 * the base class's NON_NULL rule leaves them out of the JSON.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class GeocodeRequest extends BaseRequest2 {
  private String mKey;
  private String mAddress;

  @JsonCreator
  public GeocodeRequest(@JsonProperty("key") String key, @JsonProperty("address") String address) {
    super(null);
    this.mKey = key;
    this.mAddress = address;
  }

  @JsonProperty("address")
  public String getAddress() {
    return mAddress;
  }

  @JsonProperty("key")
  public String getKey() {
    return mKey;
  }
}
