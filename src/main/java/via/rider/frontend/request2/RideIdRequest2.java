/*
 * Adds a single ride id to the CommonRequest session, city and client context.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

/**
 * Basic request for ride based requests with authentication.
 */

public class RideIdRequest2 extends CommonRequest {

  /**
   * This is a primitive long, so ride_id is always written. Under Jackson's default settings, a
   * body without that key binds it as 0.
   */
  private long mRideId;

  /**
   * The ride id is the second argument, before the city id.
   */
  @JsonCreator
  public RideIdRequest2(@JsonProperty("whos_asking") AuthSession authSession, @JsonProperty("ride_id") long rideId,
          @JsonProperty("city_id") Long cityId,
          @JsonProperty("client_details") ClientContext clientDetails) {
    super(authSession, cityId, clientDetails);
    mRideId = rideId;
  }

  @JsonProperty("ride_id")
  public long getRideId() {
    return mRideId;
  }
}
