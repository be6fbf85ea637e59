/*
 * Carries an optional ride id with the common request fields; unlike most requests here, the ride
 * id comes first in the constructor.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;

public class RideLookupRequest extends CommonRequest {
  /**
   * NON_NULL means a null ride id is dropped from the JSON rather than sent as null.
   */
  @JsonInclude(JsonInclude.Include.NON_NULL)
  @JsonProperty("ride_id")
  private Long mRideId;

  public RideLookupRequest(Long rideId, AuthSession riderCredentials, Long cityId, ClientContext clientDetails) {
    super(riderCredentials, cityId, clientDetails);
    mRideId = rideId;
  }

  @JsonProperty("ride_id")
  public Long getRideId() {
    return mRideId;
  }
}
