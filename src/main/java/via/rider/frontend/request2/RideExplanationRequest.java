/*
 * Attaches a free-text explanation to a ride id and sends it with the common credentials, city and
 * client details. Both values are final and pass through without checks, so null or empty text
 * reaches the request unchanged.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;

public class RideExplanationRequest extends CommonRequest {

  private final String explanation;
  private final Long rideId;

  @JsonCreator
  public RideExplanationRequest(@JsonProperty("whos_asking") AuthSession authSession,
                                @JsonProperty("ride_id") Long rideId,
                                @JsonProperty("explanation") String explanation,
                                @JsonProperty("client_details") ClientContext clientDetails,
                                @JsonProperty("city_id") Long cityId) {
    // The city id is the last constructor argument but the base constructor takes it before the
    // client details.
    super(authSession, cityId, clientDetails);
    this.rideId = rideId;
    this.explanation = explanation;
  }

  @JsonProperty("explanation")
  public String getExplanation() {
    return this.explanation;
  }

  @JsonProperty("ride_id")
  public Long getRideId() {
    return this.rideId;
  }
}
