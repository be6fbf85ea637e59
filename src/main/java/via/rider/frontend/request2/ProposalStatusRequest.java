/*
 * Both values are plain strings passed through as given. CommonRequest handles the session, city
 * and client context.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

/**
 * Request carrying a proposal's id and its ride status.
 */
public class ProposalStatusRequest extends CommonRequest {

  /**
   * Both fields are final and set only in the constructor, so nothing in this class can change a
   * built request.
   */
  private final String proposalId;

  private final String rideStatus;

  /**
   * The clientContext argument is the value written under client_details.
   */
  @JsonCreator
  public ProposalStatusRequest(@JsonProperty("whos_asking") AuthSession whosAsking, @JsonProperty("city_id") Long cityId,
      @JsonProperty("client_details") ClientContext clientContext,
      @JsonProperty("proposal_id") String proposalId, @JsonProperty("ride_status") String rideStatus) {
    super(whosAsking, cityId, clientContext);
    this.proposalId = proposalId;
    this.rideStatus = rideStatus;
  }

  @JsonProperty("proposal_id")
  public String getProposalId(){
    return proposalId;
  }

  @JsonProperty("ride_status")
  public String getRideStatus() {
    return rideStatus;
  }

}
