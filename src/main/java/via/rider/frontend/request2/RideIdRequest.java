/*
 * Identifies one ride by id alongside the common request fields, with the id serialized as
 * "ride_id".
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;

public class RideIdRequest extends CommonRequest {
  /**
   * A primitive long, so the id can never be null and is always written; under Jackson's default
   * settings an absent id is read as 0.
   */
  private long mRideId;

  @JsonCreator
  public RideIdRequest(@JsonProperty("whos_asking") AuthSession riderCredentials,
                       @JsonProperty("client_details") ClientContext sessionContext,
                       @JsonProperty("ride_id") long rideID,
                       @JsonProperty("city_id") Long cityID) {
    super(riderCredentials, cityID, sessionContext);
    mRideId = rideID;
  }

  @JsonProperty("ride_id")
  public long getRideId() {
    return mRideId;
  }
}
