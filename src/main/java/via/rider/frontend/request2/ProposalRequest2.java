/*
 * Wraps a single proposal id with the common credentials, city and client details; the id is
 * final, set once in the constructor and serialized as "proposal_id".
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.client.ClientContext;

public class ProposalRequest2 extends CommonRequest {
  /**
   * A boxed Long, so a null id is accepted without a check.
   */
  private final Long proposalId;

  @JsonCreator
  public ProposalRequest2(@JsonProperty("whos_asking") AuthSession riderCredentials, @JsonProperty("proposal_id") Long proposalId, @JsonProperty("city_id") Long cityId, @JsonProperty("client_details") ClientContext sessionContext) {
    super(riderCredentials, cityId, sessionContext);
    this.proposalId = proposalId;
  }

  @JsonProperty("proposal_id")
  public Long getProposalId() {
    return proposalId;
  }
}
