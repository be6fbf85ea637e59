/*
 * Sends the rider's chosen proposal to the server on top of the shared request fields. It carries
 * the proposal id, the ride supplier, an optional payment nonce, and an expense code and note.
 * Each instance also advertises a supported_features list that the constructor builds itself, so
 * no constructor argument can set or change it.
 */
package via.rider.frontend.request2;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import via.rider.frontend.assignment.RideSupplier;
import via.rider.frontend.client.ClientContext;
import via.rider.frontend.identity.AuthSession;
import via.rider.frontend.payment2.PaymentNonce;

public class ProposalRequestBody extends CommonRequest {
    private final Long proposalId ;

    /**
     * The supplier and the nonce carry NON_NULL, so a missing one drops its key. The expense code
     * and note have no such rule of their own.
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private final RideSupplier rideSupplier;
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("nonce_details")
    private PaymentNonce mNonceDetails;
    private final String expenseCode;
    private final String expenseNote;
    @JsonProperty("supported_features")
    private List<String> supportedFeatures;


    @JsonCreator
    public ProposalRequestBody(@JsonProperty("whos_asking") AuthSession whos_asking,
                               @JsonProperty("city_id") Long city_id,
                               @JsonProperty("proposal_id") Long proposalId,
                               @JsonProperty("ride_supplier") RideSupplier rideSupplier,
                               @JsonProperty("client_details") ClientContext client_details,
                               @JsonProperty("nonce_details") PaymentNonce paymentNonce,
                               @JsonProperty("expense_code") String expenseCode,
                               @JsonProperty("expense_note") String expenseNote) {
        super(whos_asking, city_id, client_details);
        this.proposalId = proposalId;
        this.rideSupplier = rideSupplier;
        this.mNonceDetails = paymentNonce;
        this.expenseCode = expenseCode;
        this.expenseNote = expenseNote  ;

        // A fresh mutable ArrayList per instance holds the single entry SKIP_BILLING_2.0. One
        // body's list can therefore be changed without touching another's.
        supportedFeatures = new ArrayList<>();
        supportedFeatures.add("SKIP_BILLING_2.0");

    }

    @JsonProperty("expense_code")
    public String getExpenseCode() {
        return expenseCode;
    }

    @JsonProperty("expense_note")
    public String getExpenseNote() {
        return expenseNote;
    }

    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("nonce_details")
    public PaymentNonce getNonceDetails() {
        return mNonceDetails;
    }

    @JsonProperty("proposal_id")
    public Long getProposalId() {
        return proposalId;
    }

    @JsonProperty("ride_supplier")
    public RideSupplier getRideSupplier() {
        return rideSupplier;
    }

    /**
     * Returns the live list rather than a copy, so changes made through this reference alter what
     * gets serialized.
     */
    @JsonProperty("supported_features")
    public List<String> getSupportedFeatures() {
        return supportedFeatures;
    }
}
