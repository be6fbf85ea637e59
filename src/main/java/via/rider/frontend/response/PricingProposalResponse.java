/*
 * Holds a pricing reply. Jackson sets a message, a single proposal, a list of proposals, the
 * unavailable providers, header and disclaimer texts, a frequency header and an edit-ride button
 * flag once through the constructor, and each is stored in a final field. The getters only return
 * these values.
 */
package via.rider.frontend.response;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import via.rider.frontend.assignment.Proposal;
import via.rider.frontend.assignment.UnavailableProvider;
import via.rider.frontend.assignment.status.FrequencyHeader;
import via.rider.infra.frontend.response.BaseResponse;

/**
 * The Pricing Proposal response object
 */

public class PricingProposalResponse extends BaseResponse {

    private final String pricingMessage;
    /**
     * Stored next to the proposals list, and this class never relates the two.
     */
    private final Proposal proposal;
    private final List<Proposal> proposals;
    private final boolean disabledEditRideButton;
    private final List<UnavailableProvider> unavailableProviders;
    private final String headerText;
    private final String costDisclaimer;
    private final FrequencyHeader frequencyHeader;

    @JsonCreator
    public PricingProposalResponse(@JsonProperty("uuid") String uuid,
                                   @JsonProperty("pricing_message") String pricingMessage,
                                   @JsonProperty("proposal") Proposal proposal,
                                   @JsonProperty("proposals") List<Proposal> proposals,
                                   @JsonProperty("disabled_edit_ride_button") boolean disabledEditRideButton,
                                   @JsonProperty("unavailable_providers") List<UnavailableProvider> unavailableProviders,
                                   @JsonProperty("header_text") String headerText,
                                   @JsonProperty("cost_disclaimer") String costDisclaimer,
                                   @JsonProperty("frequency_header") FrequencyHeader frequencyHeader) {
        super(uuid);
        this.pricingMessage = pricingMessage;
        this.proposal = proposal;
        this.proposals = proposals;
        this.disabledEditRideButton = disabledEditRideButton;
        this.unavailableProviders = unavailableProviders;
        this.headerText = headerText;
        this.costDisclaimer = costDisclaimer;
        this.frequencyHeader = frequencyHeader;
    }

    public String getCostDisclaimer() {
        return costDisclaimer;
    }

    public FrequencyHeader getFrequencyHeader() {
        return frequencyHeader;
    }

    public String getHeaderText() {
        return headerText;
    }

    @JsonProperty("pricing_message")
    public String getPricingMessage() {
        return pricingMessage;
    }

    @JsonProperty("proposal")
    public Proposal getProposal() {
        return proposal;
    }

    @JsonProperty("proposals")
    public List<Proposal> getProposals() {
        return proposals;
    }

    public List<UnavailableProvider> getUnavailableProviders() {
        return unavailableProviders;
    }

    /**
     * Its name starts with neither get nor is, and it has no annotation, so Jackson's default
     * detection does not write this flag when serializing. A missing disabled_edit_ride_button
     * reads as false by default.
     */
    public boolean shouldDisableEditRideButton() {
        return disabledEditRideButton;
    }
}
