/*
 * Sends an estimated concessions count and the list of concession types with a ride lookup. The
 * city id goes to RideLookupRequest as its first argument, the same slot that
 * ConcessionsCountChangeRequest fills with a post id.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.account.PlusOneType;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class ConcessionsEstimateRequest extends RideLookupRequest {

  @JsonProperty("estimated_count")
  private int estimatedCount;

  /**
   * The list is stored as passed, not copied.
   */
  private final List<PlusOneType> concessions;

  public ConcessionsEstimateRequest(int estimatedCount, Long cityId, AuthSession
      authSession, Long rideId, ClientContext clientDetails, List<PlusOneType> concessions) {
    super(cityId, authSession, rideId, clientDetails);
    this.estimatedCount = estimatedCount;
    this.concessions = concessions;
  }

  @JsonProperty("concessions")
  public List<PlusOneType> getConcessions() {
    return concessions;
  }

  @JsonProperty("estimated_count")
  public int getEstimatedCount(){
    return estimatedCount;
  }
}
