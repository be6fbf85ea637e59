/*
 * Identifies a single proposal by id, on top of the shared request fields.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;

public class ProposalIdRequestBody extends CommonRequest {

    /**
     * The NON_NULL rule sits on the field, while the proposal_id name sits on the getter. Jackson
     * links the two through the implicit name proposalId, so a null id is left out of the JSON.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private final Long proposalId;


    @JsonCreator
    public ProposalIdRequestBody(@JsonProperty("whos_asking") AuthSession whos_asking,
                                 @JsonProperty("city_id") Long city_id,
                                 @JsonProperty("client_details") ClientContext client_details,
                                 @JsonProperty("proposal_id") Long proposalId) {

        super(whos_asking, city_id, client_details);

        this.proposalId = proposalId;
    }

    @JsonProperty("proposal_id")
    public Long getProposalId() {
        return proposalId;
    }
}
